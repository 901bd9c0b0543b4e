/*
 * Loads one product's evaluations (request type "1") from a mall REST endpoint, page by page, and
 * shows them in a pull-to-refresh list. initDatas reads the goods and member ids from the hosting
 * GoodsDetailActivity, sends the page-0 request and attaches the adapter. Pull-down clears every
 * list and reloads page 0; pull-up asks for the next page only when the last page came back full.
 * Each response is parsed into goodsEvaluates and then appended to goodsEvaluatesList, while
 * follow-up entries go into disAppendlist, which the adapter also receives. A one-second
 * background task ends the refresh animation whether or not the request has finished.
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

public class EvaluateNiceFragment extends BaseFragment {

    /**
     * Filled by parseEvaluateList from one response; onPullUpToRefresh compares its size with
     * pageSize, so a page of fewer than 10 entries stops further paging.
     */
    private List<GoodsEvaluate> goodsEvaluates =new ArrayList<GoodsEvaluate>();
    /**
     * Every page loaded so far, in arrival order; the adapter holds this same list instance, so it
     * is cleared and appended, never reassigned.
     */
    private List<GoodsEvaluate> goodsEvaluatesList =new ArrayList<GoodsEvaluate>();

    private EvaluateLvAdapter adapter;
    /**
     * Zero-based page number sent to the server: reset to 0 on pull-down, incremented on pull-up.
     */
    private int pageIndex;
    private int pageSize;
    private Goods goods;
    /**
     * goodsId and goodsMid are sent as "id" and "memberId"; they stay 0 when the activity supplies
     * no goods.
     */
    private int goodsId;
    private int goodsMid;
    private TextView evaluateNull;//没有评价内容
    /**
     * Holds the createTime of the evaluation being parsed, or null if it has none; parsedisAppendList measures
     * follow-up gaps from it.
     */
    public Date date;
    /**
     * Gets a null for each evaluation whose disAppendList array is empty and one GoodsEvaluate per
     * follow-up otherwise; evaluations without that key add nothing here.
     */
    private List<GoodsEvaluate> disAppendlist=new ArrayList<>();
    private List<String> MIconUrls=new ArrayList<String>();
    private PullToRefreshListView evaluateListLv;
    /**
     * Made visible when goodsEvaluatesList is still empty after a successful response.
     */
    private TextView noHint;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        LogU.d("getLayout_n");
        return R.layout.fragment_evaluate_nice;
    }

    @Override
    protected void initViews() {

        // pageSize and pageIndex must be set before initDatas builds the first request, and the
        // adapter must exist before initEvents and showEvaluateList use it.
        pageSize = 10;
        adapter = new EvaluateLvAdapter(getActivity(), goodsEvaluatesList,disAppendlist);
        pageIndex = 0;
        noHint = (TextView) root.findViewById(R.id.no_hint);
        evaluateListLv = (PullToRefreshListView)root.findViewById(R.id.evaluate_nice);
        initPulltoRefreshView();
    }

    /**
     * 设置下拉刷新
     */
    private void initPulltoRefreshView() {
        //设置模式
        evaluateListLv.setMode(PullToRefreshBase.Mode.BOTH);
        //设置刷新显示标签Label
        evaluateListLv.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚下拉的时候显示的label
        // getLoadingLayoutProxy(false, true) addresses the footer (pull-up) layout and (true,
        // false) the header, so these three labels describe loading more and the next three
        // describe refreshing.
        evaluateListLv.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");// 刷新时
        evaluateListLv.getLoadingLayoutProxy(false, true).setReleaseLabel("完成加载");// 下来达到一定距离时显示的label

        evaluateListLv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉的时候显示的label
        evaluateListLv.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中");// 刷新时
        evaluateListLv.getLoadingLayoutProxy(true, false).setReleaseLabel("刷新完成");// 下来达到一定距离时显示的label

        // Computed once during setup, so the header shows the time the view was set up.
        String label = DateUtils.formatDateTime(
                getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // 显示最后的更新时间
        evaluateListLv.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
    }

    @Override
    protected void initEvents() {

        // OnRefreshListener2 gives separate pull-down and pull-up callbacks, which Mode.BOTH
        // needs.
        evaluateListLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // All three lists and the page index are reset before the request, so the response
                // fills them again from page 0 and disAppendlist is rebuilt along with the
                // evaluations.
                goodsEvaluatesList.clear();
                goodsEvaluates.clear();
                disAppendlist.clear();
                pageIndex=0;
                getDataFromServer();
                // The request is asynchronous; this task stops the refresh indicator after one
                // second whether or not the response has arrived.
                new LVFinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: if the last page returned 10 entries, pageIndex goes from 0 to 1 and
                // page 1 is requested; if it returned 7, no request is sent.
                if(goodsEvaluates.size()==pageSize){
                    pageIndex++;
                    getDataFromServer();
                }
                // Still run so the footer indicator is dismissed when no request was sent.
                new LVFinishRefresh().execute();
            }
        });
    }

    // 延迟一秒后结束刷新状态
    private class LVFinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeping on the background thread keeps the UI thread free; an interruption only
                // ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 数据更新完之后，调用这个方法
            evaluateListLv.onRefreshComplete();
            // Also refreshes the list here, in addition to the refresh done in onSuccess.
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initDatas() {
        // Must run first so goodsId and goodsMid are set before getDataFromServer builds its
        // parameters.
        getDatafromActivity();
        getDataFromServer();
        // The adapter is attached right after the request is sent; rows appear when onSuccess
        // appends data and notifies the adapter.
        showEvaluateList();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        String url = "http://mall-open.example/router/rest/product/getEvaluationListByPid";
        RequestParams requestParams = new RequestParams();
        // channelId, type and discussProportion are fixed values sent with every request; only id,
        // memberId and pageIndex vary.
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("id", String.valueOf(goodsId));
        requestParams.addBodyParameter("memberId",String.valueOf(goodsMid));

        requestParams.addBodyParameter("type", "1");
        //页码
        requestParams.addBodyParameter("pageIndex",String.valueOf(pageIndex));
        requestParams.addBodyParameter("pageSize",String.valueOf(pageSize));//每页条数
        requestParams.addBodyParameter("discussProportion", "9");

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String evaluateListString = responseInfo.result.toString();
                LogU.d("商品评价nice下载成功",responseInfo.result.toString());
                // goodsEvaluates 只保存本次请求的一页数据
                goodsEvaluates.clear();
                // A parse failure or a non-zero state leaves goodsEvaluates empty, so nothing is
                // appended and pull-up paging stops.
                parseEvaluateAllInfo(evaluateListString);
                goodsEvaluatesList.addAll(goodsEvaluates);

                if(goodsEvaluatesList.size()==0){
                    noHint.setVisibility(View.VISIBLE);
                } else {
                    noHint.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback can arrive after the fragment is detached, when getActivity()
                // returns null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！",Toast.LENGTH_SHORT).show();
                }
                LogU.d("商品评价nice下载失败",msg);
            }
        });

    }

    public void parseEvaluateAllInfo(String evaluateAllString) {
        try {
            JSONObject evaluateAllJson = new JSONObject(evaluateAllString);
            // Only a response whose state is 0 and which has a data object is parsed; anything
            // else adds no evaluations.
            if(evaluateAllJson!=null&&evaluateAllJson.has("state")&&(evaluateAllJson.getInt("state")==0)&&evaluateAllJson.has("data")){
                JSONObject dataJson = evaluateAllJson.getJSONObject("data");
                LogU.d("dataallCount",dataJson.toString());
                // disRate is only logged; when it is missing an empty string is logged and
                // productEvaluate is still parsed.
                LogU.d("dataallCountdisratejson",dataJson.optString("disRate"));
                // A data object without productEvaluate yields an empty page.
                if(dataJson.has("productEvaluate")){
                    JSONArray evaluateListJson = dataJson.getJSONArray("productEvaluate");
                    parseEvaluateList(evaluateListJson);
                }
            }
        } catch (JSONException e) {
            if(e!=null) {
                LogU.d("parseEvaluateAllInfo解析有误", e.toString());
                e.printStackTrace();
            }
        }
    }

    public void parseEvaluateList(JSONArray evaluateListJsonArray) {
        // The try sits inside the loop, so a malformed entry is dropped, because the add below is
        // never reached, while later entries are still parsed.
        for(int i = 0; i < evaluateListJsonArray.length(); i++){
            try {
                JSONObject goodsEvaluateJson = evaluateListJsonArray.getJSONObject(i);
                LogU.d("商品评价下载成功", goodsEvaluateJson.toString());
                GoodsEvaluate goodsEvaluate = new GoodsEvaluate();
                // Each setter is called only when its key is present, so missing fields keep the
                // GoodsEvaluate defaults.
                if(goodsEvaluateJson.has("mname")){
                    goodsEvaluate.setMname(goodsEvaluateJson.getString("mname"));
                    LogU.d("商品评价用户名", goodsEvaluateJson.getString("mname"));
                }
                if(goodsEvaluateJson.has("disContent")){
                    LogU.d("商品评价内容", goodsEvaluateJson.getString("disContent"));
                    goodsEvaluate.setDisContent(goodsEvaluateJson.getString("disContent"));
                }
                if(goodsEvaluateJson.has("skuProperty")){
                    goodsEvaluate.setSkuProperty(goodsEvaluateJson.getString("skuProperty"));
                }
                if(goodsEvaluateJson.has("updateTime")){
                    goodsEvaluate.setUpdateTime(goodsEvaluateJson.getString("updateTime"));
                }
                // Reset for each entry so the follow-ups of an entry without createTime get no day
                // count instead of one measured from the previous entry.
                date = null;
                if(goodsEvaluateJson.has("createTime")){
                    // Midnight is appended so the value parses with the full pattern; a date-only
                    // value is read as the start of that day.
                    String evaluatetime=goodsEvaluateJson.getString("createTime")+" 00:00:00";
                    //android把传进来的时间字符串转成 Data 对象, 代码如下 ：
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        //提取评论时间
                        date = df.parse(evaluatetime);
                        LogU.d("时间1", date.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The raw createTime string is stored even when parsing failed and date stayed
                    // null.
                    goodsEvaluate.setCreateTime(goodsEvaluateJson.getString("createTime"));
                }
                if(goodsEvaluateJson.has("disScore")){
                    // getInt throws on a non-numeric value, which drops the whole entry through
                    // the loop's catch.
                    goodsEvaluate.setDisScore(goodsEvaluateJson.getInt("disScore"));
                }
                if(goodsEvaluateJson.has("account")){
                    goodsEvaluate.setAccount(goodsEvaluateJson.getString("account"));
                }
                if(goodsEvaluateJson.has("disAnon")){
                    goodsEvaluate.setDisAnon(goodsEvaluateJson.getInt("disAnon"));
                }
                if(goodsEvaluateJson.has("imageUrl")){
                    goodsEvaluate.setImageUrl(goodsEvaluateJson.getString("imageUrl"));
                }
                if(goodsEvaluateJson.has("disAppendList")){
                    goodsEvaluate.setDisAppendList(goodsEvaluateJson.getString("disAppendList"));
                    // Relies on date having been set from this entry's createTime above; a
                    // JSONException thrown here is caught by the loop, and the entry is not added.
                    parsedisAppendList(goodsEvaluateJson.getString("disAppendList"));
                }
                goodsEvaluates.add(goodsEvaluate);
                LogU.d("商品评价列表goodsEvaluates",goodsEvaluates.toString());

            } catch (JSONException e) {
                e.printStackTrace();
                LogU.d("商品评价列表下载失败",e.toString());
            }
        }
    }

    private void parsedisAppendList(String disAppendList) throws JSONException {
        JSONArray disAppendListjsonarray = new JSONArray(disAppendList);
        if(disAppendListjsonarray.length()==0){
            // An empty follow-up array still adds one null slot.
            disAppendlist.add(null);
        }else{
            for(int j=0;j<disAppendListjsonarray.length();j++){
                GoodsEvaluate disAppend=new GoodsEvaluate();
                JSONObject disAppendjsonobject=disAppendListjsonarray.getJSONObject(j);
                if(disAppendjsonobject.has("createTime")){
                    String evaluatedisAppendtime=disAppendjsonobject.getString("createTime");

                    //android把传进来的时间字符串转成 Data 对象, 代码如下 ：
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // Follow-up times are parsed as given, with no midnight appended.
                        Date disAppenddate =df.parse(evaluatedisAppendtime);
                        //获取追评时间与评论时间差

                        if (date != null) {
                        LogU.d("时间2",date.getTime()+"");
                        LogU.d("时间2",date+"");
                        LogU.d("时间2",disAppenddate.getTime()+"");
                        LogU.d("时间2",disAppenddate+"");

                        // Integer division truncates: a follow-up made 3 days and 10 hours after
                        // the evaluation's midnight gives (259200000 + 36000000) / 86400000 = 3;
                        // an earlier follow-up gives a negative count.
                        long days= (disAppenddate.getTime() - date.getTime()) / (1000 * 60 * 60 * 24);
                        // days stays unset when the evaluation date is null or this time fails to
                        // parse.
                        disAppend.setDays(days);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    disAppend.setCreateTime(disAppendjsonobject.getString("createTime"));
                }
                if (disAppendjsonobject.has("disContent")){
                    disAppend.setDisContent(disAppendjsonobject.getString("disContent"));
                }

                // Added even without createTime or disContent.
                disAppendlist.add(disAppend);
            }
        }
    }

    private void showEvaluateList() {

        evaluateListLv.setAdapter(adapter);

    }

    private void getDatafromActivity() {

        // The host must be a GoodsDetailActivity, or this cast throws ClassCastException.
        goods = ((GoodsDetailActivity) getActivity()).getGoods();
        // With null goods the ids keep their previous values, 0 on first use, and the request is
        // still sent.
        if (goods != null) {
            Log.d("EvaluateallgetData", "getDatafromActivity: "+goods.toString());
            goodsId = goods.getId();
            goodsMid = goods.getMemberId();
            Log.d("goods", "getDatafromActivity: "+goodsId);
        }
    }
}
