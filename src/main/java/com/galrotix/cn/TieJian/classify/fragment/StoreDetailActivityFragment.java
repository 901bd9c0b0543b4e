/*
 * Lists a store's on-sale goods in a non-scrolling grid, loaded page by page from a POST request
 * keyed by the store id mid. StoreDetailActivity owns the pull-to-refresh scroll view and calls
 * this fragment through two listener interfaces: pullDown and pullUp for refresh and paging, and
 * requestData when it has a store id. Each reply is parsed into Goods and appended to goodsLists,
 * which the grid adapter was given, while goodsList keeps only the latest page so pullUp can tell
 * whether more pages remain. Tapping a cell opens GoodsDetailActivity for that product.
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
 * 店铺详情——>所有商品
 */
public class StoreDetailActivityFragment extends BaseFragment implements AdapterView.OnItemClickListener, StoreDetailActivity.StoreScrollViewListener, StoreDetailActivity.SendDatatoFragmentListener {

    private static final String TAG = "StoreDetailAllFragment";
    private StoreDetailActivity storeDetailActivity;

    private String mid;
    private MyNoScrollGridView gvActivity;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private StoreDetailGoodsGvAdapter adapter;
    /**
     * Items from the most recent reply only; pullUp compares its size with pageSize.
     */
    private List<Goods> goodsList;
    /**
     * All items loaded since the last pullDown; grid positions index into this list.
     */
    private List<Goods> goodsLists;
    private int pageSize;//分页显示并下拉
    /**
     * Zero-based page number sent with each request.
     */
    private int pageIndex;
    private TextView noHint;


    @Override
    protected int getLayout() {
        return R.layout.fragment_storedetail_activity;
    }

    @Override
    protected void initViews() {
        storeDetailActivity = (StoreDetailActivity) getActivity();
        goodsList = new ArrayList<>();
        goodsLists = new ArrayList<>();
        adapter = new StoreDetailGoodsGvAdapter(getActivity());
        gvActivity = ((MyNoScrollGridView) root.findViewById(R.id.gv_storedetail_goods));
        noHint = (TextView) root.findViewById(R.id.storedetail_nogoodshint);
        gvActivity.setFocusable(false);//不走焦点
        pageIndex = 0;
        pageSize = 10;
        // The scroll view is looked up in the activity's layout, not in root, because the activity
        // owns it.
        pullToRefreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.storedetail_scrollview);
    }

    @Override
    protected void initEvents() {
        gvActivity.setOnItemClickListener(this);
        // Registering with the activity is what lets pullUp, pullDown and requestData be called.
        storeDetailActivity.setmyScrollViewListener(this);
        storeDetailActivity.setSendFragmentDataListener(this);
    }

    @Override
    protected void initDatas() {
        getDataFromActivity();
        Log.d(TAG, "initDatas: act  "+mid);
        // Without a mid, nothing is loaded until the activity calls requestData.
        if (mid != null){
            getStoreAllGoods();
            // The adapter gets goodsLists before the reply arrives; the callback later appends to
            // that list and calls notifyDataSetChanged.
            showAllGoods();
        }

    }

    private void getDataFromActivity() {
        mid = ((StoreDetailActivity) getActivity()).getMid();
    }


    //获取店铺所有商品
    private void getStoreAllGoods() {
        DialogUtils.showProgressDialog(getActivity());
        String url = "http://mall-open.shop.example/router/rest/product/getProduct";
        RequestParams body = new RequestParams();
        body.addBodyParameter("channelId", "45");
        body.addBodyParameter("mid", mid);
        Log.d(TAG, "getStoreAllGoods: mymid"+mid);
        body.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        body.addBodyParameter("pageSize", String.valueOf(pageSize));
        body.addBodyParameter("onSale", "1");
        body.addBodyParameter("productCatagory", "1");
        body.addBodyParameter("clearance", "1");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, body, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                LogU.d("请求店铺All所有商品成功", responseInfo.result.toString());
                String strResponseInfo = responseInfo.result.toString();
                // Replaced with this page's items, or with an empty list if the reply had a
                // non-zero state or failed to parse.
                goodsList = parseStoreAllGoods(strResponseInfo);
                LogU.d("goodsList", "" + goodsList.size());
                goodsLists.addAll(goodsList);
                // The hint depends on the accumulated list, so an empty later page does not show
                // it once earlier pages have items.
                if (goodsLists.size() == 0) {
                    noHint.setVisibility(View.VISIBLE);
                } else {
                    noHint.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogUtils.closeProgressDialog();
                // Undoes the increment pullUp made, so the next pull-up asks for the same page
                // again; page 0 stays 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                // The callback can arrive after the fragment has left its activity, when
                // getActivity() returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                LogU.d("请求店铺所有商品失败", s);
            }
        });
    }

    private void showAllGoods() {
        adapter.setDatas(goodsLists);
        gvActivity.setAdapter(adapter);
    }

    //解析商品数据
    private List<Goods> parseStoreAllGoods(String strResponseInfo) {
        List<Goods> datas = new ArrayList<>();
        try {
            JSONObject state = new JSONObject(strResponseInfo);
            if (state != null && 0 == state.getInt("state")) {
                JSONArray data = state.getJSONArray("data");
                if (data != null) {
                    // Every key below is required; a missing one throws, the loop stops, and the
                    // goods parsed so far are still returned.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    //GV点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions match goodsLists, the list the adapter was given.
        Goods goods = goodsLists.get(position);
        LogU.d("id=" + goods.getId());
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        // The product id is sent as a string under "productId".
        intent.putExtra("productId", "" + goods.getId());
        startActivity(intent);
    }

    @Override
    public void pullUp(PullToRefreshScrollView scrollView) {
        //请求数据
        if (goodsList.size() == pageSize) {
            pageIndex++;
            getStoreAllGoods();
        } else {
            //已加载全部
            pullToRefreshScrollView.getLoadingLayoutProxy(false,true).setPullLabel("已加载全部");
        }
        //刷新完成
        new GVFinishRefresh().execute();
    }

    @Override
    public void pullDown(PullToRefreshScrollView scrollView) {
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        //清空list
        goodsLists.clear();
        goodsList.clear();
        pageIndex = 0;
        //数据请求
        getStoreAllGoods();
        //刷新完成
        new GVFinishRefresh().execute();

    }

    @Override
    public void requestData(String mid) {
        // Uses the current pageIndex and appends to goodsLists as it stands, then hands the list
        // to the adapter again.
        this.mid = mid;
        Log.d(TAG, "requestData:ac "+mid);
        getStoreAllGoods();
        showAllGoods();
    }

    //下拉上拉刷新完成
    private class GVFinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // One-second pause on a background thread; an interruption just ends it early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, so the scroll view and adapter can be updated
            // here.
            pullToRefreshScrollView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }
    }
}
