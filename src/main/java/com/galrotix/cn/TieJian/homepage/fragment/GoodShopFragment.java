/*
 * Shows a pull-to-refresh, paged list of shops and opens a store detail screen with the shopId
 * read from a tapped item's JSON content. Scroll and swipe listeners post delayed messages to a
 * Handler. The Handler either clears the list and asks for page 0, or shows a footer, advances
 * pageIndex and asks for the next page. Replies are parsed by Gson into HotStore; only a state of
 * "0" lets items be appended, and a page shorter than pageSize hides the footer. The mIsRefreshing
 * flag blocks touches on the list from a pull until the reply or failure is handled.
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
import com.galrotix.cn.TieJian.classify.activity.StoreDetailActivity;
import com.galrotix.cn.TieJian.homepage.adapter.GoodStoreAdapter;
import com.galrotix.cn.TieJian.homepage.entity.HotStore;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private View footerView;
    private LinearLayoutManager mLayoutManager;
    private GoodStoreAdapter adapter;
    /**
     * Set by onRefresh and cleared in onFailure and in JsonByData's parse-error and state
     * branches; while it is true, the touch listener consumes every touch on the list.
     */
    private boolean mIsRefreshing;
    private int lastVisibleItem;    //最后一个可见条目索引

    private int pageIndex = 0;
    /**
     * Ten shops per page; JsonByData compares a page's size against this to decide whether to hide
     * the footer.
     */
    private int pageSize = 10;

    //刷新  上拉加载
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler, the one building the fragment; what 0
            // ends a pull-to-refresh and what 1 loads the next page.
            switch (msg.what){
                //下拉刷新
                case 0:
                    //结束刷新
                    mSwipeRefreshWidget.setRefreshing(false);
                    // Clearing first means the page-0 reply appended later starts a fresh list.
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 0;
                    requestConsultData(0);
                    break;
                //上拉加载更多
                case 1:
                    // The index advances before the request. After pages 0 and 1, the next load
                    // asks for page 2; a failed request steps the index back.
                    pageIndex += 1;
                    requestConsultData(pageIndex);
                    break;
            }
        }
    };

    //静态创建对象
    public static GoodShopFragment newInstance(){
        GoodShopFragment fg = new GoodShopFragment ();
        return fg;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initViews() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) root.findViewById(R.id.swipe_recommend_fg);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rcy_recommend);
    }

    @Override
    protected void initEvents() {
        //刷新  监听事件
        mSwipeRefreshWidget.setOnRefreshListener(this);
        // Returning true while a refresh is pending consumes the touch, so the list neither
        // scrolls nor reaches the load-more check until the reply is handled.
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
                // Triggers when scrolling stops with the last adapter position on screen, e.g. a
                // last visible index of 9 with 10 items. Each such stop shows the footer and
                // queues a load 1.5 s later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    adapter.showFootView();
                    handler.sendEmptyMessageDelayed(1, 1500);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Depends on mLayoutManager from initDatas; the stored index is compared when the
                // scroll state turns idle.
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
        adapter = new GoodStoreAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);

        //item点击事件
        adapter.setOnItemClickListener(new GoodStoreAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // A missing shopId key makes getString throw JSONException, which is caught and
                // printed, so the tap does nothing.
                String content = adapter.getList().get(postion).getContent();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String storeId = jsonObject.getString("shopId");
                    LogU.d("GoodShopFragment","店铺id："+storeId);
                    //点击item  传storeId到   商店详情。
                    Intent intent =new Intent();
                    intent.setClass(getActivity(), StoreDetailActivity.class);
                    if (!"".equals(storeId) && storeId != null){
                        intent.putExtra("storeId",storeId);
                        LogU.d("店铺shopId",storeId);
                        getActivity().startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        requestConsultData(pageIndex);
    }

    @Override
    public void onRefresh() {

        mIsRefreshing = true;
        // One second later the handler stops the spinner and reloads from page 0.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * Posts a page request whose reply goes to JsonByData; the parameter shadows the pageIndex
     * field, hence GoodShopFragment.this in onFailure.
     */
    private void requestConsultData(int pageIndex) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("pageIndex", pageIndex + "");           //最初是第0页
        params.addBodyParameter("pageSize", pageSize + "");
        // Remembered so that a failure undoes only the advance that produced this request.
        final int requestedPage = pageIndex;

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-open.sandbox.example/router/rest/system/getPushContent?code=mobile_index_hd", params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("GoodShopFragment", "请求数据成功" + resultMsg);
                        JsonByData(resultMsg);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // This makes the list touchable again after a failed request. The footer
                        // stays as it was, and pageIndex steps back so the page is asked for again.
                        mIsRefreshing = false;
                        // Page 0 is never stepped back, and if a refresh has already reset the
                        // field or another advance has moved it past this page, the field is left
                        // alone.
                        if (requestedPage > 0 && GoodShopFragment.this.pageIndex == requestedPage) {
                            GoodShopFragment.this.pageIndex -= 1;
                        }
                        LogU.d("GoodShopFragment", "请求数据失败" + msg);

                    }
                });
    }
    /**
     * Parses a HotStore reply and appends the first data entry's shops to the adapter's list. A
     * parse error clears the touch block and returns, and a state other than "0" or null data adds
     * nothing.
     */
    private void JsonByData(String resultMsg) {
        if(resultMsg != null){
            HotStore main;
            try {
                main = new Gson().fromJson(resultMsg, HotStore.class);
            } catch (JsonParseException e) {
                mIsRefreshing = false;
                LogU.d("GoodShopFragment", "数据解析失败" + e.getMessage());
                return;
            }
            if (main != null) {
                if("0".equals(main.getState()) && main.getData() != null){
                    // A page with fewer shops than pageSize hides the footer.
                    if(main.getData().size() == 0 || pageSize > main.getData().get(0).getMobilePushLineInfos().size()){
                        LogU.d("GoodShopFragment", "data数量小于pageSize...");
                        adapter.hideFootView();
                    }
                    mIsRefreshing = false;
                    if(main.getData().size() != 0){
                        List<HotStore.DataBean.MobilePushLineInfosBean> dataBean = main.getData().get(0).getMobilePushLineInfos();
                        // Appended after existing shops, so a refresh depends on the handler
                        // having cleared the list.
                        adapter.getList().addAll(dataBean);
                        adapter.notifyDataSetChanged();
                    }
                }else{
                    mIsRefreshing = false;
                    LogU.d("GoodShopFragment", "data数量小于pageSize卧槽...");
                }
            }

        }
    }
}
