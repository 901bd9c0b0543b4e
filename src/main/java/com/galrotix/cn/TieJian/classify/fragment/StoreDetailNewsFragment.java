/*
 * Shows a store's newly listed goods in a non-scrolling grid inside the host StoreDetailActivity's
 * pull-to-refresh scroll view, loading them one page at a time by POST. The fragment registers
 * with the activity as both its scroll listener and its data listener. It starts loading once it
 * has the store id, either from the activity in initDatas or later through requestData. Each
 * response is parsed into goodsList and appended to goodsLists, which is the list the grid adapter
 * displays. Pull-down resets to page 0, pull-up asks for the next page only while the last page
 * came back full, and a tap opens the detail screen for that item.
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

public class StoreDetailNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, StoreDetailActivity.StoreScrollViewListener, StoreDetailActivity.SendDatatoFragmentListener{

    private static final String TAG = "StoreDetailAllFragment";
    private StoreDetailActivity storeDetailActivity;
    private MyNoScrollGridView gvNews;
    private StoreDetailGoodsGvAdapter adapter;
    /**
     * Zero-based page to request next; pullUp advances it, a failed request steps it back, and
     * pullDown resets it to 0.
     */
    private int pageIndex;
    /**
     * Holds only the items from the most recent response, because each success replaces it; pullUp
     * compares its size with pageSize.
     */
    private List<Goods> goodsList;
    /**
     * Accumulates every page loaded since the last reset; this is the list given to the adapter
     * and indexed by onItemClick.
     */
    private List<Goods> goodsLists;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private int pageSize;
    private TextView noHint;
    /**
     * Sent as the mid request parameter; initDatas only starts loading when this is non-null.
     */
    private String mid;


    @Override
    protected int getLayout() {
        return R.layout.fragment_storedetail_news;
    }

    @Override
    protected void initViews() {

        storeDetailActivity = (StoreDetailActivity) getActivity();
        goodsList = new ArrayList<>();
        goodsLists = new ArrayList<>();
        adapter = new StoreDetailGoodsGvAdapter(getActivity());
        noHint = (TextView) root.findViewById(R.id.storedetail_nogoodshint);
        gvNews = (MyNoScrollGridView) root.findViewById(R.id.gv_storedetail_goods);
        gvNews.setFocusable(false);
        pageIndex = 0;
        pageSize = 10;
        // The scroll view is part of the activity's layout rather than this fragment's root, so it
        // is found through getActivity().
        pullToRefreshScrollView = (PullToRefreshScrollView) getActivity().findViewById(R.id.storedetail_scrollview);

    }

    @Override
    protected void initEvents() {

        gvNews.setOnItemClickListener(this);
        storeDetailActivity.setmyScrollViewListener(this);
        storeDetailActivity.setSendFragmentDataListener(this);

    }

    @Override
    protected void initDatas() {
        getDataFromActivity();
        Log.d(TAG, "initDatas: new  "+mid);
        // With no id yet no request is made, and loading waits until the activity calls
        // requestData.
        if (mid != null){
            getStoreAllGoods();
            // Binds the adapter right after the request is sent; the grid fills when the response
            // arrives and calls notifyDataSetChanged.
            showAllGoods();
        }

    }

    private void getDataFromActivity() {
        StoreDetailActivity activity = (StoreDetailActivity) getActivity();
        mid = activity.getMid();
    }

    private void getStoreAllGoods() {
        // The dialog is closed in both onSuccess and onFailure.
        DialogUtils.showProgressDialog(getActivity());
        String url = "http://api.shop.example/router/rest/product/getProduct";
        RequestParams params = new RequestParams();
        // These filter values are the same for every page; only mid, pageIndex and pageSize vary
        // between calls.
        params.addBodyParameter("channelId","45");
        params.addBodyParameter("mid", String.valueOf(mid));
        Log.d(TAG, "getStoreAllGoods: mymid" + mid);
        params.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        params.addBodyParameter("onSale","1");
        params.addBodyParameter("productCatagory", "1");
        params.addBodyParameter("newListing","1");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                LogU.d("请求店铺All所有商品成功",responseInfo.result.toString());
                String strResponseInfo = responseInfo.result.toString();     //将ResponseInfo装换为字符串
                // Replaces goodsList rather than extending it, so goodsList always reflects just
                // this page.
                goodsList = parseStoreAllGoods(strResponseInfo);
                LogU.d("goodsList",""+goodsList.size());
                goodsLists.addAll(goodsList);
                // Checks the accumulated list, so an empty later page does not bring the hint back
                // while earlier items are still shown.
                if (goodsLists.size() == 0){
                    noHint.setVisibility(View.VISIBLE);
                } else {
                    noHint.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.closeProgressDialog();
                // Stepping back lets the next pull-up request the same page again; it never goes
                // below 0.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                // The response can arrive after the fragment is detached, in which case
                // getActivity() is null and no toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
                LogU.d("请求店铺所有商品失败",msg);
            }
        });

    }

    private void showAllGoods() {
        adapter.setDatas(goodsLists);
        gvNews.setAdapter(adapter);

    }


    /**
     * Returns an empty list when the state is not 0. A missing or mistyped field throws
     * JSONException, which ends the loop, so items parsed before the bad element are still
     * returned.
     */
    private List<Goods> parseStoreAllGoods(String strResponseInfo) {

        List<Goods> datas = new ArrayList<>();


        try {
            JSONObject object = new JSONObject(strResponseInfo);
            if (object != null){
                int state = object.getInt("state");
                if (state == 0){

                    JSONArray array = object.getJSONArray("data");
                    if (array != null){
                        for (int i = 0; i<array.length();i++){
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
        // Positions line up with goodsLists because that is the list passed to the adapter in
        // showAllGoods.
        Goods goods = goodsLists.get(position);
        LogU.d("id="+goods.getId());
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("productId", goods.getId()+"");
        startActivity(intent);


    }

    @Override
    public void pullUp(PullToRefreshScrollView scrollView) {
        // A full page means more may exist. With pageSize 10, a last response of 10 items requests
        // the next page, while 7 items only relabels the footer.
        if (goodsList.size() == pageSize){
            pageIndex ++;
            getStoreAllGoods();
        } else{
            pullToRefreshScrollView.getLoadingLayoutProxy(false,true).setPullLabel("已加载全部");
        }
        // Ends the refresh indicator about one second later, whether or not the request has
        // finished.
        new GVFinishRefresh().execute();

    }

    @Override
    public void pullDown(PullToRefreshScrollView scrollView) {
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        // Both lists are cleared so the grid empties immediately and the next pullUp sees a size
        // of 0 until page 0 returns.
        goodsLists.clear();
        goodsList.clear();
        pageIndex=0;
        getStoreAllGoods();
        new GVFinishRefresh().execute();
    }

    @Override
    public void requestData(String mid) {
        Log.d(TAG, "requestData:new "+mid);
        this.mid = mid;
        getStoreAllGoods();
        showAllGoods();

    }

    // Ends the pull-to-refresh state after a short delay
    private class GVFinishRefresh extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps off the main thread; an interruption just ends the delay early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the delay, stopping the pull animation and redrawing the
            // grid from goodsLists.
            pullToRefreshScrollView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }

    }
}
