/*
 * Fetches goods lists and parses product evaluation JSON into lists owned by the caller, notifying
 * the caller's adapter as items are added. getGoodsEntityData sends a fixed first-page request and
 * appends each parsed Goods on success. parseEvaluateAllInfo unwraps the response envelope and
 * passes the evaluation array to parseEvaluateList, which builds one GoodsEvaluate per element and
 * hands its append list to parsedisAppendList. The two evaluation parsers share the static date
 * field. parseEvaluateList sets it from each evaluation's creation day before its appends are
 * parsed, and parsedisAppendList reads it to count the days between the evaluation and each
 * append.
 */
package com.galrotix.cn.TieJian.classify.utils;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.classify.adapter.EvaluateLvAdapter;
import com.galrotix.cn.TieJian.classify.adapter.GoodsListLvAdapter;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.entity.GoodsEvaluate;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataGeter {

    // Creation time of the evaluation being parsed, or null; append days are counted from it
    public static Date date;
    /**
     * Returns at once; results arrive later in the callback and are appended to the caller's datas
     * without clearing it first, so the caller decides whether to reset the list.
     */
    public static void getGoodsEntityData(final List<Goods> datas, int id, final GoodsListLvAdapter adapter) {
        // The formatted timestamps are only logged, marking when the request is sent, when the
        // response arrives, and when parsing ends.
        SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
        String date1=sDateFormat.format(new Date());
        Log.d("showListView:date1 ",date1);
        LogU.d("商品列表",id+"");
        String url = "http://api.shop.example/router/rest/product/getProduct";
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId","45");
        // Always asks for the first page of 10 items, filtered by the given class id.
        params.addBodyParameter("pageIndex","0");
        params.addBodyParameter("pageSize","10");
        params.addBodyParameter("classId",String.valueOf(id));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("商品列表获取成功",responseInfo.result.toString());
                SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");
                String date2=sDateFormat.format(new Date());
                Log.d("showListView:date2 ",date2);

                String json = responseInfo.result.toString();
                try {
                    JSONObject object = new JSONObject(json);
                    if (object != null){

                        int state = object.getInt("state");
                        // A non-zero state adds nothing and leaves datas and the adapter
                        // untouched.
                        if (state == 0) {
                            JSONArray array = object.getJSONArray("data");
                            if (array != null) {


                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Goods goods = new Goods();
                                    // A missing or mistyped field throws JSONException, which is
                                    // caught below and ends the loop; goods already added stay in
                                    // datas.
                                    goods.setName(jsonObject.getString("name"));
                                    goods.setPrice(jsonObject.getString("price"));
                                    goods.setBuys(jsonObject.getInt("buys"));
                                    goods.setId(jsonObject.getInt("id"));
                                    goods.setClassId(jsonObject.getInt("classId"));
                                    goods.setCompanyName(jsonObject.getString("companyName"));
                                    goods.setMemberId(jsonObject.getInt("memberId"));
                                    goods.setStock(jsonObject.getInt("stock"));
                                    goods.setProductCode(jsonObject.getString("productCode"));
                                    goods.setActivePrice(jsonObject.getString("activePrice"));
                                    goods.setActiveState(jsonObject.getInt("activeState"));
                                    goods.setActiveType(jsonObject.getInt("activeType"));
                                    goods.setDetailDesc(jsonObject.getString("detailDesc"));
                                    goods.setShortDesc(jsonObject.getString("shortDesc"));
                                    goods.setPostTime(jsonObject.getString("postTime"));


                                    datas.add(goods);
                                    // Notifies after every item, so the list redraws once per
                                    // goods element.
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        }
                    }
                    // Uses the formatter declared inside onSuccess. It is skipped when parsing
                    // throws.
                    String date3=sDateFormat.format(new Date());
                    Log.d("showListView:date3 ",date3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("商品列表获取失败",msg.toLowerCase());
            }
        });

    }

    /**
     * Acts only when state is 0 and data holds a productEvaluate array; any other shape leaves
     * both lists unchanged. A JSONException from the envelope is logged and swallowed.
     */
    public static void parseEvaluateAllInfo(String json, List<GoodsEvaluate> disAppends, List<GoodsEvaluate> goodsEvaluates, EvaluateLvAdapter adapter) {
        try {
            JSONObject evaluateAll = new JSONObject(json);
            if (evaluateAll != null) {
                if (evaluateAll.has("state") && evaluateAll.getInt("state") == 0) {
                    if(evaluateAll.has("data")) {
                        JSONObject o = evaluateAll.getJSONObject("data");
                        LogU.d("dataallCount", o.toString());
                        if(o.has("productEvaluate")) {
                            JSONArray evaluateList = o.getJSONArray("productEvaluate");
                            parseEvaluateList(evaluateList, disAppends, goodsEvaluates, adapter);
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
    /**
     * Appends to the caller's lists and notifies the adapter after each evaluation; it never
     * clears the lists first.
     */
    public static void parseEvaluateList(JSONArray evaluateList, List<GoodsEvaluate> disAppends, List<GoodsEvaluate> goodsEvaluates, EvaluateLvAdapter adapter) {
        for (int i = 0; i < evaluateList.length(); i++) {
            // Each element has its own try, so one malformed evaluation is skipped and the loop
            // continues with the next.
            try {
                JSONObject goodsEvaluateJson = evaluateList.getJSONObject(i);
                LogU.d("商品评价下载成功",goodsEvaluateJson.toString());
                GoodsEvaluate goodsEvaluate = new GoodsEvaluate();
                // Reset for each evaluation so that its appends are never timed against the
                // previous evaluation's date.
                date = null;
                if (goodsEvaluateJson.has("mName")) {
                    goodsEvaluate.setMname(goodsEvaluateJson.getString("mName"));
                    LogU.d("商品评价用户名", goodsEvaluateJson.getString("mName"));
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
                if (goodsEvaluateJson.has("createTime")){
                    // The creation time is treated as date-only and padded to midnight to match
                    // the full pattern, so a day D becomes D 00:00:00.
                    String evaluatetime=goodsEvaluateJson.getString("createTime")+" 00:00:00";
                    DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        date=df.parse(evaluatetime);
                        LogU.d("时间1",date.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Stored even when parsing failed, in which case date stays null and the
                    // appends get no day count.
                    goodsEvaluate.setCreateTime(goodsEvaluateJson.getString("createTime"));
                }
                if (goodsEvaluateJson.has("disScore")) {
                    goodsEvaluate.setDisScore(goodsEvaluateJson.getInt("disScore"));
                }
                if (goodsEvaluateJson.has("disAnon")) {
                    goodsEvaluate.setDisAnon(goodsEvaluateJson.getInt("disAnon"));
                }
                // This runs after createTime has set date. Moving it earlier would leave date null
                // and skip the day counts.
                if (goodsEvaluateJson.has("disAppendList")) {
                    goodsEvaluate.setDisAppendList(goodsEvaluateJson.getString("disAppendList"));
                    parsedisAppendList(goodsEvaluateJson.getString("disAppendList"), disAppends);
                }
                // The evaluation is added only if every field above parsed. A JSONException,
                // including one from parsedisAppendList, skips it, but any appends already added
                // to disAppends stay there.
                goodsEvaluates.add(goodsEvaluate);
                adapter.notifyDataSetChanged();
                LogU.d("商品评价列表goodsEvaluates", goodsEvaluates.toString());

            } catch (JSONException e) {
                e.printStackTrace();
                LogU.d("商品评价列表下载失败", e.toString());
            }
        }
    }
    /**
     * Adds one entry per append to disAppends, or a single null when the array is empty. An
     * evaluation without the disAppendList key adds nothing.
     */
    private static void parsedisAppendList(String disAppendList, List<GoodsEvaluate> disAppends) throws JSONException {

        JSONArray disAppendListjsonarray = new JSONArray(disAppendList);
        // The null placeholder means an evaluation with an empty append list still takes up one
        // slot in disAppends.
        if(disAppendListjsonarray.length()==0){
            disAppends.add(null);
        }else {
            for (int i = 0; i < disAppendListjsonarray.length(); i++) {
                GoodsEvaluate disAppend = new GoodsEvaluate();
                JSONObject disAppendjsonobject = disAppendListjsonarray.getJSONObject(i);
                if (disAppendjsonobject.has("createTime")) {

                    String disAppendTime = disAppendjsonobject.getString("createTime");
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // Append times are parsed with their full time of day and no padding. A
                        // ParseException leaves days unset but still stores createTime.
                        Date date2 = df.parse(disAppendTime);
                        if (date != null) {
                        LogU.d("时间2", date.getTime()+"");
                        LogU.d("时间2", date.toString());
                        LogU.d("时间2", date2.getTime()+"");
                        LogU.d("时间2", date2.toString());
                        // Example: an evaluation at D 00:00 and an append at D+2 15:30 differ by 2
                        // days and 15.5 hours in milliseconds. Integer division by 86,400,000
                        // truncates this to 2.
                        long days=(date2.getTime()-date.getTime())/(1000*60*60*24);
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
                disAppends.add(disAppend);
            }
        }
    }
}
