/*
 * Turns the home-page advertising response into HomeAdUse items. Gson maps the whole response
 * first. Then each entry's content field, itself a JSON string, is parsed with org.json for its
 * link and url.
 */
package com.galrotix.cn.TieJian.other.utils;

import com.google.gson.Gson;
import com.galrotix.cn.TieJian.homepage.entity.HomeAd;
import com.galrotix.cn.TieJian.homepage.entity.HomeAdUse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    //将广告位的数据解析成集合
    public static List<HomeAdUse> getHomeAdUse(String adJson){
        // Returns null when the input is null or the response fails the checks below. Returns an
        // empty list when there are no entries or every entry fails to parse, so callers must
        // handle both cases.
        List<HomeAdUse> adList = null;
        if (adJson != null) {
            Gson gson = new Gson();
            HomeAd homeAd = gson.fromJson(adJson, HomeAd.class);
            if (homeAd != null && homeAd.getData() != null
                    && "0".equals(homeAd.getState())
                    && homeAd.getData().size() != 0) {
                // Only the first element of data is used; any further elements are ignored.
                List<HomeAd.DataBean.MobilePushLineInfosBean> list = homeAd.getData().get(0).getMobilePushLineInfos();
                LogU.d("loadDatas","获取广告业成功"+list.size());



                adList = new ArrayList<HomeAdUse>();
                //content本身是JSON字符串，取出link和url
                LogU.d("loadDatas","content集合"+list.size());
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    HomeAd.DataBean.MobilePushLineInfosBean bean = (HomeAd.DataBean.MobilePushLineInfosBean) iterator.next();
                     String content = bean.getContent();
                    JSONObject object = null;
                    try {
                        object = new JSONObject(content);
                        // For content {"link":"12","url":"a.jpg"}, this yields
                        // HomeAdUse("12","a.jpg"). A missing key throws JSONException, and only
                        // that entry is skipped.
                        String link = (String) object.get("link");
                        String img= (String) object.get("url");
                        HomeAdUse homeAdUse = new HomeAdUse(link,img);
                        adList.add(homeAdUse);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!adList.isEmpty()) {
                    LogU.d("loadDatas","有用集合"+adList.get(0).toString());
                }
            }
        }
        return adList;
    }
}
