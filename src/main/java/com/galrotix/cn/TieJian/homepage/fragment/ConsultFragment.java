/*
 * Shows a pull-to-refresh, page-by-page list of pushed content items and opens a goods detail
 * screen for a tapped item. Swipe and scroll listeners post delayed messages to a Handler. The
 * Handler either clears the list and asks for page 0, or advances pageIndex and asks for the next
 * page. Each POST reply is parsed by Gson, and the items of its first data entry are appended to
 * the adapter's list. The shared mIsRefreshing flag blocks touches on the list from a pull until a
 * reply is handled or the request fails.
 */
package com.galrotix.cn.TieJian.homepage.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.homepage.adapter.ConsultItemAdapter;
import com.galrotix.cn.TieJian.homepage.entity.HotSelll;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private View footerView;
    private LinearLayoutManager mLayoutManager;
    private ConsultItemAdapter adapter;
    /**
     * Set by onRefresh and cleared by JsonByData or onFailure; while it is true, the touch
     * listener consumes every touch on the list.
     */
    private boolean mIsRefreshing;
    private int lastVisibleItem;    //最后一个可见条目索引
    /**
     * Zero-based page to ask for; the handler moves it, and onFailure can step it back by one.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    private List<HotSelll.DataBean.MobilePushLineInfosBean> data;
    private String productId;

    /**
     * Built with the looper of the thread creating the fragment, so delayed messages run there;
     * what 0 ends a pull-to-refresh and what 1 loads the next page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //下拉刷新
                case 0:
                    mSwipeRefreshWidget.setRefreshing(false);
                    // Clearing before the request means the page-0 reply is appended to an empty
                    // list rather than after older items.
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 0;
                    requestConsultData(pageIndex);
                    break;
                //上拉加载更多
                case 1:
                    // The index advances before the request is sent. After pages 0 and 1, the next
                    // load asks for page 2; a failed request steps the index back.
                    pageIndex += 1;
                    requestConsultData(pageIndex);
                    break;
            }
        }
    };

    //静态创建对象的方法
    public static ConsultFragment newInstance(){
        ConsultFragment fg = new ConsultFragment();
        return fg;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_consult;
    }

    @Override
    protected void initViews() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) root.findViewById(R.id.swipe_consult_fg);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rcy_consult);
    }

    @Override
    protected void initEvents() {
        //刷新  监听事件
        mSwipeRefreshWidget.setOnRefreshListener(this);
        // Returning mIsRefreshing consumes touches while a refresh is pending, so the list cannot
        // be scrolled into a load-more in the middle of it.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mIsRefreshing;
            }
        });
        //上拉加载更多 事件监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when scrolling stops with the last item on screen: with 20 items, a last
                // visible index of 19 gives 19 + 1 == 20. Each such stop queues one more delayed
                // load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Depends on mLayoutManager, which initDatas assigns; the stored index is checked
                // when the scroll state turns idle.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void initDatas() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footerview, null);

        mSwipeRefreshWidget.setColorSchemeResources(R.color.color1,R.color.color2,
                R.color.color3,R.color.color4);

        mRecyclerView.setHasFixedSize(true);           //固定大小
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //显示适配器  所有类型集合
        adapter = new ConsultItemAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        //item点击事件
        adapter.setOnItemClickListener(new ConsultItemAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Each item's content is a JSON string; a missing productId key makes getString
                // throw, which is caught below, so nothing opens.
                String content = adapter.getList().get(postion).getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    productId = jsonObject.getString("productId");
                        //点击item  传productId到   商品详情。
                        Intent intent =new Intent();
                        intent.setClass(getActivity(), GoodsDetailActivity.class);
                        if (!"".equals(productId) && productId != null){
                            intent.putExtra("productId",productId);
                            getActivity().startActivity(intent);
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        requestConsultData(pageIndex);
    }

    /**
     * 请求数据
     */
    private void requestConsultData(int pageIndex) {
        // The parameter shadows the field of the same name, which is why the callback names
        // ConsultFragment.this.pageIndex.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("pageIndex", "" + pageIndex );
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("onSale", "1");
        // Captures the page this call asked for, so onFailure can tell whether the field still
        // points at it.
        final int requestedPage = pageIndex;

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-open.sandbox.example/router/rest/system/getPushContent?code=mobile_index_rm", params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("ConsultFragment", "请求数据成功" + resultMsg);
                        JsonByData(resultMsg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("ConsultFragment", "请求数据失败" + msg);
                        // This makes the list touchable again after a failed request. Nothing is
                        // added, and pageIndex steps back so the page is asked for again.
                        mIsRefreshing = false;
                        // Only the latest advance is undone: a failed page 2 with the field still
                        // at 2 moves it to 1. A failure after a refresh has reset the field to 0,
                        // or a failure of page 0 itself, changes nothing.
                        if (requestedPage > 0 && ConsultFragment.this.pageIndex == requestedPage) {
                            ConsultFragment.this.pageIndex -= 1;
                        }
                    }
                });
    }
    /**
     * Parses a reply as HotSelll and appends the item list of its first data entry. A parse error
     * is logged and returns early; a null result, no data entries or an empty item list leaves the
     * adapter as it was.
     */
    private void JsonByData(String resultMsg) {
        // Cleared first, so touches come back on every path through this method, including the
        // early return on a parse error.
        mIsRefreshing = false;
        if(resultMsg != null){
            HotSelll main;
            try {
                main = new Gson().fromJson(resultMsg, HotSelll.class);
            } catch (JsonParseException e) {
                LogU.d("ConsultFragment", "数据解析失败" + e.getMessage());
                return;
            }
            if (main != null) {
                if(main.getData() != null && main.getData().size() != 0){
                   data = main.getData().get(0).getMobilePushLineInfos();
                    if(data != null && data.size() != 0){
                        mIsRefreshing = false;
                        // Items are appended, not replaced; a refresh relies on the handler having
                        // cleared the list first.
                        adapter.getList().addAll(data);
                        adapter.notifyDataSetChanged();
                    }else{
                        mIsRefreshing = false;
                    }
                }
            }else{
                mIsRefreshing = false;
            }
        }

    }


    @Override
    public void onRefresh() {
        // Set before the delay, so the list ignores touches during the second before the handler
        // reloads page 0.
        mIsRefreshing =true;
        handler.sendEmptyMessageDelayed(0,1000);
    }



}
