/*
 * Shows a pull-to-refresh, endlessly paged list of products fetched by POST from the shop API, and
 * opens a product's detail screen on tap. Three paths call requestConsultData: initDatas loads
 * page 0, stopping at the bottom posts a delayed message that advances pageIndex, and a pull posts
 * one that clears the list and starts again at 0. Replies are parsed into TuanGou and appended to
 * the adapter's list, and a short page hides the footer. pageIndex and mIsRefreshing are shared by
 * the scroll, touch, handler and network callbacks.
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
import com.galrotix.cn.TieJian.homepage.adapter.ProjectPartnerItemAdapter;
import com.galrotix.cn.TieJian.homepage.entity.TuanGou;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

public class ProjectPartnerFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    /**
     * Set by a pull and cleared once a reply is parsed or the request fails; while it is true, the
     * touch listener swallows touches on the list.
     */
    private boolean mIsRefreshing;
    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the last visible row, updated on every scroll and read when scrolling
     * stops.
     */
    private int lastVisibleItem;
    private ProjectPartnerItemAdapter adapter;
    private View footerView;
    /**
     * Zero-based page last requested; onFailure rolls it back so the same page is asked for again.
     */
    private int pageIndex = 0;

    private int pageSize = 10;
    private List<TuanGou.DataBean> data;

    private String id;

    public static ProjectPartnerFragment newInstance() {

        ProjectPartnerFragment projectPartnerFragment = new ProjectPartnerFragment();
        return projectPartnerFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_project_partnership;
    }

    @Override
    protected void initViews() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) root.findViewById(R.id.swipe_project_partner_fg);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rcy_project_partner);
    }

    @Override
    protected void initEvents() {
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list can't be scrolled or tapped while
                // a refresh is pending.
                return mIsRefreshing;
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**判断是否是滚动到底*/
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // This runs once scrolling stops on the last row: with 10 rows, position 9
                    // gives 9 + 1 == 10, so the footer shows and the handler asks for the next
                    // page 1.5 s later.
                    adapter.showFootView();
                    handler.sendEmptyMessageDelayed(1, 1500);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void initDatas() {
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footerview, null);
        mSwipeRefreshWidget.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mRecyclerView.setHasFixedSize(true);

        //创建默认的线性RecyclerViewLayoutManager
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        //给RecyclerView添加默认动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //创建适配器
        adapter = new ProjectPartnerItemAdapter(getActivity());
        //给RecyclerView设置适配器
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProjectPartnerItemAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The id is read from the adapter's list at the tapped position, and the detail
                // screen opens only for a non-null, non-empty id; the empty check is null-safe
                // because it is called on the literal.
                id = adapter.getList().get(postion).getId();
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                if (!"".equals(id) && id != null) {
                    intent.putExtra("productId", id);
                    getActivity().startActivity(intent);
                }
            }
        });
        requestConsultData(pageIndex);
    }

    /**
     * Handler bound to the creating thread's looper: what 0 is the delayed pull refresh and what 1
     * is the delayed next-page load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The spinner stops and the list is emptied before page 0 is requested, so the
                    // reply replaces the old rows instead of following them.
                    mSwipeRefreshWidget.setRefreshing(false);
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 0;
                    requestConsultData(0);
                    break;
                case 1:
                    // pageIndex is advanced before the request, and onFailure undoes this step if
                    // that page fails.
                    pageIndex++;
                    requestConsultData(pageIndex);
                    break;
            }
        }
    };

    private void requestConsultData(int pageIndex) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("pageIndex", pageIndex+"");
        params.addBodyParameter("pageSize", pageSize+"");
        params.addBodyParameter("activeType", "2");
        params.addBodyParameter("onSale", "1");
        // The requested page is copied for the callback because the parameter hides the field of
        // the same name.
        final int requestedPage = pageIndex;
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/product/getProduct", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("ProjectPartnerFragment", "请求数据成功"+resultMsg);
                JsonByData(resultMsg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("ProjectPartnerFragment", "请求数据失败"+s);
                mIsRefreshing=false;
                // This rolls back only when a later page failed and nothing has moved pageIndex
                // since. If page 2 fails while pageIndex is still 2, it goes back to 1, so the
                // next stop at the bottom asks for page 2 again. A failure on page 0, or a refresh
                // reset to 0 in between, leaves it unchanged.
                if (requestedPage > 0 && ProjectPartnerFragment.this.pageIndex == requestedPage) {
                    ProjectPartnerFragment.this.pageIndex -= 1;
                }
            }
        });

    }

    private void JsonByData(String resultMsg) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            TuanGou productInfo;
            try {
                productInfo=gson.fromJson(resultMsg,TuanGou.class);
            } catch (JsonParseException e) {
                mIsRefreshing=false;
                LogU.d("ProjectPartnerFragment", "数据解析失败"+e.getMessage());
                return;
            }
            if (productInfo != null) {

                    mIsRefreshing=false;
                    if (productInfo.getData() != null) {
                        data = productInfo.getData();
                        // Fewer rows than pageSize marks the last page: 7 of 10 hides the footer,
                        // while a full 10 leaves it so the next stop at the bottom loads more.
                        if (pageSize > data.size()) {
                            LogU.d("RecommendFragment", "data数量小于pageSize...");
                            adapter.hideFootView();
                        }
                        if (data.size() == 0) {
                        } else {

                        }
                        mIsRefreshing=false;
                        // Rows are only appended here; the list is cleared only in the refresh
                        // message.
                        adapter.getList().addAll(data);
                        adapter.notifyDataSetChanged();
                    }
            } else {
                mIsRefreshing=false;
            }

        }
    }

    @Override
    public void onRefresh() {
        mIsRefreshing = true;
        // The reload waits 1 s; the handler then stops the spinner and restarts from page 0.
        handler.sendEmptyMessageDelayed(0, 1000);
    }
}
