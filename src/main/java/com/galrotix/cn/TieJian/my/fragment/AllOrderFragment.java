/*
 * Shows the member's orders as a paged XListView, fetching each page of 10 by POST through
 * MyApplication.httpUtils and parsing the reply with Gson. Only orders whose
 * handleStatus/payStatus pair is in a fixed set reach the adapter. Pull-down refresh clears the
 * adapter and asks for page 0, and pull-up load asks for the next page. Both run after a 2-second
 * delay on mHandler. A broadcast whose "update" extra equals "update" also triggers a refresh; the
 * receiver is registered in initDatas and unregistered in onDestroy.
 */
package com.galrotix.cn.TieJian.my.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.adapter.AllOrderGoodsAdapter;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.XListView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */
public class AllOrderFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView mListView;
    private AllOrderGoodsAdapter allOrderGoodsAdapter;
    private List<ReadyToPayItem.DataBean> data;
    private Handler mHandler;
    /**
     * pageIndex is the zero-based page last asked for; pageSize is the number of rows requested
     * per page.
     */
    private int pageIndex = 0, pageSize = 10;

    /**
     * Intents on the registered action are ignored unless their "update" extra is exactly
     * "update".
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String update = intent.getStringExtra("update");
            if ("update".equals(update)) {
                LogU.d("update","收到退换货广播");
                // The refresh is posted to mHandler, so initDatas must have created the handler
                // before the receiver can fire, which it does by registering last.
                onRefresh();
            }
        }
    };

    public static AllOrderFragment newInstance() {
        AllOrderFragment completeFragment = new AllOrderFragment();
        return completeFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pin_gou;
    }

    @Override
    protected void initViews() {
        mListView = (XListView) root.findViewById(R.id.xListView);
    }

    @Override
    protected void initEvents() {
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void initDatas() {
        // onRefresh and onLoadMore post to this handler, so it must exist before any pull gesture
        // or broadcast.
        mHandler = new Handler();
        // Requests the first page (index 0); when the reply is handled, filterInfo adds its kept
        // rows to allOrderGoodsAdapter, created below.
        requestReadyToPay(pageIndex);
        allOrderGoodsAdapter = new AllOrderGoodsAdapter(getActivity());
        mListView.setAdapter(allOrderGoodsAdapter);
        //动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        getActivity().registerReceiver(myReceiver, filter);
    }

    /**
     * Ends both pull indicators and sets the header time text. Callers run it right after sending
     * a request, not when the reply arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The adapter is emptied first so the page-0 rows that arrive later take the place
                // of everything shown.
                allOrderGoodsAdapter.clearDatas();
                requestReadyToPay(0);
                // With pageIndex back at 0, the next load-more asks for page 1.
                pageIndex = 0;
                onLoad();
            }
        }, 2000);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The index goes up before the request: after the first load at 0, load-mores ask
                // for pages 1, 2, 3 and so on.
                pageIndex++;
                requestReadyToPay(pageIndex);
                // This runs before the reply comes back; the new rows reach the adapter later
                // through filterInfo.
                allOrderGoodsAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    /**
     * 请求一页订单列表
     */
    private void requestReadyToPay(int pageIndex) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        // The page values are sent as decimal strings, for example "2" and "10".
        requestParams.addBodyParameter("pageIndex", "" + pageIndex);
        requestParams.addBodyParameter("pageSize", "" +pageSize);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/router/rest/order/getOrderInfoList", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("requestReadyToPay", resultMsg);
                JsonByReadyToPayData(resultMsg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only a log line is written, and the list stays as it was.
                LogU.d("requestReadyToPay", msg);
            }
        });
    }

    private void JsonByReadyToPayData(String resultMsg) {
        // Null text, JSON that fails to parse, a state other than "0" or an empty data list all
        // end here, and nothing is added.
        if (resultMsg != null) {
            ReadyToPayItem readyToPayItem;
            try {
                readyToPayItem = new Gson().fromJson(resultMsg, ReadyToPayItem.class);
            } catch (JsonParseException e) {
                LogU.d("requestReadyToPay", "解析失败:" + e.getMessage());
                return;
            }
            if (readyToPayItem != null && "0".equals(readyToPayItem.getState())) {
                if (readyToPayItem.getData() != null && readyToPayItem.getData().size() != 0) {
                    filterInfo(readyToPayItem.getData());
                }
            }
        }
    }

    /**
     * 只保留指定的 handleStatus / payStatus 组合的订单,加入Adapter
     */

    private void filterInfo(List<ReadyToPayItem.DataBean> orderLineInfoList1) {
        // data is rebuilt for each reply, so it only holds the kept rows of the current page.
        if (data != null) {
            data.clear();
        }
        data = new ArrayList<>();
        int size = orderLineInfoList1.size();
        LogU.d("requestReadyToPay", "requestReadyToPay上拉数量:" + size);
        for (int i = 0; i < size; i++) {
            String handleStatus = orderLineInfoList1.get(i).getHandleStatus();
            String payStatus = orderLineInfoList1.get(i).getPayStatus();
             // Each line is one accepted pair, since && binds tighter than ||. For example,
             // handleStatus "1" with payStatus "2" is kept, and "1" with "0" is dropped.
             if ("0".equals(handleStatus) && "0".equals(payStatus)
                    || "1".equals(handleStatus) && "2".equals(payStatus)
                    || "2".equals(handleStatus) && "2".equals(payStatus)
                    || "3".equals(handleStatus) && "2".equals(payStatus)
                    || "100".equals(handleStatus) && "0".equals(payStatus)) {
                data.add(orderLineInfoList1.get(i));
                LogU.d("requestReadyToPay", "requestReadyToPay上拉过滤数量data:" + data.size());
            }
        }
        LogU.d("requestReadyToPay", "requestReadyToPay上拉数量data:" + data.size());
        // Even a page with every row filtered out calls addDatas, then with an empty list.
        allOrderGoodsAdapter.addDatas(data);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initDatas.
        getActivity().unregisterReceiver(myReceiver);
    }
}
