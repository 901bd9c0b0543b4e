/*
 * Shows one goods item's reviews in a pull-to-refresh list, fetched page by page from a REST
 * endpoint. initViews builds the adapter, and initDatas reads the goods id and member id from the
 * host activity, posts the first request and attaches the adapter. Each response is parsed into
 * goodsEvaluates, which holds only the latest page; those reviews are appended to
 * goodsEvaluatesList, and each review's appends go to disAppendlist. The parser keeps each
 * review's creation date in the date field, and the append parser computes day gaps from it.
 * Pulling down reloads page 0; pulling up requests the next page only after a full page.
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

/*
 * 商品详情:中评
 */
public class EvaluateMediumFragment extends BaseFragment {
    /**
     * Created once in initViews. Every data change below is followed by notifyDataSetChanged so
     * the list view redraws.
     */
    private EvaluateLvAdapter adapter;
    /**
     * 当前商品的评价集合
     */
    private List<GoodsEvaluate> goodsEvaluates = new ArrayList<>();
    /**
     * 评价界面显示的商品评价集合
     */
    private List<GoodsEvaluate> goodsEvaluatesList = new ArrayList<>();
    /**
     * Filled by parsedisAppendList across all loaded pages. Reviews without a disAppendList key
     * add nothing here. The list is cleared only on pull-down.
     */
    private List<GoodsEvaluate> disAppendlist = new ArrayList<>();
    /**
     * 最近解析的评价创建时间
     */
    public Date date;
    private Goods goods;
    private int goodsId;
    private int goodsMid;
    /**
     * Zero-based page number sent with each request. It is reset to 0 in initViews and on
     * pull-down, and incremented only on a pull-up after a full page.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * 评价为空
     */
    private TextView evaluateNull;
    private List<String> MIconUrls = new ArrayList<>();
    private PullToRefreshListView evaluateListLv;
    private TextView noHint;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        LogU.d("getLayout_m");
        return R.layout.fragment_evaluate_medium;
    }

    @Override
    protected void initViews() {
        pageSize = 10;
        // These lists are only ever cleared and refilled in place, never reassigned, so this one
        // adapter serves every page and every refresh.
        adapter = new EvaluateLvAdapter(this.getActivity(), goodsEvaluatesList, disAppendlist);
        pageIndex=0;
        noHint = (TextView) root.findViewById(R.id.no_hint);
        evaluateListLv = (PullToRefreshListView) root.findViewById(R.id.evaluate_medium);
        initPulltoRefreshView();
    }

    private void initPulltoRefreshView() {
        // BOTH enables pull-down at the start of the list for a reload and pull-up at the end for
        // the next page. The proxy flags below pick the end layout (false, true) and the start
        // layout (true, false).
        evaluateListLv.setMode(PullToRefreshBase.Mode.BOTH);
        evaluateListLv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");//pull to refresh
        evaluateListLv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");//refreshing
        evaluateListLv.getLoadingLayoutProxy(false, true).setReleaseLabel("完成加载");//release to refresh


        evaluateListLv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        evaluateListLv.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中");
        evaluateListLv.getLoadingLayoutProxy(true, false).setReleaseLabel("刷新完成");
        // The last-updated label is formatted once here with the current time; later pulls do not
        // change it.
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        evaluateListLv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
    }

    @Override
    protected void initEvents() {
        evaluateListLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // All three lists and the page index are reset before the request, so the page 0
                // response is appended to empty lists.
                goodsEvaluatesList.clear();
                goodsEvaluates.clear();
                disAppendlist.clear();
                pageIndex=0;
                getDataFromServer();
                // The indicator is closed by a fixed one-second timer, not by the response, so it
                // can close before the data arrives. The adapter is notified again at that point.
                new LVFinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上一页满一页时才加载下一页
                if(goodsEvaluates.size() == pageSize){
                    // Example: with pageSize 10, a last page of 10 parsed reviews moves the index
                    // from 0 to 1. A page of 7 sends no request, but the indicator is still closed
                    // below. goodsEvaluates counts only reviews that parsed without a
                    // JSONException.
                    pageIndex++;
                    getDataFromServer();
                }
                new LVFinishRefresh().execute();
            }
        });
    }


    @Override
    protected void initDatas() {
        // Must run before the request because it sets goodsId and goodsMid. If the activity
        // returns no goods, both stay 0 and are sent as "0".
        getDatafromActivity();
        getDataFromServer();
        // The request is asynchronous, so the adapter is attached here before any data has
        // arrived; onSuccess notifies it later.
        showEvaluateList();
    }

    private void getDataFromServer() {
        String url = "http://mall-open.store.example/router/rest/product/getEvaluationListByPid";
        RequestParams requestParams = new RequestParams();
        // Fixed values are sent with every page. Only id, memberId, pageIndex and pageSize vary
        // between requests.
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("id", String.valueOf(goodsId));
        requestParams.addBodyParameter("memberId", String.valueOf(goodsMid));
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        requestParams.addBodyParameter("pageSize", String.valueOf(pageSize));
        requestParams.addBodyParameter("discussProportion", "8");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                requestParams,
                new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String json = responseInfo.result.toString();
                        LogU.d("商品评价medium下载成功", responseInfo.result.toString());
                        // Cleared so it holds only this response's page, which onPullUpToRefresh
                        // compares with pageSize.
                        goodsEvaluates.clear();
                        parseEvaluateAllInfo(json);

                        // Appending instead of replacing is what builds up the pages. A response
                        // that fails to parse leaves goodsEvaluates empty and adds nothing.
                        goodsEvaluatesList.addAll(goodsEvaluates);
                        // The hint is based on the accumulated list, so an empty later page keeps
                        // it hidden once earlier pages had entries.
                        if (goodsEvaluatesList.size() == 0) {
                            noHint.setVisibility(View.VISIBLE);
                        } else {
                            noHint.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The callback can arrive after the fragment is detached. At that point
                        // getActivity() returns null and no Toast can be made.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！",
                                    Toast.LENGTH_SHORT).show();
                        }
                        LogU.d("商品评价medium下载失败", msg);
                    }
                });
    }


    public void parseEvaluateAllInfo(String json) {
        try {
            JSONObject evaluateAll = new JSONObject(json);
            if (evaluateAll != null) {
                // A response is used only when state exists and equals 0 and data exists;
                // otherwise nothing is parsed and the page stays empty. A JSONException here, such
                // as productEvaluate not being an array, is caught below and also leaves the page
                // empty.
                if (evaluateAll.has("state") && evaluateAll.getInt("state") == 0) {
                    if (evaluateAll.has("data")) {
                        JSONObject object = evaluateAll.getJSONObject("data");
                        LogU.d("dataallCount", object.toString());
                        // disRate is only logged; when it is missing an empty string is logged and
                        // productEvaluate is still parsed.
                        LogU.d("dataallCountdisratejson", object.optString("disRate"));
                        if (object.has("productEvaluate")) {
                            JSONArray evaluateList = object.getJSONArray("productEvaluate");
                            parseEvaluateList(evaluateList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            if (e != null) {
                LogU.d("parseEvaluateAllInfo解析有误", e.toString());
                e.printStackTrace();
            }
        }
    }

    public void parseEvaluateList(JSONArray evaluateList) {
        for (int i = 0; i < evaluateList.length(); i++) {
            try {
                // Each review has its own try, so a malformed entry is logged and skipped while
                // the rest of the array is still parsed.
                JSONObject goodsEvaluateJson = evaluateList.getJSONObject(i);
                LogU.d("商品评价下载成功", goodsEvaluateJson.toString());
                GoodsEvaluate goodsEvaluate = new GoodsEvaluate();
                // Reset for each review so that a missing or unparsable createTime cannot carry
                // the previous review's date into this review's append days.
                date = null;
                if (goodsEvaluateJson.has("mname")) {
                    goodsEvaluate.setMname(goodsEvaluateJson.getString("mname"));
                    LogU.d("商品评价用户名", goodsEvaluateJson.optString("account"));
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
                    // The main createTime is treated as a date only. " 00:00:00" is appended to
                    // match the pattern, which places it at midnight in the device's default time
                    // zone. If parsing fails, date stays null and the raw text is still stored.
                    String evaluatetime = goodsEvaluateJson.getString("createTime") + " 00:00:00";

                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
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
                if (goodsEvaluateJson.has("disAnon")) {
                    goodsEvaluate.setDisAnon(goodsEvaluateJson.getInt("disAnon"));
                }
                if (goodsEvaluateJson.has("imageUrl")) {
                    goodsEvaluate.setImageUrl(goodsEvaluateJson.getString("imageUrl"));
                }
                if (goodsEvaluateJson.has("account")) {
                    goodsEvaluate.setAccount(goodsEvaluateJson.getString("account"));
                }
                if (goodsEvaluateJson.has("disAppendList")) {
                    goodsEvaluate.setDisAppendList(goodsEvaluateJson.getString("disAppendList"));
                    // Runs after createTime above, so date is already set. A JSONException thrown
                    // here, such as when the value is not a JSON array, stops this review from
                    // being added. Appends parsed before the throw stay in disAppendlist.
                    parsedisAppendList(goodsEvaluateJson.getString("disAppendList"));
                }
                goodsEvaluates.add(goodsEvaluate);
                LogU.d("商品评价列表goodsEvaluates", goodsEvaluates.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                LogU.d("商品评价列表下载失败", e.toString());
            }

        }
    }

    private void parsedisAppendList(String disAppendList) throws JSONException {
        // The value arrives as a string and is parsed again here as an array of append objects.
        JSONArray disAppendListjsonarray = new JSONArray(disAppendList);
        if (disAppendListjsonarray.length() == 0) {
            // A single null placeholder stands for a review whose append array is empty. A
            // non-empty array adds one entry per item instead.
            disAppendlist.add(null);
        } else {
            for (int i = 0; i < disAppendListjsonarray.length(); i++) {
                GoodsEvaluate disAppend = new GoodsEvaluate();

                JSONObject disAppendjsonobject = disAppendListjsonarray.getJSONObject(i);
                if (disAppendjsonobject.has("createTime")) {
                    String disAppendTime = disAppendjsonobject.getString("createTime");
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // The main review's date is read below; parseEvaluateList parses createTime
                        // before calling this method, so that order must be kept. Without it the
                        // days are left unset.
                        Date date2 = df.parse(disAppendTime);
                        LogU.d("时间2", date2.getTime() + "");
                        LogU.d("时间2", date2.toString());
                        if (date != null) {
                            LogU.d("时间2", date.getTime() + "");
                            LogU.d("时间2", date.toString());
                            // 追评距首次评价的天数
                            long days = (date2.getTime() - date.getTime()) / (1000 * 3600 * 24);
                            disAppend.setDays(days);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The raw createTime text is kept even when parsing failed and days was left
                    // unset.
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
     * Waits about one second off the main thread, then ends the pull indicator and redraws the
     * list on the main thread. An interrupt only ends the wait early.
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
        evaluateListLv.setAdapter(adapter);
    }

    private void getDatafromActivity() {
        // Requires the host to be a GoodsDetailActivity; any other host makes this cast throw a
        // ClassCastException.
        goods = ((GoodsDetailActivity) getActivity()).getGoods();
        if (goods  != null) {
            Log.d("EvaluateallgetData", "getDatafromActivity: " + goods.toString());
            goodsId = goods.getId();
            goodsMid = goods.getMemberId();
            Log.d("goods", "getDatafromActivity: "+ goodsId);
            }
        }
}
