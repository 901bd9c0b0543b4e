/*
 * Lets the user pick at most one free-shipping coupon and one ordinary coupon for a shop, then
 * returns them to the screen that launched it. onCreate injects the views and reads storeId,
 * conditionDown and groupPosition from the launching intent. It then posts a coupon request; the
 * JSON reply is parsed with Gson, filtered to coupons whose threshold fits the order amount, and
 * shown through CouponAdapter in its flag-2 mode. Item clicks keep one chosen coupon per award
 * type and set the adapter's selection flags. The confirm button packs the choices and
 * groupPosition into a RESULT_OK intent and finishes.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Intent;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 这是使用优惠券的界面
 * 这是使用优惠券的界面
 */
@ContentView(R.layout.activity_use_coupons)
public class UseCouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @ViewInject(R.id.lv_usecoupons)
   ListView lvUseCoupons;//使用优惠券的Lv
    @ViewInject(R.id.tv_common_centre)
    TextView tvTitle;//包装的标题TV
    @ViewInject(R.id.tv_common_right)
    TextView tvRight;//包装的标题TV
    @ViewInject(R.id.nocouponshint)
    TextView  noCouponsHint;//没有优惠券提示

    private CouponAdapter adapter;//lv_useCoupon的adapter
    private String storeId;//传递过来的shopId
    private List<DiscountCoupon.DataBean> coupons;//所有的coupons
    private List<DiscountCoupon.DataBean> filtedCoupons;//根据价格筛选后的的coupons


    /**
     * One slot per award type, so a later click on a coupon of the same type replaces the earlier
     * choice.
     */
    private DiscountCoupon.DataBean freightcoupon;//包邮的优惠券
    private DiscountCoupon.DataBean normalCoupon;//普通的优惠券
    private List<DiscountCoupon.DataBean> selectedCoupons;
    /**
     * Order amount sent by the caller; coupons with a higher threshold are dropped, and with the
     * default 0 only coupons whose threshold is 0 or less stay.
     */
    private double conditionDown;
    /**
     * Sent back unchanged so the caller can match the result to its group; -1 when the extra is
     * absent.
     */
    private int groupPosition;//那组的优惠券
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       ViewUtils.inject(this);
        // Views and the adapter must exist before initDatas, because the network callback fills
        // the adapter and the list view.
        initViews();
        initDatas();
        setEnvents();
    }

    private void initViews() {
        tvTitle.setText("使用优惠券");
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
        // Flag 2 makes the adapter draw "使用" buttons and selection marks instead of the claimed
        // look.
        adapter = new CouponAdapter(this,2);//flag定死是2，不是1
    }


    private void initDatas() {
        selectedCoupons = new ArrayList<>();//为每个信息里的选择的优惠卷为空
        // Must come before requestDatas, which reads storeId.
        receiveDatas();
        requestDatas();
    }

    private void requestDatas(){
       // An empty storeId skips the request entirely, so neither the list nor the no-coupons hint
       // is shown.
       if(!storeId.equals("")){
           DialogUtils.showProgressDialog(UseCouponsActivity.this);
           RequestParams params = new RequestParams();
           params.addBodyParameter("channelId","45");
           params.addBodyParameter("appKey","YOUR_APP_KEY");
           params.addBodyParameter("isActivate","1");
           params.addBodyParameter("shopId",storeId);
           params.addBodyParameter("mid",MyApplication.mMid);
           MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shop.example/router/rest/coupons/getCouponsByMid",params, new RequestCallBack<Object>() {
               @Override
               public void onSuccess(ResponseInfo<Object> responseInfo) {
                  DialogUtils.closeProgressDialog();
                   LogU.d("requestCoupon:请求成功", responseInfo.result.toString());
                   String resultMsg = responseInfo.result.toString();
                   // Parsing and list setup run only in the success callback, after the progress
                   // dialog has closed.
                   jsonByDiscountCoupon(resultMsg);
               }

               @Override
               public void onFailure(HttpException e, String s) {
                   DialogUtils.closeProgressDialog();
                   Toast.makeText(UseCouponsActivity.this, "抱歉！数据请求失败，请稍候再试！", Toast.LENGTH_SHORT).show();

                   LogU.d("requestCoupon:请求失败", s);
               }
           });
       }
    }

    private void jsonByDiscountCoupon(String resultMsg) {
        if(resultMsg!=null){
            DiscountCoupon discountCoupon = new Gson().fromJson(resultMsg, DiscountCoupon.class);
            // State "0" counts as success; any other state, or null or empty data, shows the
            // no-coupons hint.
            if("0".equals(discountCoupon.getState()) && discountCoupon.getData()!=null && discountCoupon.getData().size()!=0){
                coupons = discountCoupon.getData();
                if(coupons!=null){
                    // Builds filtedCoupons; the adapter and onItemClick both index into this list,
                    // so their positions match.
                    filterbyConditionDown();
                    if(filtedCoupons.size()!=0){
                        adapter.setDatas(filtedCoupons);
                        lvUseCoupons.setAdapter(adapter);
                    }else {
                        noCouponsHint.setVisibility(View.VISIBLE);
                    }

                }
            }else {
                noCouponsHint.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Keeps coupons whose threshold is no more than conditionDown; with conditionDown 150.0,
     * thresholds "100" and "200" leave only the first. The list is cleared before refilling, so
     * repeated calls do not pile up entries.
     */
    private void filterbyConditionDown() {//filtedCoupons 过滤
        if(filtedCoupons==null){
           filtedCoupons = new ArrayList<>();
      }
      filtedCoupons.clear();
      for(DiscountCoupon.DataBean data:coupons){
          if(Integer.parseInt(data.getConditionDown())<=conditionDown){
              filtedCoupons.add(data);
          }
      }
  }

    //使用商家的优惠券
    private void receiveDatas() {
        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");

        conditionDown = intent.getDoubleExtra("conditionDown",0);//conditionDown
        groupPosition = intent.getIntExtra("groupPosition", -1);
    }

    private void setEnvents() {
        lvUseCoupons.setOnItemClickListener(this);
    }
    @OnClick(R.id.tv_common_left)
    private void doBack(View view){
    finish();
}
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击ITEM
        // Position indexes filtedCoupons, the same list that was handed to the adapter.
        DiscountCoupon.DataBean coupon = filtedCoupons.get(position);
        // Type 2 is the free-shipping card and type 1 the ordinary coupon; any other type records
        // nothing and sets no flag.
        if(coupon.getAwardsType()==2){
            freightcoupon = coupon;
            adapter.setfreightselectedFlag(position,true);//选中的
            // Clears the freight flag on every other row, leaving one freight selection; normal
            // flags are untouched, so one coupon of each type can be selected at once.
            for(int i =0;i<filtedCoupons.size();i++){
                if(position != i){
                    adapter.setfreightselectedFlag(i,false);
                }
            }
        }else if(coupon.getAwardsType()==1){//普通优惠卷
            normalCoupon = coupon;
            LogU.d("onItemClick");
            adapter.setnormalselectedFlag(position, true);

            for(int i =0;i<filtedCoupons.size();i++){
                if(position != i){
                    adapter.setnormalselectedFlag(i,false);
                }
            }
        }
        // The flags take effect only when getView redraws the rows.
        adapter.notifyDataSetChanged();//刷新状态
    }

   @OnClick(R.id.tv_common_right)//点击确定
    private void sure(View view){
        // A null slot means nothing of that type was picked, so the returned list may be empty.
        if(freightcoupon!=null){
            selectedCoupons.add(freightcoupon);
        }
        if(normalCoupon!=null){
            selectedCoupons.add(normalCoupon);
        }
       Intent intent = new Intent(this,OrderEnsureActivity.class);
       // selectedCoupons is the ArrayList built in initDatas, which is why the Serializable cast
       // holds.
       intent.putExtra("selectedCoupons", (Serializable) selectedCoupons);
       intent.putExtra("groupPosition", groupPosition);
       // The intent carries data back to the caller through setResult; the target class named in
       // it is not started here.
       setResult(RESULT_OK, intent);
       LogU.d("onActivityResult:tv_esure:",selectedCoupons.size()+"");
       finish();
   }
}
