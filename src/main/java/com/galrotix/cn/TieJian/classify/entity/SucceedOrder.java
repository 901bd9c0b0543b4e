/*
 * Carries an order result that Gson parses from JSON: order ids, total amount, codes and two
 * property strings. It has the same single-object and list helpers as the other records, where the
 * keyed forms read a value under a key with org.json. On a JSONException they fall back to null or
 * an empty list.
 */
package com.galrotix.cn.TieJian.classify.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Being Serializable lets instances go through Java serialization, and since every field is a
 * String no extra handling is needed.
 */
public class SucceedOrder implements Serializable {

    private String oids;
    private String totalAmount;
    private String oCodes;
  private String firstProperty;
    public String getFirstPName() {
        return firstPName;
    }

    public void setFirstPName(String firstPName) {
        this.firstPName = firstPName;
    }

    private String firstPName;

    public String getFirstProperty() {
        return firstProperty;
    }

    public void setFirstProperty(String firstProperty) {
        this.firstProperty = firstProperty;
    }

    /**
     * getoCodes and getOCodes both return the same oCodes field, as do their setters. Gson ignores
     * these accessors and binds the field by its own name.
     */
    public String getoCodes() {
        return oCodes;
    }

    public void setoCodes(String oCodes) {
        this.oCodes = oCodes;
    }

    public static SucceedOrder objectFromData(String str) {

        return new Gson().fromJson(str, SucceedOrder.class);
    }

    public static SucceedOrder objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // A missing key or bad outer JSON makes this overload print the trace and return null.
            return new Gson().fromJson(jsonObject.getString(key), SucceedOrder.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SucceedOrder> arraySucceedOrderFromData(String str) {

        Type listType = new TypeToken<ArrayList<SucceedOrder>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<SucceedOrder> arraySucceedOrderFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<SucceedOrder>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the empty-list fallback after a JSONException. The un-keyed overload has no such
        // fallback.
        return new ArrayList();
    }

    public String getOids() {
        return oids;
    }

    public void setOids(String oids) {
        this.oids = oids;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getOCodes() {
        return oCodes;
    }

    public void setOCodes(String oCodes) {
        this.oCodes = oCodes;
    }

    /**
     * The text lists only oids, totalAmount and oCodes, and leaves out firstProperty and
     * firstPName.
     */
    @Override
    public String toString() {
        return "SucceedOrder{" +
                "oids='" + oids + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", oCodes='" + oCodes + '\'' +
                '}';
    }
}
