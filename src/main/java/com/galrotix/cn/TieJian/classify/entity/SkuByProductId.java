/*
 * Holds one SKU record that Gson parses from JSON, with static helpers that turn a JSON string
 * into one instance or a list. The keyed helpers first parse the outer text with org.json, read
 * the value under the given key with getString, and pass that text to Gson. On a JSONException
 * they print the trace and return null or an empty list. Gson fills fields from JSON keys of the
 * same name, and the getters and setters only copy values in and out.
 */
package com.galrotix.cn.TieJian.classify.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuByProductId {

    /**
     * Gson binds each field to the JSON key with exactly the same name, so renaming a field here
     * leaves it null after parsing unless the payload's key changes too.
     */
    private String attrId;
    private String onSale;
    private String attrValId;
    private String marketPrice;
    private String channelId;
    private String attrValName;
    /**
     * This is the only primitive field, so when the JSON has no imageCount key it keeps the int
     * default 0, while absent string fields stay null.
     */
    private int imageCount;
    private String attrAName;
    private String mainSku;
    private String productId;
    private String isHidden;
    private String id;
    private String price;
    private String attrType;
    private String isAli;
    private String attrName;
    private String storage;

    /**
     * Gson returns null for null or empty input and throws its own unchecked exception on
     * malformed JSON, which is not caught here.
     */
    public static SkuByProductId objectFromData(String str) {

        return new Gson().fromJson(str, SkuByProductId.class);
    }

    public static SkuByProductId objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // The value under key is fetched as text and parsed a second time, this time by Gson,
            // into a single instance.
            return new Gson().fromJson(jsonObject.getString(key), SkuByProductId.class);
        } catch (JSONException e) {
            // A missing key or unparseable outer text ends up here, and the method falls through
            // to return null, so callers must check for null.
            e.printStackTrace();
        }
        return null;
    }

    public static List<SkuByProductId> arraySkuByProductIdFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds SkuByProductId objects rather than generic maps.
        Type listType = new TypeToken<ArrayList<SkuByProductId>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<SkuByProductId> arraySkuByProductIdFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SkuByProductId>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the fallback after a JSONException: a fresh empty list. By contrast, the
        // un-keyed overload returns null for null or empty input.
        return new ArrayList();
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getOnSale() {
        return onSale;
    }

    public void setOnSale(String onSale) {
        this.onSale = onSale;
    }

    public String getAttrValId() {
        return attrValId;
    }

    public void setAttrValId(String attrValId) {
        this.attrValId = attrValId;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAttrValName() {
        return attrValName;
    }

    public void setAttrValName(String attrValName) {
        this.attrValName = attrValName;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getAttrAName() {
        return attrAName;
    }

    public void setAttrAName(String attrAName) {
        this.attrAName = attrAName;
    }

    public String getMainSku() {
        return mainSku;
    }

    public void setMainSku(String mainSku) {
        this.mainSku = mainSku;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAttrType() {
        return attrType;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

    public String getIsAli() {
        return isAli;
    }

    public void setIsAli(String isAli) {
        this.isAli = isAli;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

}
