/*
 * Shows a store's on-sale products in a paged grid, adding the next page on pull-up and reloading
 * from page zero on pull-down. The store id comes from the hosting StoreDetailActivity, either at
 * init or later through requestData. Each request posts the id and page number; the success
 * callback parses the JSON into Goods and appends them to goodsLists, which is the list handed to
 * the adapter. goodsList keeps only the most recent page, and pullUp compares its size with
 * pageSize to decide whether another page may exist. The pull-to-refresh view belongs to the
 * activity, and a one-second background task ends its refresh animation.
 */
package com.galrotix.cn.TieJian.classify.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.activity.StoreDetailActivity;
import com.galrotix.cn.TieJian.classify.adapter.StoreDetailGoodsGvAdapter;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.MyNoScrollGridView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the activity as both its scroll listener and its data listener in initEvents, so
 * pullUp, pullDown and requestData are driven from the activity.
 */
public class StoreDetailAllFragment extends BaseFragment implements AdapterView.OnItemClickListener, StoreDetailActivity.StoreScrollViewListener, StoreDetailActivity.SendDatatoFragmentListener {
    private static final String TAG = "StoreDetailAllFragment";
    private MyNoScrollGridView gvAllGoods;
    /**
     * Holds only the page from the latest successful response; it is replaced on each success, not
     * appended to.
     */
    private List<Goods> goodsList;
    private StoreDetailGoodsGvAdapter adapter;
    private String mid;
    private StoreDetailActivity storeDetailActivity;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private int pageSize;
    private int pageIndex;
    /**
     * Holds every page loaded since the last pull-down, in order. The adapter and onItemClick both
     * index this list, so grid positions match it.
     */
    private List<Goods> goodsLists;
    private TextView noHint;

    @Override
    protected int getLayout() {
        return R.layout.fragment_storedetail_all;
    }

    @Override
    protected void initViews() {
        // The cast fails unless the host is StoreDetailActivity. initEvents uses this reference,
        // so initViews must run before it.
        storeDetailActivity = (StoreDetailActivity) getActivity();
        goodsList = new ArrayList<>();
        goodsLists = new ArrayList<>();
        adapter = new StoreDetailGoodsGvAdapter(getActivity());
        noHint = (TextView) root.findViewById(R.id.storedetail_nogoodshint);
        gvAllGoods = (MyNoScrollGridView) root.findViewById(R.id.gv_storedetail_all);
        gvAllGoods.setFocusable(false);
        // Pages are counted from zero and sent as-is with each request.
        pageIndex = 0;
        pageSize = 10;
        // Found through the activity's layout rather than this fragment's root, because the scroll
        // view is not part of this fragment's own layout.
        pullToRefreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.storedetail_scrollview);
    }

    @Override
    protected void initEvents() {
        gvAllGoods.setOnItemClickListener(this);
        storeDetailActivity.setmyScrollViewListener(this);
        storeDetailActivity.setSendFragmentDataListener(this);
    }

    @Override
    protected void initDatas() {
        getDataFromActivity();
        Log.d(TAG, "initDatas: all  "+mid);
        // A null mid means the activity has no store id yet, and loading then waits for
        // requestData.
        if (mid!=null){
            getStoreAllGoods();
            // The adapter is bound to goodsLists while the request is still in flight. The
            // callback later fills that same list and notifies the adapter.
            showAllGoods();
        }
    }

    private void getDataFromActivity() {
        mid = ((StoreDetailActivity) getActivity()).getMid();
    }

    //  获取店铺所有商品
    private void getStoreAllGoods() {
        // The dialog opened here is closed in both onSuccess and onFailure.
        DialogUtils.showProgressDialog(getActivity());
        String url = "http://mall-open.shop.example/router/rest/product/getProduct";
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", String.valueOf(mid));
        params.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        params.addBodyParameter("onSale", "1");
        params.addBodyParameter("productCatagory", "1");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                LogU.d("请求店铺All所有商品成功", responseInfo.result.toString());
                String strResponseInfo = (String) responseInfo.result.toString();

                // An empty list comes back on a non-zero state or an early parse error, so pullUp
                // treats it as a short, final page.
                goodsList = parseStoreAllGoods(strResponseInfo);
                LogU.d("goodsList",""+goodsList.size());
                // Appending rather than replacing lets pages build up. pullDown clears this list
                // before starting over.
                goodsLists.addAll(goodsList);
                // The hint depends on the running total, not on the latest page. An empty third
                // page after 20 items therefore keeps the hint hidden.
                if (goodsLists.size()==0){
                    noHint.setVisibility(View.VISIBLE);
                } else {
                    noHint.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.closeProgressDialog();
                // This undoes pullUp's increment, so the next pull-up asks for the same page
                // again. The guard keeps the first page at zero.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                // The callback can arrive after the fragment has detached, when getActivity()
                // returns null and no toast can be shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                LogU.d("请求店铺所有商品失败", msg);
            }

        });

    }

    private void showAllGoods() {
        adapter.setDatas(goodsLists);
        gvAllGoods.setAdapter(adapter);
    }

    //    解析商品全部信息
    private List<Goods> parseStoreAllGoods(String strResponseInfo) {
        List<Goods> datas = new ArrayList<Goods>();
        try {
            JSONObject object = new JSONObject(strResponseInfo);
            if (object != null) {
                // Any state other than 0 yields an empty list.
                if (object.getInt("state") == 0) {
                    JSONArray array = object.getJSONArray("data");
                    if (array != null) {
                        // Every listed key is required. A missing key or a wrong type throws
                        // JSONException, which leaves the loop and returns only the items parsed
                        // before it.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Goods goods = new Goods();
                            goods.setName(jsonObject.getString("name"));
                            goods.setPrice(jsonObject.getString("price"));
                            goods.setBuys(jsonObject.getInt("buys"));
                            goods.setId(jsonObject.getInt("id"));
                            goods.setCompanyName(jsonObject.getString("companyName"));
                            goods.setMemberId(jsonObject.getInt("memberId"));
                            goods.setStock(jsonObject.getInt("stock"));
                            goods.setProductCode(jsonObject.getString("productCode"));
                            goods.setActivePrice(jsonObject.getString("activePrice"));
                            goods.setActiveState(jsonObject.getInt("activeState"));
                            goods.setActiveType(jsonObject.getInt("activeType"));
                            goods.setDetailDesc(jsonObject.getString("detailDesc"));
                            goods.setShortDesc(jsonObject.getString("shortDesc"));
                            goods.setImagePostTime(jsonObject.getString("imagePostTime"));
                            datas.add(goods);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly into goodsLists because the adapter shows that same list.
        Goods goods = goodsLists.get(position);
        LogU.d("id=" + goods.getId());
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("productId", "" + goods.getId());
        startActivity(intent);
    }

    @Override
    public void pullUp(PullToRefreshScrollView scrollView) {
        //判断是否已全部加载
        if (goodsList.size() == pageSize) {
            //没有加载完成的
            pageIndex++;
            // A full page of 10 means more may follow. For example, 23 items arrive as 10, 10 and
            // 3, and the label switches after the 3. With exactly 20, one more request returns an
            // empty page before the label switches.
            getStoreAllGoods();

        } else {
            //已全部加载
            pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("已加载全部");
        }

        // This runs whether or not a request was sent. It ends the refresh indicator after a fixed
        // second, however long the response takes.
        new GVFinishRefresh().execute();
    }

    @Override
    public void pullDown(PullToRefreshScrollView scrollView) {
        // Restores the pull-up label that pullUp may have switched to the all-loaded text.
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        // Both lists are emptied so old items leave the grid, and pullUp sees a short last page
        // until page 0 returns.
        goodsLists.clear();
        goodsList.clear();
        pageIndex = 0;
        getStoreAllGoods();
        new GVFinishRefresh().execute();
    }

    @Override
    public void requestData(String mid) {
        Log.d(TAG, "requestData:all "+mid);
        // Called by the activity when the store id becomes available. Unlike pullDown, it neither
        // resets pageIndex nor clears goodsLists.
        this.mid = mid;
        getStoreAllGoods();
        showAllGoods();
    }

//    控制刷新
    private class GVFinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps off the UI thread; onPostExecute then runs on the UI thread, where views
                // may be touched.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pullToRefreshScrollView.onRefreshComplete();
            // Redraws the grid once more after the delay, covering any items appended during it.
            adapter.notifyDataSetChanged();
        }
    }
}
