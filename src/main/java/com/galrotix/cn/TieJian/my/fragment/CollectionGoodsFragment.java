/*
 * Shows the member's favourite goods in a RecyclerView with swipe-to-refresh and bottom-of-list
 * paging, 20 per page. Pulling down, or scrolling to rest on the last item, sends a delayed
 * message to handler. The handler resets or increments pageIndex and calls requestDatas.
 * requestDatas parses the reply with parseCollectionListInfo and appends it to the adapter's list.
 * It also shows or hides the footer and the no-data hint depending on how many rows came back.
 * From a row, the user can open the goods detail screen, share links built from the row's fields,
 * or confirm a removal that deletes the row locally once the server reports state 0.
 */
package com.galrotix.cn.TieJian.my.fragment;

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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.entity.GoodsCollection;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.classify.utils.ShareUtils;
import com.galrotix.cn.TieJian.my.adapter.CollectionGoodsAdapter;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品收藏
 */
public class CollectionGoodsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private CollectionGoodsAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position of the last visible row, updated on every scroll and compared with the item
     * count to detect the bottom.
     */
    private int lastVisibleItem;
    /**
     * Rows of the most recent page; null when parsing produced nothing.
     */
    private List<GoodsCollection> collectionlist;
    private TextView noDataHint;
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected int getLayout() {
        return R.layout.fragment_collection_goods;
    }

    @Override
    protected void initViews() {
        noDataHint = (TextView) root.findViewById(R.id.tv_nodatahint);
        mSwipeRefreshWidget = (SwipeRefreshLayout) root.findViewById(R.id.swipe_collection_goods);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rcy_collection_goods);
    }

    @Override
    protected void initEvents() {
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches while a refresh is running, so the list can't be
                // scrolled or tapped until it ends.
                return mSwipeRefreshWidget.isRefreshing();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped, the last visible position is the last
                // adapter item, and no refresh is running. For example, with getItemCount 21 and
                // lastVisibleItem 20, 20 + 1 == 21 triggers paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == adapter.getItemCount() && !mSwipeRefreshWidget.isRefreshing()) {
                    adapter.showFootView();
                    // After 2 seconds, message 1 makes the handler move to the next page and
                    // request it.
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition needs mLayoutManager, which initDatas sets on the
                // RecyclerView.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void initDatas() {
        mSwipeRefreshWidget.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CollectionGoodsAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CollectionGoodsAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                // The clicked row is looked up by position in the adapter's list; its fcode goes
                // to the detail screen as "productId".
                GoodsCollection data = (GoodsCollection) adapter.getList().get(postion);
                if (data != null) {
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                    intent.putExtra("productId", data.getFcode());
                    startActivity(intent);
                }
            }

            @Override
            public void onShareClick(View view, int position) {
                GoodsCollection data = (GoodsCollection) adapter.getList().get(position);
                // Both links are built from the row's convert time, class, brand and fcode. The
                // share text is "商品推荐：" followed by the name and the page link.
                String imgUrl = "http://img.shop.example/45/pimg/" + data.getConvertProductTime() + "/" + data.getFcode() + "/p1_200_200.jpg";
                String webUrl = "http://www.shop.example/item/" + data.getClassId() + "/" + data.getBrandId() + "/" + data.getFcode() + ".html";
                ShareUtils.showOnekeyshare(getActivity(), data.getName(), imgUrl, webUrl, "商品推荐：" + data.getName() + webUrl, null, webUrl, null, webUrl);
            }

            @Override
            public void onDeleteCollection(View view, final int position) {
                final GoodsCollection data = (GoodsCollection) adapter.getList().get(position);
                DialogUtils.showOkCancelDialog(getActivity(), "您确定要删除收藏吗？");
                // The listener is set on the dialog held in DialogUtils.dialog right after it is
                // shown; deletion only starts from its callback.
                DialogUtils.dialog.setOnMyListener(new DialogUtils.MyDialog.OnMyListener() {
                    @Override
                    public void callback() {
                        // position is the one captured when delete was tapped, and it is used
                        // again when the reply arrives.
                        deleteCollection(data.getFcode(), position);
                    }
                });
            }
        });
        requestDatas(pageIndex);
    }

    /**
     * 删除收藏商品
     */
    private void deleteCollection(String goodsId, final int position) {
        String url = "http://api.shop.example/router/rest/member/removeFavory";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("codeType", "1");
        // Besides the member id and code type, the request carries the fixed "ids" value and the
        // goods fcode.
        requestParams.addBodyParameter("ids", "0000");
        requestParams.addBodyParameter("fcode", String.valueOf(goodsId));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The reply can arrive after the fragment is detached; with no activity, there are
                // no toasts and no list changes.
                if (getActivity() == null) return;
                String json = responseInfo.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Toast.makeText(getActivity(), "删除收藏成功！", Toast.LENGTH_SHORT).show();
                        // The row is dropped locally at the captured position instead of reloading
                        // the page.
                        adapter.getList().remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "删除收藏失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "删除收藏失败！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "删除收藏失败！", Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(), "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * pageIndex is final so the callback can tell whether this reply is for the first page.
     */
    private void requestDatas(final int pageIndex) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        params.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/getProductFavoryList", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("请求收藏商品列表成功", responseInfo.result.toString());
                String strCollectionList = responseInfo.result.toString();
                collectionlist = parseCollectionListInfo(strCollectionList);
                // An empty or unparsable page shows the no-data hint only when it is page 0, and
                // hides the footer on any page.
                if (collectionlist == null || collectionlist.size() == 0) {
                    if (pageIndex == 0) {
                        noDataHint.setVisibility(View.VISIBLE);
                    }

                    adapter.hideFootView();
                } else {
                    // A short page marks the end: for example, 7 rows is fewer than 20, so the
                    // footer is hidden. A full 20-row page keeps it for the next load.
                    if (collectionlist.size() < pageSize) {
                        adapter.hideFootView();
                    }
                    noDataHint.setVisibility(View.GONE);
                    // Rows are appended, so pages build up; a refresh clears the list in handler
                    // case 0 before asking again.
                    adapter.getList().addAll(collectionlist);
                    adapter.notifyDataSetChanged();
                }
                // The spinner is stopped on every success path, and in onFailure as well.
                mSwipeRefreshWidget.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "服务器异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                // On failure the footer is hidden too, so the bottom of the list doesn't keep
                // showing it.
                adapter.hideFootView();
                mSwipeRefreshWidget.setRefreshing(false);
            }
        });
    }

    /**
     * 解析收藏列表
     */
    private List<GoodsCollection> parseCollectionListInfo(String str) {
        JSONArray arrayCollection;
        JSONObject objCollectionInfo = null;
        List<GoodsCollection> collectionList = null;
        if (str != null && !str.equals("")) {
            try {
                objCollectionInfo = new JSONObject(str);
                // getString turns a numeric 0 into "0", so state passes whether it is a number or
                // a string.
                if (objCollectionInfo.has("state") && objCollectionInfo.getString("state").equals("0")) {
                    arrayCollection = objCollectionInfo.getJSONArray("data");
                    LogU.d("收藏列表", "arrayCollection:" + arrayCollection);
                    if (arrayCollection != null && arrayCollection.length() > 0) {
                        TypeToken<List<GoodsCollection>> tt = new TypeToken<List<GoodsCollection>>() {
                        };
                        collectionList = new Gson().fromJson(arrayCollection.toString(), tt.getType());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return collectionList;
    }

    @Override
    public void onRefresh() {
        // The refresh itself happens 2 seconds later, when the handler gets message 0.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed messages are dropped so a refresh or load can't run against the views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * what 0 is a full refresh from page 0 and what 1 loads the next page. Both call requestDatas,
     * whose callback stops the spinner.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 下拉刷新
                    mSwipeRefreshWidget.setRefreshing(true);
                    // The old rows are cleared and the page reset before the request, so page 0
                    // takes their place.
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 0;
                    requestDatas(pageIndex);
                    break;
                case 1:
                    // 上拉加载
                    pageIndex++;
                    requestDatas(pageIndex);
                    break;
            }
        }
    };
}
