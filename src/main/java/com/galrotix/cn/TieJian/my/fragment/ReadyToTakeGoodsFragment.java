/*
 * Shows the member's orders with handleStatus "2" and payStatus "2" as a paged, pull-to-refresh
 * XListView. initDatas fetches page 0, sets the adapter and registers a receiver for a custom
 * broadcast action. onRefresh clears the adapter and fetches page 0 after a two-second Handler
 * delay. onLoadMore waits the same delay, then increments pageIndex and fetches that page. Each
 * successful response goes through JsonByReadyToPayData, which parses it with Gson and appends the
 * rows. The receiver refreshes the list on an "update" broadcast until onDestroy unregisters it.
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
import com.galrotix.cn.TieJian.my.adapter.ReadyToTakeGoodsAdapter;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.XListView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

public class ReadyToTakeGoodsFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView mListView;
    private ReadyToTakeGoodsAdapter readyToPayAdapter;
    private Handler mHandler;
    /**
     * Page cursor shared by refresh (reset to 0) and load-more (incremented before each request).
     */
    private int pageIndex = 0;
    /**
     * Sent as pageSize on every request.
     */
    private int pageSize = 10;

    public static ReadyToTakeGoodsFragment newInstance() {
        ReadyToTakeGoodsFragment completeFragment1 = new ReadyToTakeGoodsFragment();
        return completeFragment1;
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
        // onRefresh and onLoadMore, including a refresh started by the broadcast, post to this
        // Handler, so it must be created before they run.
        mHandler = new Handler();
        requestReadyToPay(pageIndex);
        // addDatas in the response path uses this field, so it must be set before a success
        // callback is handled.
        readyToPayAdapter = new ReadyToTakeGoodsAdapter(getActivity());
        mListView.setAdapter(readyToPayAdapter);
        //创建配置对象，并且注册广播
        IntentFilter filter = new IntentFilter();
        //自定义的广播事件
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        getActivity().registerReceiver(myReceiver, filter);
    }
    /**
     * Hides the refresh header and the load-more footer and sets the refresh label to "just now".
     * It runs as soon as the request is sent.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新数据
                //更新完成调用该方法
                readyToPayAdapter.clearDatas();
                requestReadyToPay(0);
                pageIndex = 0;
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //更新数据
                //更新完成调用该方法
                pageIndex++;
                requestReadyToPay(pageIndex);
                readyToPayAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);

    }
    /**
     * 获取订单数据
     */
    private void requestReadyToPay(int pageIndex) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey","12345");
        requestParams.addBodyParameter("channelId","45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        // Only these two status values differ from the sibling order lists, and they choose which
        // orders the service returns.
        requestParams.addBodyParameter("handleStatus", "2");
        requestParams.addBodyParameter("payStatus", "2");
        requestParams.addBodyParameter("pageIndex", pageIndex + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://mall.example/router/rest/order/getOrderInfoList", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("ReadyToTakeGoodsFragment",resultMsg);
                JsonByReadyToPayData(resultMsg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the error is only logged, so the list and pageIndex stay as they are.
                LogU.d("ReadyToTakeGoodsFragment",msg);
            }
        });
    }

    /**
     * 解析数据
     */
    private void JsonByReadyToPayData(String resultMsg) {
        if (resultMsg != null) {
            ReadyToPayItem readyToPayItem;
            try {
                readyToPayItem = new Gson().fromJson(resultMsg, ReadyToPayItem.class);
            } catch (JsonParseException e) {
                LogU.d("ReadyToTakeGoodsFragment", "解析失败:" + e.getMessage());
                return;
            }
            // The state is checked before the data list here. Rows are added only for state "0"
            // with a non-null data list, and a parse error returns early after logging.
            if (readyToPayItem != null&&"0".equals(readyToPayItem.getState()) && readyToPayItem.getData() != null){
                if (readyToPayItem.getData().size() != 0) {
                    // Logs how many rows this page added.
                    LogU.d("ReadyToTakeGoodsFragment","size:"+readyToPayItem.getData().size());
                    readyToPayAdapter.addDatas(readyToPayItem.getData());
                }
            }
        }
    }

    /**
     * Reruns the delayed pull-down refresh when another component sends the registered action.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String update = intent.getStringExtra("update");
            // If the extra is missing, getStringExtra returns null and the equals test fails, so
            // nothing happens.
            if ("update".equals(update)) {
                LogU.d("update", "收到待付款广播");
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This relies on initDatas having run. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(myReceiver);
    }
}
