/*
 * Shows the member's coupons fetched with a fixed isActivate filter in a list that can be pulled
 * in both directions. A pull-down resets to page 0 and sends flag 0; a pull-up advances pageIndex
 * and sends flag 1. The flag passes through requestDiscountCoupon to jsonByDiscountCoupon, which
 * either replaces or appends the adapter's rows. Each finished request, good or bad, ends the pull
 * indicator.
 */
package com.galrotix.cn.TieJian.my.fragment;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.adapter.NoUsedDiscountAdapter;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * 已使用的优惠券的fragment
 */

public class HasUsedDiscountFragment extends BaseFragment {

    private PullToRefreshListView lvIncomeInfo;
    private NoUsedDiscountAdapter noUsedDiscountAdapter;
    /**
     * Cleared on pull-down and checked for null before appending; the rows shown are held by the
     * adapter.
     */
    private List<DiscountCoupon.DataBean> listData;

    private int pageSize = 10;
    /**
     * Reset to 0 on pull-down and incremented on pull-up.
     */
    private int pageIndex = 0;
    private int flag = 1;//0表示下拉刷新，1表示上拉加载
    /**
     * Sent unchanged as the isActivate request parameter.
     */
    private int isActivate = 3;

    @Override
    protected int getLayout() {
        return R.layout.fragment_has_used_discount;
    }

    @Override
    protected void initViews() {
        //已使用优惠券的listView
        lvIncomeInfo = (PullToRefreshListView) root.findViewById(R.id.lv_has_use_pull);
    }

    @Override
    protected void initEvents() {
        setLvListener();

    }

    @Override
    protected void initDatas() {
        initListView();
        listData = new ArrayList<>();
        // The first load uses flag 0, so it replaces the adapter's rows.
        requestDiscountCoupon(0,0);
        noUsedDiscountAdapter = new NoUsedDiscountAdapter(getActivity(),3);
        lvIncomeInfo.setAdapter(noUsedDiscountAdapter);

    }

    /**
     * flag is final because the async callback passes it on to the parser.
     */
    private void requestDiscountCoupon(int pageIndex, final int flag) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("pageSize",pageSize + "");
        requestParams.addBodyParameter("pageIndex",pageIndex + "");
        requestParams.addBodyParameter("isActivate",isActivate + "");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/coupons/getCouponsByMid", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("NoUsedDiscountFragment","下载数据成功："+resultMsg);
                jsonByDiscountCoupon(resultMsg,flag);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("NoUsedDiscountFragment","下载数据失败："+msg);
                // Ends the pull indicator so it doesn't keep spinning after a failed request.
                lvIncomeInfo.onRefreshComplete();
            }
        });
    }

    /**
     * Example: a flag 0 reply with 10 coupons replaces the rows through setDatas, and a flag 1
     * reply appends them through addDatas. A parse error leaves discountCoupon null, so no rows
     * change.
     */
    private void jsonByDiscountCoupon(String resultMsg, int flag) {
        if (resultMsg != null){
            Gson gson = new Gson();
            DiscountCoupon discountCoupon = null;
            try {
                discountCoupon = gson.fromJson(resultMsg,DiscountCoupon.class);
            } catch (JsonParseException e) {
                LogU.d("HasUsedDiscountFragment","解析数据失败："+e.getMessage());
            }
            if (discountCoupon != null && "0".equals(discountCoupon.getState())) {
                if (discountCoupon.getData() !=null && discountCoupon.getData().size() != 0 ) {
                    List<DiscountCoupon.DataBean> data = discountCoupon.getData();
                    if (data != null&&flag == 0) {
                        noUsedDiscountAdapter.setDatas(data);
                    } else if (listData != null && flag == 1) {
                        noUsedDiscountAdapter.addDatas(data);
                    }
                }
            }
            // Runs for every non-null reply, including errors and empty pages, so the pull
            // indicator always stops.
            lvIncomeInfo.onRefreshComplete();
        }
    }



    private void initListView() {
        // BOTH enables both the pull-down and pull-up gestures handled in setLvListener.
        lvIncomeInfo.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setLvListener() {
        lvIncomeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listData.clear();
                noUsedDiscountAdapter.notifyDataSetChanged();
                pageIndex = 0;
                // Page 0 with flag 0 makes the reply replace the rows.
                requestDiscountCoupon(0,0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex is incremented first, so the first pull-up requests page 1 and appends
                // it.
                pageIndex++;
                requestDiscountCoupon(pageIndex,1);
            }
        });
    }
}
