/*
 * Shows the coupon batches of one store and lets a logged-in user claim them. onCreate injects the
 * views, reads the store id from the launching intent, posts a batch-list request and wires row
 * clicks. The list reply is parsed with Gson and bound to a CouponAdapter, or a hint is shown when
 * nothing usable comes back. Tapping a row seeds a per-position flag in getedFlag and, if logged
 * in, posts a claim whose success marks that row claimed in both the map and the adapter, so later
 * taps on it only show a toast.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.adapter.CouponAdapter;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_get_coupons)
public class GetCouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_common_centre)
    TextView tvTitle;
    @ViewInject(R.id.lv_getcoupons)
    ListView lvGetCoupons;
    @ViewInject(R.id.nocouponshint)
    TextView noCouponsHint;
    private String storeId;
    private CouponAdapter adapter;
    /**
     * Holds the list from the latest reply; onItemClick indexes it by row position, which lines up
     * because the adapter is given this same list.
     */
    private List<DiscountCoupon.DataBean> coupons;
    /**
     * Maps a row position (autoboxed Integer) to a Boolean claimed state; a key exists only for
     * rows tapped at least once, and turns true only after the server confirms the claim.
     */
    private HashMap getedFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initViews and setEnvents, since both dereference the injected
        // views.
        ViewUtils.inject(this);
        initViews();
        initDatas();
        setEnvents();
    }

    private void initViews() {
        tvTitle.setText("领取优惠券");
        adapter = new CouponAdapter(this, 1);
    }

    private void initDatas() {
        // receiveDatas has to come first because requestDatas reads storeId.
        receiveDatas();
        requestDatas();
        getedFlag = new HashMap();
    }

    /**
     * 通过商家id号请求优惠券数据
     */
    private void requestDatas() {
        // An empty store id sends no request, so the list stays empty and the hint stays hidden.
        if (!storeId.equals("")) {
            DialogUtils.showProgressDialog(this);
            String url = "http://api.example/router/rest/coupons/getCouponsBatchList";
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("isActivate", "1");
            params.addBodyParameter("limitInfo", storeId);  // 商家id
            params.addBodyParameter("isOpen", "1");

            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    // The progress dialog opened above is closed on both the success and the
                    // failure path.
                    DialogUtils.closeProgressDialog();
                    LogU.d("requestStoreCoupon():请求成功", responseInfo.result.toString());
                    String resultMsg = responseInfo.result.toString();
                    jsonByDiscountCoupon(resultMsg, 0);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    DialogUtils.closeProgressDialog();
                    Toast.makeText(GetCouponsActivity.this, "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    LogU.d("requestStoreCoupon():请求失败", msg);
                }
            });
        }
    }


    /**
     * Binds only when the state is "0" and the data array is non-empty; any other state, null data
     * or an empty list shows the no-coupons hint. A flag of 0 binds the list and other values show
     * the hint; the only call here passes 0. A null resultMsg changes nothing.
     */
    private void jsonByDiscountCoupon(String resultMsg, int flag) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            DiscountCoupon discountCoupon = gson.fromJson(resultMsg, DiscountCoupon.class);
            if (("0".equals(discountCoupon.getState())) && (discountCoupon.getData() != null) && (discountCoupon.getData().size() != 0)) {
                coupons = discountCoupon.getData();
                if ((coupons != null) && (flag == 0)) {
                    adapter.setDatas(coupons);
                    lvGetCoupons.setAdapter(adapter);
                } else {
                    noCouponsHint.setVisibility(View.VISIBLE);
                }
            } else {
                noCouponsHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 接受传递过来的数据，赋值给相应的变量
     */
    private void receiveDatas() {
        storeId = getIntent().getStringExtra("storeId");
    }

    /**
     * 设置条目点击事件
     */
    private void setEnvents() {
        lvGetCoupons.setOnItemClickListener(this);
    }

    @OnClick(R.id.back_btn)
    private void doBack(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Seeding false matters because getConpon casts the stored value to Boolean and unboxes
        // it, which a missing key would turn into a null.
        if (getedFlag.get(position) == null)
            getedFlag.put(position, false);
        DiscountCoupon.DataBean coupon = coupons.get(position);
        // Any flagLogin value other than 1 opens the login dialog instead, and the seeded flag
        // stays false.
        if (MyApplication.flagLogin == 1) {
            getConpon(coupon, position);
        } else {
            DialogUtils.showDialogtoLogin(this);
        }
    }

    /**
     * 领取优惠券
     */
    private void getConpon(final DiscountCoupon.DataBean coupon, final int position) {
        // Example: the first tap on row 2 stores 2→false and sends the claim; after success
        // 2→true, so a later tap on row 2 shows "已经领取" and sends nothing.
        if ((Boolean) getedFlag.get(position)) {
            Toast.makeText(this, "已经领取", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://api.example/router/rest/coupons/receiveCoupons";
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("mid", MyApplication.mMid);
            params.addBodyParameter("id", String.valueOf(coupon.getId()));
            LogU.d("优惠券id", String.valueOf(coupon.getId()));
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    LogU.d("getConpon", "领取优惠券成功：" + responseInfo.result.toString());
                    JSONObject getConponObj = null;
                    try {
                        getConponObj = new JSONObject(responseInfo.result.toString());
                        // Only state "0" counts as claimed; any other state is reported as sold
                        // out and the flag stays false, so the row can be tried again. A body that
                        // is not JSON falls to the catch and only prints the trace.
                        if ((getConponObj != null) && getConponObj.has("state") && getConponObj.getString("state").equals("0")) {
                            getedFlag.put(position, true);
                            // The adapter keeps its own claimed marker, so the row is redrawn as
                            // claimed only after both setGetedFlag and the refresh.
                            adapter.setGetedFlag(position);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(GetCouponsActivity.this, "抱歉,优惠券已经领取完", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure leaves the flag false, so tapping the row again resends
                    // the claim.
                    Toast.makeText(GetCouponsActivity.this, "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    LogU.d("getConpon", "领取优惠券失败：" + msg);
                }
            });
        }
    }

}
