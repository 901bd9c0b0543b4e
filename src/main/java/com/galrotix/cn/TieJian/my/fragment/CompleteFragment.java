/*
 * Lists orders fetched page by page, 10 at a time, with fixed status filters, in an XListView with
 * pull-to-refresh and load-more. Both gestures are delayed 2 seconds through mHandler, then either
 * clear the adapter and request page 0 or increment pageIndex and request the next page. Each
 * reply is parsed with Gson into a ReadyToPayItem whose data is appended to the adapter. A
 * broadcast carrying the extra "update" runs the same refresh; the receiver is registered on the
 * host activity in initDatas and unregistered in onDestroy, so the two calls must stay paired.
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
import com.galrotix.cn.TieJian.my.adapter.CompleteAdapter;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.XListView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

public class CompleteFragment extends BaseFragment implements XListView.IXListViewListener {

    private CompleteAdapter completeAdapter1;
    private Handler mHandler;
    private XListView mListView;
    private int pageIndex = 0;
    private int pageSize = 10;

    public static CompleteFragment newInstance(){
        CompleteFragment completeFragment1 = new CompleteFragment();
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
        // Enables the footer so scrolling to the end calls onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
    }

    @Override
    protected void initDatas() {

        mHandler = new Handler();
        requestReadyToPay(pageIndex);
        completeAdapter1 = new CompleteAdapter(getActivity());
        mListView.setAdapter(completeAdapter1);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        // Registered on the host activity, so it stays live until onDestroy unregisters it.
        getActivity().registerReceiver(myReceiver, filter);

    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String update = intent.getStringExtra("update");
            // Only an intent whose "update" extra equals "update" triggers a refresh; other
            // intents with this action are ignored.
            if ("update".equals(update)) {
                LogU.d("update", "收到退换货广播");
                onRefresh();
            }
        }
    };

    /**
     * Resets the header and footer states and sets the refresh-time label; shared by refresh and
     * load-more.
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
                // Rows are cleared before page 0 is requested, so the reply's rows replace the old
                // list instead of joining it.
                completeAdapter1.clearDatas();
                requestReadyToPay(0);
                pageIndex = 0;
                // Called right after the request is sent, so the animation stops before the reply
                // arrives.
                onLoad();
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The field is advanced before the request, so page numbers run 1, 2, 3 on
                // successive loads.
                pageIndex++;
                requestReadyToPay(pageIndex);
                completeAdapter1.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    /**
     * The parameter shadows the field; the handleStatus, payStatus and queryType filters are
     * fixed, and only the page number varies.
     */
    private void requestReadyToPay(int pageIndex) {

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("handleStatus", "3");
        requestParams.addBodyParameter("payStatus", "2");
        requestParams.addBodyParameter("pageIndex", pageIndex + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");
        requestParams.addBodyParameter("queryType", "reject");

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/router/rest/order/getOrderInfoList", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("CompleteFragment1", resultMsg);
                JsonByCompleteData(resultMsg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("CompleteFragment1", msg);
            }
        });


    }

    /**
     * Null input and Gson parse errors both leave the adapter unchanged.
     */
    private void JsonByCompleteData(String resultMsg) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            ReadyToPayItem readyToPayItem;
            try {
                readyToPayItem = gson.fromJson(resultMsg, ReadyToPayItem.class);
            } catch (JsonParseException e) {
                LogU.d("CompleteFragment1", "解析失败:" + e.getMessage());
                return;
            }
            if (readyToPayItem != null) {
                // Rows are added only when the state is "0" and the data list is present and
                // non-empty.
                if (readyToPayItem.getData() != null && "0".equals(readyToPayItem.getState())) {
                    if (readyToPayItem.getData().size() != 0) {
                        completeAdapter1.addDatas(readyToPayItem.getData());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses getActivity because registration was on the activity; this must pair with the
        // registerReceiver call in initDatas.
        getActivity().unregisterReceiver(myReceiver);
    }
}
