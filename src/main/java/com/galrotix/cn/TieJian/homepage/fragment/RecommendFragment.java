/*
 * Lists recommended products with pull-to-refresh and load-more paging, fetched by POST from the
 * shop API, and opens the detail screen on tap. initDatas requests page 0. Stopping at the bottom
 * of the list posts a delayed message that advances pageIndex and requests the next page, and a
 * pull posts one that clears the list and starts again at 0. A reply is accepted only when its
 * state is "0" and it has data, and its rows are then appended to the adapter's list. A failed
 * request or a rejected reply hides the list behind a tap-to-retry text.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.homepage.adapter.RecommendItemAdapter;
import com.galrotix.cn.TieJian.homepage.entity.ProductInfo;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

public class RecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
    private View footerView;
    /**
     * Set by a pull and cleared when a reply is handled or the request fails; while it is true,
     * touches on the list are swallowed.
     */
    private boolean mIsRefreshing;
    /**
     * Zero-based page last requested; only a refresh or the retry text resets it to 0.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private RecommendItemAdapter adapter;
    private List<ProductInfo.DataBean> data;
    /**
     * Retry text that initNoData shows in place of the list.
     */
    private TextView tvNoDataClick;
    private String id;



    public static RecommendFragment newInstance() {

        RecommendFragment recommendFragment = new RecommendFragment();
        return recommendFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initViews() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) root.findViewById(R.id.swipe_recommend_fg);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rcy_recommend);
        tvNoDataClick = (TextView) root.findViewById(R.id.tv_no_data_click);
    }

    @Override
    protected void initEvents() {
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, which blocks scrolling and item taps while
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
                    // This runs when scrolling stops on the last row: with 10 rows, position 9
                    // gives 9 + 1 == 10, so the footer shows and the next page is requested 1.5 s
                    // later.
                    LogU.d("RecommendFragment", "到底了");
                    adapter.showFootView();
                    handler.sendEmptyMessageDelayed(1, 1500);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Kept current on every scroll so the idle check above compares against the latest
                // position.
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
        adapter = new RecommendItemAdapter(getActivity());
        //给RecyclerView设置适配器
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecommendItemAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The id comes from the adapter's list at the tapped row, and the detail screen
                // opens only when it is non-null and non-empty.
                id = adapter.getList().get(postion).getId();
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                if (!"".equals(id) && id != null) {
                    intent.putExtra("productId", id);
                    getActivity().startActivity(intent);
                }
            }
        });
        requestRecommendData(pageIndex);
        // Retry shows the list again and reloads from page 0.
        tvNoDataClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshWidget.setVisibility(View.VISIBLE);
                tvNoDataClick.setVisibility(View.GONE);
                adapter.getList().clear();
                pageIndex = 0;
                requestRecommendData(0);
            }
        });
    }

    /**
     * 首页推介页面获取产品信息
     * @param pageIndex
     */
    private void requestRecommendData(int pageIndex) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("pageIndex", pageIndex+"");
        params.addBodyParameter("pageSize", pageSize+"");
        // Same endpoint and paging fields as the other product list; sortType and onSale are sent
        // as given to pick this list.
        params.addBodyParameter("sortType", "7");
        params.addBodyParameter("onSale", "1");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/product/getProduct", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("RecommendFragment", "获取首页推荐数据成功"+resultMsg);
                jsonByRecommendData(resultMsg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("RecommendFragment", "获取首页推荐数据失败"+s);
                mIsRefreshing=false;
                // Any failure, even for a later page, swaps the whole list for the retry text.
                initNoData();
            }
        });
    }

    /**
     *  json解析推荐数据
     * @param resultMsg
     */
    private void jsonByRecommendData(String resultMsg) {
        if (resultMsg != null) {
            ProductInfo productInfo;
            try {
                // Malformed JSON is handled like a failed request.
                productInfo = new Gson().fromJson(resultMsg, ProductInfo.class);
            } catch (JsonParseException e) {
                mIsRefreshing = false;
                initNoData();
                return;
            }

            if (productInfo != null) {
                // Accepted only for state "0" with a data array; any other state string, or
                // missing data, goes to initNoData.
                if ("0".equals(productInfo.getState()) && productInfo.getData() != null) {
                        mIsRefreshing=false;
                        // A short page ends paging: 4 rows against a pageSize of 10 hides the
                        // footer, while 10 rows keep it.
                        if (pageSize > productInfo.getData().size()) {
                            adapter.hideFootView();
                        }
                        data = productInfo.getData();
                        // An empty page leaves the list as it is; the list is told either way.
                        adapter.getList().addAll(data);
                        adapter.notifyDataSetChanged();
                }else {
                    mIsRefreshing=false;
                    initNoData();
                }
            }

        }
    }

    /**
     * 请求失败或返回异常时显示点击重新加载的提示
     */
    private void initNoData() {
        // Hiding the swipe layout also hides the list inside it, and the retry click reverses
        // both.
        mSwipeRefreshWidget.setVisibility(View.GONE);
        tvNoDataClick.setVisibility(View.VISIBLE);
    }

    /**
     * Handler bound to the creating thread's looper: what 0 runs the delayed refresh and what 1
     * loads the next page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The spinner stops and the old rows are dropped before page 0 is requested,
                    // so the reply is not appended after stale rows.
                    mSwipeRefreshWidget.setRefreshing(false);
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 0;
                    requestRecommendData(0);
                    break;
                case 1:
                    // pageIndex is advanced before the request, and a failure here does not move
                    // it back.
                    pageIndex++;
                    requestRecommendData(pageIndex);
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // mIsRefreshing blocks list touches during the 1 s wait and until the reply or failure
        // clears it.
        mIsRefreshing = true;
        handler.sendEmptyMessageDelayed(0, 1000);
    }
}
