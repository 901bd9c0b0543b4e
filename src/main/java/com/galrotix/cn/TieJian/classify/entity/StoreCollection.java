/*
 * Holds one record that Gson parses from JSON, with static helpers that turn a JSON string into
 * one instance or a list. The keyed forms first take the value under a named key of an outer
 * object. They parse the outer text with org.json, and on a JSONException they print the trace and
 * return null for a single object or an empty list for many. Every field is a String filled from
 * the JSON key of the same name, and apart from getCreatordept's return type the accessors just
 * copy values in and out.
 */
package com.galrotix.cn.TieJian.classify.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCollection {

    /**
     * creator : 收藏人
     * id : 收藏id
     * creatordept : 父类型
     * creattime : 收藏时间
     * isdel : 状态
     * updattor : 收藏更新人
     * sort : 商品分组id
     * channelId : 贸易商id
     * mid : 商品id
     * fcode : 自编码
     * postTime : 最后一次更新时间
     */

    private String creator;
    /**
     * The fields not described in the comment above (updatedept, updatetime, redund, mername,
     * type, account, shopName) are bound by Gson in the same way, from keys with exactly these
     * names.
     */
    private String id;
    private String creatordept;
    private String creattime;
    private String isdel;
    private String updatedept;
    private String updattor;
    private String updatetime;
    private String sort;
    private String channelId;
    private String redund;
    private String mername;
    private String type;
    private String account;
    private String mid;
    private String fcode;
    private String postTime;
    private String shopName;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Parses str as a single object. Gson returns null for null or empty input, and its exceptions
     * for malformed JSON propagate to the caller.
     */
    public static StoreCollection objectFromData(String str) {

        return new Gson().fromJson(str, StoreCollection.class);
    }

    public static StoreCollection objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // The outer text is parsed with org.json first, then the value under key is read as a
            // string and parsed again by Gson.
            return new Gson().fromJson(jsonObject.getString(key), StoreCollection.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is reached only after a JSONException from a missing key or bad outer text, so
        // callers of this overload must check for null.
        return null;
    }

    public static List<StoreCollection> arrayStoreCollectionFromData(String str) {

        // The TypeToken subclass keeps the ArrayList<StoreCollection> element type at runtime, so
        // the list holds StoreCollection objects rather than maps.
        Type listType = new TypeToken<ArrayList<StoreCollection>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<StoreCollection> arrayStoreCollectionFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<StoreCollection>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This empty-list fallback lets callers iterate without a null check after a
        // JSONException, whereas the un-keyed overload returns null for null or empty input.
        return new ArrayList();
    }

    /**
     * The String field is returned typed as Object, so callers need a cast or toString to use it
     * as text. Gson is unaffected because it reads the field directly.
     */
    public Object getCreatordept() {
        return creatordept;
    }

    public void setCreatordept(String creatordept) {
        this.creatordept = creatordept;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getUpdattor() {
        return updattor;
    }

    public void setUpdattor(String updattor) {
        this.updattor = updattor;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRedund() {
        return redund;
    }

    public void setRedund(String redund) {
        this.redund = redund;
    }

    public String getMername() {
        return mername;
    }

    public void setMername(String mername) {
        this.mername = mername;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdatedept() {
        return updatedept;
    }

    public void setUpdatedept(String updatedept) {
        this.updatedept = updatedept;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getFcode() {
        return fcode;
    }

    public void setFcode(String fcode) {
        this.fcode = fcode;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

}
