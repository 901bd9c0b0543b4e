/*
 * Lets the user pick a delivery address and hands it back to the screen that opened this one. On
 * create it fetches the member's address list, and only in that request's success callback does it
 * fetch the default address, put it at the head of the list, drop later entries whose toString
 * matches it, and then build the adapter. Both POSTs use the same body from getRequestParams, and
 * both callbacks write listAddress, so the second request must start after the first has filled
 * it. If the first request fails, the default is never requested and no list is shown; onRestart
 * repeats the whole fetch.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.galrotix.cn.TieJian.classify.adapter.AddressSelectLvAdapter;
import com.galrotix.cn.TieJian.my.activity.AddressActivity;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择收货地址界面
 */
@ContentView(R.layout.activity_address_select)
public class AddressSelectActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.addressselect_lv)
    ListView lvAddressSelect;
    @ViewInject(R.id.tv_common_centre)
    TextView tvTitle;
    @ViewInject(R.id.tv_common_right)
    TextView tvAddressMng;//管理

    /**
     * Filled from the first request; null when the response state is not "0" or parsing throws,
     * and it takes the default address at index 0 once the second request returns.
     */
    private List<VipAddressMsg> listAddress;//地址数据
    private AddressSelectLvAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick methods; it must run before initViews and
        // setListeners, which use the bound views.
        ViewUtils.inject(this);
        initViews();
        // Only starts the asynchronous chain; the list is built later, on the main thread, in the
        // second callback.
        requestAddress();
        setListeners();
    }
    //初始化布局
    private void initViews() {
        //标题
        tvTitle.setText("选择收货地址");
        //管理
        tvAddressMng.setText("管理");
        tvAddressMng.setVisibility(View.VISIBLE);
    }
    //设置监听
    private void setListeners() {
        lvAddressSelect.setOnItemClickListener(this);
    }
    //显示地址
    private void showAddressSelectLv() {
        // A new adapter is built on every refresh, so rows from an earlier fetch are replaced
        // rather than appended.
        adapter = new AddressSelectLvAdapter(this);
        adapter.setDatas(listAddress);
        lvAddressSelect.setAdapter(adapter);
    }
    //进入管理地址界面
    @OnClick(R.id.tv_common_right)
    public void manageAddress(View v) {
        Intent intent = new Intent(this, AddressActivity.class);
        startActivity(intent);
    }
    //返回
    @OnClick(R.id.tv_common_back)
    public void doBack(View v) {
        finish();
    }
    //请求地址
    private void requestAddress() {
        RequestParams requestParams = getRequestParams();
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-api.example/router/rest/member/getMemberConsigneeAddress", requestParams,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("requestAddress", "获取会员地址成功" + resultMsg);
                        // Overwrites any earlier list, so a refresh after onRestart starts from
                        // the server data alone.
                        listAddress = getVipAddress(resultMsg);
                        LogU.d("requestAddress", "获取会员地址成功" + listAddress);
                        // Chained here so the default lookup runs only after listAddress holds the
                        // fetched list.
                        requestDefaultAddress();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogU.d("requestAddress", "获取会员地址失败" + s);
                    }

                }
        );
    }

    //获取会员默认地址
    private void requestDefaultAddress() {
        RequestParams requestParams = getRequestParams();
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-api.example/router/rest/member/getDefaultConsigneeAddressByMid", requestParams,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("requestDefaultAddress", "获取会员默认地址成功1" + resultMsg);
                        VipAddressMsg vipDefault = getVipDefault(resultMsg);
                        if (vipDefault != null) {
                            // The first fetch can yield null, so a list is made to let the default
                            // address be shown on its own.
                            if (listAddress == null) {
                                listAddress = new ArrayList<VipAddressMsg>();
                            }
                            listAddress.add(0, vipDefault);
                            // Example: fetched [A, B, C] with default B becomes [B, A, B, C]; at
                            // i=2 the second B matches and is removed, leaving [B, A, C].
                            filterlistAddress(listAddress);
                        }
                        // Runs even when no default exists, showing the list exactly as fetched.
                        showAddressSelectLv();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogU.d("requestAddress", "获取会员默认地址失败" + s);
                    }
                }
        );
    }
    //过滤地址
    private void filterlistAddress(List<VipAddressMsg> listAddress) {
        // Starts at 1 so the default at index 0 is compared with every later entry; two entries
        // count as equal when their toString values match.
        for (int i = 1; i < listAddress.size(); i++) {
            if (listAddress.get(0).toString().equals(listAddress.get(i).toString())) {
                listAddress.remove(i);
            }
        }
    }

    //获取地址
    private List<VipAddressMsg> getVipAddress(String jsonData) {
        List<VipAddressMsg> datas = null;
        try {
            if (jsonData == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonData);
            // State is compared as a string; any other value leaves datas null.
            if ("0".equals(jsonObject.getString("state"))) {
                JSONArray data = jsonObject.getJSONArray("data");
                // The TypeToken subclass keeps the List element type, so Gson builds VipAddressMsg
                // objects.
                TypeToken<List<VipAddressMsg>> tt = new TypeToken<List<VipAddressMsg>>() {
                };
                datas = new Gson().fromJson(data.toString(), tt.getType());
            }
        } catch (Exception e) {
            // Any parse error is only logged, and the method returns null.
            e.printStackTrace();
        }
        return datas;
    }

    //获取会员默认地址
    private VipAddressMsg getVipDefault(String jsonData) {
        VipAddressMsg vipAddressMsg = null;
        try {
            if (jsonData == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonData);
            if ("0".equals(jsonObject.getString("state"))) {
                String dataString = jsonObject.getString("data");
                LogU.d("dataString", dataString);

                // A literal "{}" data value means the member has no default address, and null is
                // returned.
                if (!dataString.equals("{}")) {
                    vipAddressMsg = new Gson().fromJson(dataString, VipAddressMsg.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vipAddressMsg;
    }

    @NonNull
    private RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        return requestParams;
    }
    //点击地址，并返回结果
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes listAddress directly, the same list passed to the adapter, so row order
        // and list order agree.
        VipAddressMsg vipAddressMsg = listAddress.get(position);
        // The intent only carries the result; setResult delivers it with RESULT_OK to the activity
        // that started this one.
        Intent intent = new Intent(this, OrderEnsureActivity.class);
        intent.putExtra("vipAddressMsg", vipAddressMsg);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again when the user comes back, so changes made on the manage screen are shown.
        requestAddress();
    }
}
