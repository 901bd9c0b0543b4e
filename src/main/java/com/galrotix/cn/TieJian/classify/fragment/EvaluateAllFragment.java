/*
 * Shows every evaluation of one product as a paged, pull-to-refresh list. initDatas reads the
 * product's id and member id from the host activity, posts a page request, and attaches the
 * adapter. Each successful response is parsed into GoodsEvaluate objects and appended to
 * goodsEvaluatesList, which the adapter displays. Follow-up entries from each evaluation's
 * disAppendList go into disAppendlist in parallel. Pulling down clears all lists and reloads page
 * 0. Pulling up asks for the next page only while the latest page was full.
 */
package com.galrotix.cn.TieJian.classify.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.adapter.EvaluateLvAdapter;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.entity.GoodsEvaluate;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateAllFragment extends BaseFragment {
    /**
     * Holds only the most recent page returned by the server; pull-up compares its size with
     * pageSize to decide whether another page may exist.
     */
    private List<GoodsEvaluate> goodsEvaluates = new ArrayList<GoodsEvaluate>();
    /**
     * Accumulates every loaded page and is the same list instance given to the adapter, so it must
     * be cleared and filled in place, never reassigned.
     */
    private List<GoodsEvaluate> goodsEvaluatesList = new ArrayList<GoodsEvaluate>();
    /**
     * Follow-up entries handed to the adapter alongside the evaluations: one null for each
     * evaluation whose append array is empty, otherwise one entry per array element.
     */
    private List<GoodsEvaluate> disAppendlist = new ArrayList<GoodsEvaluate>();
    private TextView evaluateNull;
    private PullToRefreshListView evaluateListLv;
    private EvaluateLvAdapter adapter;
    private int pageIndex;
    private int pageSize;
    private Goods goods;
    private int goodsId;
    private int goodsMid;
    private TextView noHint;
    private List<String> MIconUrls = new ArrayList<>();
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_evaluate_all;
    }

    @Override
    protected void initViews() {
        // pageSize must be set before any request, since it is sent as a parameter and is the
        // threshold for loading more pages; pageIndex starts at 0 for the first page.
        pageSize=10;
        // The adapter keeps references to both lists, so later additions become visible after
        // notifyDataSetChanged.
        adapter=new EvaluateLvAdapter(getActivity(),goodsEvaluatesList,disAppendlist);
        pageIndex=0;
        noHint = (TextView) root.findViewById(R.id.no_hint);
        evaluateListLv = (PullToRefreshListView) root.findViewById(R.id.evaluate_all);
        initPulltoRefreshView();
    }

    private void initPulltoRefreshView() {
        evaluateListLv.setMode(PullToRefreshBase.Mode.BOTH);


        // The (false, true) proxy is the footer shown when pulling up; the (true, false) proxy
        // below is the header shown when pulling down.
        evaluateListLv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        evaluateListLv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
        evaluateListLv.getLoadingLayoutProxy(false, true).setReleaseLabel("完成加载");

        evaluateListLv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        evaluateListLv.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中");
        evaluateListLv.getLoadingLayoutProxy(true, false).setReleaseLabel("刷新完成");

        // The last-updated text is computed once here, so it shows when the view was set up, not
        // when data last arrived.
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        evaluateListLv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
    }

    @Override
    protected void initEvents() {
        evaluateListLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // All three lists and the page counter are reset before fetching page 0, so the
                // refreshed list does not repeat earlier rows.
                goodsEvaluatesList.clear();
                goodsEvaluates.clear();
                disAppendlist.clear();
                pageIndex=0;
                getDataFromServer();
                // The task closes the refresh indicator after a fixed one-second wait, independent
                // of when the request finishes; the response handler notifies the adapter again
                // when data arrives.
                new LVFinishRefresh().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A full page suggests more may follow. For example, with pageSize 10, a last page
                // of 7 items stops further requests, and the indicator is still closed below.
                if(goodsEvaluates.size()==pageSize){
                    pageIndex++;
                    getDataFromServer();
                }
                new LVFinishRefresh().execute();

            }
        });
    }

    @Override
    protected void initDatas() {
        // The ids must be read before the request is built, and showEvaluateList relies on
        // initViews having created the list view.
        getDatafromActivity();
        getDataFromServer();
        showEvaluateList();
    }

    private void getDataFromServer() {
        DialogUtils.showProgressDialog(getActivity());
        // The product id, the member id, the page index and the page size vary per request;
        // channelId and type are fixed values.
        String url = "http://mall-open.example/router/rest/product/getEvaluationListByPid";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("id", String.valueOf(goodsId));
        requestParams.addBodyParameter("memberId", String.valueOf(goodsMid));
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        requestParams.addBodyParameter("pageSize", String.valueOf(pageSize));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                String json = responseInfo.result.toString();
                LogU.d("商品评价All下载成功", responseInfo.result.toString());
                // The parsed page replaces goodsEvaluates and is then appended to the displayed
                // list; a parse failure yields an empty page, which also stops pull-up paging.
                goodsEvaluates=parseEvaluateAllInfo(json);
                goodsEvaluatesList.addAll(goodsEvaluates);
                // The empty hint depends on the accumulated list, so it appears only when no page
                // has produced any evaluation.
                if (goodsEvaluatesList.size() == 0) {
                    noHint.setVisibility(View.VISIBLE);
                } else {
                    noHint.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback can arrive after the fragment is detached, when getActivity returns
                // null and no toast can be shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"抱歉！网络异常，请稍后再试！",Toast.LENGTH_SHORT).show();
                }
                DialogUtils.closeProgressDialog();
                LogU.d("商品评价All下载失败", msg);
            }
        });



    }
    /**
     * Set from each evaluation's createTime in parseEvaluateList and read in parsedisAppendList to
     * compute the day gap for that evaluation's follow-ups.
     */
    public Date date ;
    /**
     * Returns an empty list unless the response has state 0 and a data object. Any JSONException
     * here, including a missing or non-object disRate, also results in an empty list.
     */
    public List<GoodsEvaluate> parseEvaluateAllInfo(String json) {
        List<GoodsEvaluate> datas= new ArrayList<GoodsEvaluate>();
        try {
            JSONObject evaluateAll=new JSONObject(json);
            if (evaluateAll != null && evaluateAll.has("state") && evaluateAll.getInt("state") == 0
                    && evaluateAll.has("data")) {
                JSONObject object = evaluateAll.getJSONObject("data");
               LogU.d("dataallCount", object.toString());
                JSONObject disRateJson = object.getJSONObject("disRate");
                String disRate = object.getString("disRate");
                if (object.has("productEvaluate")) {
                    JSONArray evaluateList = object.getJSONArray("productEvaluate");
                  datas =parseEvaluateList(evaluateList);
                }
            }
        }catch (JSONException e){
            if(e!=null) {
                LogU.d("parseEvaluateAllInfo解析有误",e.toString());
                e.printStackTrace();
            }
        }
        return datas ;
    }

    private void getMIconUrl(String arrayImageList) {
        String[] url_MIcons=arrayImageList.split(",");
    }

    /**
     * Each element is parsed in its own try, so a malformed element is skipped and the rest are
     * kept; only fields present in the JSON are set.
     */
    public List<GoodsEvaluate> parseEvaluateList(JSONArray evaluateList) {
        List<GoodsEvaluate> datas= new ArrayList<GoodsEvaluate>();
            for (int i = 0; i < evaluateList.length(); i++) {
                try {
                    JSONObject goodsEvaluateJson = evaluateList.getJSONObject(i);
                    LogU.d("商品评价下载成功", goodsEvaluateJson.toString());
                    GoodsEvaluate goodsEvaluate = new GoodsEvaluate();
                    if (goodsEvaluateJson.has("mname")) {
                        goodsEvaluate.setMname(goodsEvaluateJson.getString("mname"));

                        LogU.d("商品评价用户名", goodsEvaluateJson.getString("mname"));
                    }
                    if (goodsEvaluateJson.has("disContent")) {
                        LogU.d("商品评价内容", goodsEvaluateJson.getString("disContent"));
                        goodsEvaluate.setDisContent(goodsEvaluateJson.getString("disContent"));
                    }
                    if (goodsEvaluateJson.has("skuProperty")) {
                        goodsEvaluate.setSkuProperty(goodsEvaluateJson.getString("skuProperty"));
                    }

                    if (goodsEvaluateJson.has("updateTime")) {
                        goodsEvaluate.setUpdateTime(goodsEvaluateJson.getString("updateTime"));
                    }
                    if (goodsEvaluateJson.has("createTime")) {
                        // createTime arrives as a date only, so a midnight time is appended to
                        // match the full pattern. The resulting Date is the base for the follow-up
                        // day counts.
                        String evaluatetime = goodsEvaluateJson.getString("createTime") + " 00:00:00";
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // If this evaluation has no createTime, date keeps the previous
                            // evaluation's value, and its follow-ups are measured from that.
                            date = df.parse(evaluatetime);
                            LogU.d("时间1", date.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        goodsEvaluate.setCreateTime(goodsEvaluateJson.getString("createTime"));
                    }
                    if (goodsEvaluateJson.has("disScore")) {
                        goodsEvaluate.setDisScore(goodsEvaluateJson.getInt("disScore"));
                    }
                    if (goodsEvaluateJson.has("account")) {
                        goodsEvaluate.setAccount(goodsEvaluateJson.getString("account"));
                    }
                    if (goodsEvaluateJson.has("imageUrl")) {
                        goodsEvaluate.setImageUrl(goodsEvaluateJson.getString("imageUrl"));
                    }
                    if (goodsEvaluateJson.has("disAnon")) {
                        goodsEvaluate.setDisAnon(goodsEvaluateJson.getInt("disAnon"));
                    }
                    if (goodsEvaluateJson.has("disAppendList")) {
                        goodsEvaluate.setDisAppendList(goodsEvaluateJson.getString("disAppendList"));
                        // This runs after createTime in the same iteration, so date already refers
                        // to this evaluation when follow-up gaps are computed.
                        parsedisAppendList(goodsEvaluateJson.getString("disAppendList"));
                    }
                    datas.add(goodsEvaluate);
                    LogU.d("商品评价列表goodsEvaluates", goodsEvaluates.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogU.d("商品评价列表下载失败", e.toString());
                }
            }
        return datas;

    }

    private void parsedisAppendList(String disAppendList) throws JSONException {
        JSONArray disAppendListjsonarray = new JSONArray(disAppendList);
        // The null placeholder gives an evaluation without follow-ups an entry in the parallel
        // list.
        if(disAppendListjsonarray.length()==0){
            disAppendlist.add(null);
        }else{
            for (int i = 0; i < disAppendListjsonarray.length(); i++) {
            GoodsEvaluate disAppend = new GoodsEvaluate();
            JSONObject disAppendjsonobject = disAppendListjsonarray.getJSONObject(i);

            if (disAppendjsonobject.has("createTime")) {
                String disAppendTime = disAppendjsonobject.getString("createTime");
                // Follow-up times are parsed with the full date-time pattern and no suffix. A
                // value without a time part throws ParseException, so days stays unset while
                // createTime is still stored.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date2 = null ;
                try {
                    date2 = df.parse(disAppendTime);
                    if (date != null) {
                        LogU.d("时间2", "" + date.getTime());
                        LogU.d("时间2", date.toString());
                    }
                    LogU.d("时间2", "" + date2.getTime());
                    LogU.d("时间2", date2.toString());
                    if (date != null) {
                        // The whole-day gap is truncated by integer division: 172800000 ms gives
                        // 2, and 36 hours (129600000 ms) gives 1. A follow-up dated before its
                        // evaluation gives a negative count.
                        long days = (long) ((date2.getTime() - date.getTime())/1000/60/60/24);
                        disAppend.setDays(days);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                disAppend.setCreateTime(disAppendjsonobject.getString("createTime"));
            }
            if (disAppendjsonobject.has("disContent")) {
                disAppend.setDisContent(disAppendjsonobject.getString("disContent"));
            }
            disAppendlist.add(disAppend);
        }
        }
    }
    /**
     * Sleeps on a background thread, then closes the pull indicator and refreshes the list on the
     * UI thread.
     */
    private class LVFinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            evaluateListLv.onRefreshComplete();
            adapter.notifyDataSetChanged();
        }
    }

    private void showEvaluateList() {
        LogU.d("showEvaluateList():goodsEvaluatesList:" + goodsEvaluatesList.size());
        LogU.d("showEvaluateList():goodsEvaluates:" + goodsEvaluates.size());
        // Setting the adapter here, after the request is sent, is enough because the response
        // updates the shared list and notifies the adapter.
        evaluateListLv.setAdapter(adapter);
    }
    private void getDatafromActivity() {
        // The host must be a GoodsDetailActivity, or the cast throws. If it has no goods, goodsId
        // and goodsMid stay 0 and the request is still sent with those values.
        goods = ((GoodsDetailActivity) getActivity()).getGoods();
        if (goods!=null) {
            Log.d("EvaluateallgetData", "getDatafromActivity: " + goods.toString());
            goodsId = goods.getId();
            goodsMid = goods.getMemberId();
            Log.d("goods", "getDatafromActivity: " + goodsMid);

        }
    }
}
