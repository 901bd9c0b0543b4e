/*
 * Shows a paged list of return and exchange requests fetched from the shop server, with
 * pull-to-refresh, load-more and tap-to-open-detail. initDatas sends the first page request and
 * attaches the adapter. Each successful response is parsed and appended to the adapter, so refresh
 * must clear the adapter before asking for page 0, while load-more only advances pageIndex and
 * appends. A broadcast receiver registered on the host activity starts the same refresh path when
 * another screen announces an update, and onDestroy unregisters it. Tapping a row passes that
 * record to the detail activity as a serializable extra.
 */
package com.galrotix.cn.TieJian.my.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.ReturnGoodsCompleteInfoActivity;
import com.galrotix.cn.TieJian.my.adapter.ReturnOrChangeGoodsAdapter;
import com.galrotix.cn.TieJian.my.entity.ReturnOrChangeGoods;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.XListView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

public class ReturnOrChangeGoodsFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView mListView;
    private ReturnOrChangeGoodsAdapter readyToPayAdapter;
    private Handler mHandler;
    /**
     * Zero-based number of the last page requested; load-more increments it and refresh resets it
     * to 0.
     */
    private int pageIndex = 0;
    /**
     * Number of records asked for per request, sent as the pageSize form field.
     */
    private int pageSize = 10;

    public static ReturnOrChangeGoodsFragment newInstance() {
        ReturnOrChangeGoodsFragment mine = new ReturnOrChangeGoodsFragment();
        return mine;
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
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initDatas() {
        mHandler = new Handler();
        // Fetches page 0; its rows reach the list only when JsonByReturnGoodsData appends them to
        // the adapter.
        requestReadyToPay(pageIndex);
        readyToPayAdapter = new ReturnOrChangeGoodsAdapter(getActivity());
        mListView.setAdapter(readyToPayAdapter);

        //新的退换货申请提交后（ReturnOrChangeActivity发出广播）刷新列表
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.broadcast.RECEIVER_ACTION");
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // through getActivity(), as it does below.
        getActivity().registerReceiver(myReceiver, filter);
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts on this action are ignored unless their "update" extra equals the string
            // "update".
            if ("update".equals(intent.getStringExtra("update"))) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myReceiver);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Called right after a request is sent, not when its response arrives, so the refresh and
        // load indicators stop before new rows appear.
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Work runs 2000 ms later on the main-thread handler created in initDatas, so onRefresh
        // must not run before initDatas.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing comes first because the response only appends; without it, page 0 would
                // be added after the old rows.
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
                // Incremented before the request, so after the initial page 0 the first load-more
                // fetches page 1, the next fetches page 2, and so on.
                pageIndex += 1;
                requestReadyToPay(pageIndex);
                readyToPayAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }


    /**
     * The parameter shadows the field, so the caller picks the page and the field is not changed
     * here.
     */
    private void requestReadyToPay(int pageIndex) {
        //业务参数
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("appKey", "12345");
        rp.addBodyParameter("channelId", "45");
        rp.addBodyParameter("mid", MyApplication.mMid);
        rp.addBodyParameter("pageIndex", pageIndex + "");
        rp.addBodyParameter("pageSize", pageSize + "");
        // Posts the fixed appKey and channelId, the member id from MyApplication and the paging
        // values as form fields. On success the body text goes to the parser; failure is only
        // logged and leaves the list as it was.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/reject/getRejectList",
                rp, new RequestCallBack<Object>() {


                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("requestReadyToPay", resultMsg);
                        JsonByReturnGoodsData(resultMsg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("requestReadyToPay", msg);
                    }
                });
    }

    /**
     * 解析已完成的退换货
     *
     * @param resultMsg
     */
    private void JsonByReturnGoodsData(String resultMsg) {
        if (resultMsg != null) {
            ReturnOrChangeGoods returnOrChangeGoods = new Gson().fromJson(resultMsg, ReturnOrChangeGoods.class);
            // Rows are appended only when the state field is the string "0" and data is non-empty;
            // an empty page, such as one past the last record, adds nothing.
            if (returnOrChangeGoods != null && "0".equals(returnOrChangeGoods.getState()) &&
                    returnOrChangeGoods.getData() != null && returnOrChangeGoods.getData().size() != 0) {
                readyToPayAdapter.addDatas(returnOrChangeGoods.getData());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        LogU.d("ReturnOrChangeGoodsFragment", "position的大小：" + position);
        // The click position is one ahead of the adapter index, so position 1 selects the first
        // loaded record.
        ReturnOrChangeGoods.DataBean dataBean = (ReturnOrChangeGoods.DataBean) readyToPayAdapter.getDatas().get(position - 1);
        intent.setClass(getActivity(), ReturnGoodsCompleteInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataBean", dataBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
