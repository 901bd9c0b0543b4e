/*
 * Shows a paged, pull-to-refresh list of product evaluations for the goods held by the hosting
 * GoodsDetailActivity. initDatas reads the goods id and member id from that activity, posts a
 * request with the current pageIndex and pageSize, and binds the adapter. Each response is parsed
 * into goodsEvaluates, the latest page, which is then appended to goodsEvaluatesList, while
 * follow-up entries go into disAppendlist; the adapter reads both lists. Pull down clears all
 * three lists and reloads page 0, and pull up asks for the next page only when the last page came
 * back full. After either gesture, LVFinishRefresh waits about a second, then ends the refresh
 * animation and notifies the adapter.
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

public class EvaluateBadFragment extends BaseFragment {

    private PullToRefreshListView evaluateListLv;


    private TextView evaluateNull;
    private Goods goods;
    /**
     * Holds only the most recently parsed page; its size compared with pageSize decides whether a
     * pull up requests another page.
     */
    private List<GoodsEvaluate> goodsEvaluates = new ArrayList<GoodsEvaluate>();

    /**
     * createTime of the evaluation currently being parsed, at midnight; parsedisAppendList reads
     * it to count days between an evaluation and its follow-ups.
     */
    public Date date;

    /**
     * 当前页显示的数据
     */
    private List<GoodsEvaluate> goodsEvaluatesList = new ArrayList<GoodsEvaluate>();
    /**
     * 存储追评列表的数据
     */
    private List<GoodsEvaluate> disAppendlist = new ArrayList<GoodsEvaluate>();
    private List<String> MIconUrls = new ArrayList<String>();
    private EvaluateLvAdapter adapter;
    private TextView noHint;
    private int goodsId;

    private int goodsMid;

    private int pageIndex;  //列表分页当前页

    private int pageSize; //每页显示的数据量


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        LogU.d("getLayout_b");
        return R.layout.fragment_evaluate_bad;
    }

    @Override
    protected void initViews() {
        // Ten rows per request, and the first request sends pageIndex 0.
        pageSize = 10;
        // The adapter is given these exact list instances, so the fragment only clears and appends
        // to them and never reassigns them; otherwise notifyDataSetChanged would not show new
        // rows.
        adapter = new EvaluateLvAdapter(getActivity(), goodsEvaluatesList, disAppendlist);
        pageIndex = 0;
        noHint = (TextView) root.findViewById(R.id.no_hint);
        evaluateListLv = (PullToRefreshListView) root.findViewById(R.id.evaluate_bad);
        initPulltoRefreshView();
    }

    private void initPulltoRefreshView() {
        //初始化PullToRefreshListView
        //设置刷新模式为上拉、下拉均可
        evaluateListLv.setMode(PullToRefreshBase.Mode.BOTH);

        // getLoadingLayoutProxy(false, true) affects only the bottom (pull-up) loading layout, and
        // (true, false) below affects only the top (pull-down) one.
        evaluateListLv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");//上拉刷新
        evaluateListLv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
        evaluateListLv.getLoadingLayoutProxy(false, true).setReleaseLabel("完成加载");

        //显示下拉刷新
        evaluateListLv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        evaluateListLv.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中");
        evaluateListLv.getLoadingLayoutProxy(true, false).setReleaseLabel("刷新完成");

        //更新显示的lasttime
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // The last-updated label is computed once here, so it shows when the view was set up, not
        // when data last arrived.
        evaluateListLv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
    }

    @Override
    protected void initEvents() {
        evaluateListLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                //下拉刷新执行方法
                goodsEvaluatesList.clear();
                // All three lists are emptied before pageIndex goes back to 0, so the page 0
                // response is not appended to the old rows.
                goodsEvaluates.clear();
                disAppendlist.clear();
                pageIndex = 0;
                // The request is asynchronous; the LVFinishRefresh started next runs on its own
                // timer and does not wait for this response.
                getDataFromServer();
                // 准备调用FinishRefresh()方法
                new LVFinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多执行方法
                if (goodsEvaluates.size() == pageSize) {
                    // With pageSize 10, a last page of 10 rows moves to the next page, while a
                    // page of 7 means the end was reached, so only the animation is stopped. Right
                    // after a pull down, goodsEvaluates is empty until the response arrives, so a
                    // pull up in that window loads nothing.
                    pageIndex++;
                    // Cleared so that onSuccess appends only the new page to goodsEvaluatesList;
                    // otherwise the previous page's rows would be added a second time.
                    goodsEvaluates.clear();
                    getDataFromServer();
                }
                // 准备调用FinishRefresh()方法
                new LVFinishRefresh().execute();
            }
        });
    }

    /**
     * 持有Activity的数据
     */
    @Override
    protected void initDatas() {
        // The ids must be read before the request is built. The adapter is attached right away
        // while the request is pending, so the list starts empty and fills in onSuccess.
        getDatafromActivity();
        getDataFromServer();
        showEvaluateList();

    }

    /**
     * 从网络服务器解析数据
     */
    private void getDataFromServer() {
        // The remaining body parameters are fixed values sent as they are; only id, memberId,
        // pageIndex and pageSize vary.
        String url = "http://api.mall.example/router/rest/product/getEvaluationListByPid";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("id", String.valueOf(goodsId));
        requestParams.addBodyParameter("memberId", String.valueOf(goodsMid));
        requestParams.addBodyParameter("type", "1");
        requestParams.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        requestParams.addBodyParameter("pageSize", String.valueOf(pageSize));
        requestParams.addBodyParameter("discussProportion", "7");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // A response can arrive after the fragment is detached; returning here avoids
                // touching views or a null context.
                if (getActivity() == null) {
                    return;
                }
                String Evaluates = objectResponseInfo.result.toString();
                LogU.d("商品评价bad下载成功", objectResponseInfo.result.toString());
                // Parsing fills goodsEvaluates and disAppendlist; the page is then added to the
                // shown list before the adapter is notified.
                parseEvaluateAllInfo(Evaluates);
                goodsEvaluatesList.addAll(goodsEvaluates);
                // The empty hint depends on all rows loaded so far, not on this page alone, so an
                // empty later page keeps earlier rows visible.
                if (goodsEvaluatesList.size() == 0) {
                    noHint.setVisibility(View.VISIBLE);
                } else {
                    noHint.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                // A failed request leaves the lists and the page index unchanged, so the next pull
                // up asks for the same page again.
                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                LogU.d("商品评价bad下载失败", s);
            }
        });
    }

    /**
     * 解析商品评价信息
     *
     * @param json
     */
    public void parseEvaluateAllInfo(String json) {
        try {
            JSONObject evaluateAll = new JSONObject(json);
            // Rows are added only when state is 0 and data is present; any other response adds
            // nothing and leaves the list as it was.
            if (evaluateAll != null && evaluateAll.has("state")) {
                if (evaluateAll.getInt("state") == 0 && evaluateAll.has("data")) {
                    JSONObject data = evaluateAll.getJSONObject("data");
                    LogU.d("dataallCount", data.toString());
                    // disRate is only logged; when it is missing an empty string is logged and
                    // productEvaluate is still parsed.
                    LogU.d("dataallCountdisratejson", data.optString("disRate"));
                    if (data.has("productEvaluate")) {
                        JSONArray productEvaluate = data.getJSONArray("productEvaluate");
                        parseEvaluateList(productEvaluate);

                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error at this level drops the whole page, and goodsEvaluates stays as it was
            // before the call.
            if (e != null) {
                LogU.d("parseEvaluateAllInfo解析有误", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析商品评价列表
     * @param productEvaluate
     */
    public void parseEvaluateList(JSONArray productEvaluate) {
        // Each item has its own try, so a malformed item is skipped and the rest are still parsed.
        // Follow-ups already added to disAppendlist before the failure stay there.
        for (int i = 0; i < productEvaluate.length(); i++) {
            try {
                JSONObject evaluate = productEvaluate.getJSONObject(i);
                LogU.d("商品评价下载成功", evaluate.toString());
                GoodsEvaluate goodsEvaluate = new GoodsEvaluate();
                if (evaluate.has("mname")) {
                    goodsEvaluate.setMname(evaluate.getString("mname"));
                    LogU.d("商品评价用户名", evaluate.getString("mname"));
                }
                if (evaluate.has("disContent")) {
                    LogU.d("商品评价内容", evaluate.getString("disContent"));
                    goodsEvaluate.setDisContent(evaluate.getString("disContent"));
                }
                if (evaluate.has("skuProperty")) {
                    goodsEvaluate.setSkuProperty(evaluate.getString("skuProperty"));
                }
                if (evaluate.has("updateTime")) {
                    goodsEvaluate.setUpdateTime(evaluate.getString("updateTime"));
                }

                //解析时间用于计算天数(+00:00:00)
                date = null;
                // date was just reset to null, so an evaluation without createTime, or with one
                // that fails to parse, leaves it null instead of carrying over the previous
                // evaluation's date.
                if (evaluate.has("createTime")) {
                    // createTime is expected as a date only; appending a zero time lets the full
                    // pattern parse it as midnight of that day. The raw string is stored even when
                    // parsing fails.
                    String evaluatetime = evaluate.getString("createTime") + " 00:00:00";
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        date = df.parse(evaluatetime);
                        LogU.d("时间1", date.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    goodsEvaluate.setCreateTime(evaluate.getString("createTime"));
                }

                if (evaluate.has("disScore")) {
                    // getInt throws if disScore is not numeric, and the whole evaluation is then
                    // skipped by the catch below.
                    goodsEvaluate.setDisScore(evaluate.getInt("disScore"));
                }
                if (evaluate.has("disAnon")) {
                    goodsEvaluate.setDisAnon(evaluate.getInt("disAnon"));
                }

                if (evaluate.has("imageUrl")) {
                    goodsEvaluate.setImageUrl(evaluate.getString("imageUrl"));
                }

                if (evaluate.has("account")) {
                    goodsEvaluate.setAccount(evaluate.getString("account"));
                }

                if (evaluate.has("disAppendList")) {
                    // The raw JSON text is kept on the evaluation and also expanded into
                    // disAppendlist; this has to happen after createTime has set date.
                    goodsEvaluate.setDisAppendList(evaluate.getString("disAppendList"));
                    parsedisAppendList(evaluate.getString("disAppendList"));

                }
                // The evaluation is added only after all its fields and follow-ups have parsed
                // without a JSONException.
                goodsEvaluates.add(goodsEvaluate);
                LogU.d("商品评价列表goodsEvaluates", goodsEvaluates.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                LogU.d("商品评价列表下载失败", e.toString());
            }

        }

    }

    /**
     * 解析追评列表
     */
    private void parsedisAppendList(String disappendList) throws JSONException {

        // An empty array adds one null placeholder, so such an evaluation still puts an entry in
        // disAppendlist. An evaluation without the key adds nothing there.
        JSONArray disAppendjsonarray = new JSONArray(disappendList);
        if (disAppendjsonarray.length() == 0) {
            disAppendlist.add(null);
        } else {
            for (int i = 0; i < disAppendjsonarray.length(); i++) {
                GoodsEvaluate disappend = new GoodsEvaluate();
                JSONObject disAppendjsonobject = disAppendjsonarray.getJSONObject(i);
                if (disAppendjsonobject.has("createTime")) {
                    // Unlike the evaluation's date, the follow-up time is parsed with its own time
                    // part.
                    String disAppendTime = disAppendjsonobject.getString("createTime");//解析2时间  转为long计算天数
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date2 = df.parse(disAppendTime);
                        // date is the field set while parsing the enclosing evaluation's
                        // createTime. This call must therefore stay after that block in
                        // parseEvaluateList. If an evaluation lacks createTime, date is null and
                        // no day count is set.
                        if (date != null) {
                        LogU.d("时间2", date.getTime() + "");
                        LogU.d("时间2", date.toString());
                        LogU.d("时间2", date2.getTime() + "");
                        LogU.d("时间2", date2.toString());
                        // The division truncates toward zero: midnight of day D against day D+3 at
                        // 10:00 gives (3 × 86,400,000 + 36,000,000) / 86,400,000 = 3 days. A
                        // follow-up dated before the evaluation gives a negative count.
                        long days = (date2.getTime() - date.getTime()) / (1000 * 60 * 60 * 24);
                        disappend.setDays(days);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The raw createTime is stored even when parsing failed and no day count was
                    // set.
                    disappend.setCreateTime(disAppendjsonobject.getString("createTime"));

                }
                if (disAppendjsonobject.has("disContent")) {
                    disappend.setDisContent(disAppendjsonobject.getString("disContent"));

                }
                // Every entry in the array is added, even when it has neither createTime nor
                // disContent.
                disAppendlist.add(disappend);

            }
        }

    }


    /**
     * Ends the pull-to-refresh animation after a fixed delay, on the UI thread through
     * onPostExecute.
     */
    private class LVFinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The one-second wait is the only thing that decides when the spinner stops; it is
                // not tied to the network request finishing.
                Thread.sleep(1000); // 模拟刷新数据所用时间
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 更新数据后一定要调用onRefreshComplete()方法
            evaluateListLv.onRefreshComplete();
            // Notifies again in case rows were appended during the delay.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 展示商品详情的评价信息列表
     */
    private void showEvaluateList() {

        LogU.d("showEvaluateList():goodsEvaluatesList:" + goodsEvaluatesList.size());
        LogU.d("showEvaluateList():goodsEvaluates:" + goodsEvaluates.size());
        evaluateListLv.setAdapter(adapter);
    }

    /**
     * 从Fragment依附的Activity获取数据
     */
    private void getDatafromActivity() {
        //获取activity传过来的goods
        goods = ((GoodsDetailActivity) getActivity()).getGoods();
        // If the activity has no goods, goodsId and goodsMid keep their default 0 and the request
        // is still sent with those values. The cast above requires the host to be a
        // GoodsDetailActivity.
        if (goods != null) {
            Log.d("EvaluateallgetData", "getDatafromActivity: " + goods.toString());
            goodsId = goods.getId();
            //获得商户编号
            goodsMid = (goods.getMemberId());
            Log.d("goods", "getDatafromActivity: " + goodsId);

        }

    }
}
