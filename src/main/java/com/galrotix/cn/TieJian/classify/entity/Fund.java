/*
 * Turns JSON text into a Fund object graph with Gson: a top-level record holding state and
 * rowCount strings, one FundSystemMap and a list of Data rows. Fund, FundSystemMap and Data each
 * offer the same four static parsers. One reads the whole text as a single object, one reads it as
 * an array, and keyed variants of both first open the text with org.json, take the string under a
 * given key and hand that to Gson. When a Fund is parsed, Gson fills the nested FundSystemMap and
 * Data objects by reflection, so their own parsers are needed only for texts that hold them alone.
 * Every parser builds a fresh Gson, so calls share no state.
 */
package com.galrotix.cn.TieJian.classify.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fund {

    private String state;
    /**
     * rowCount stays text even when the JSON carries a number. Gson binds JSON keys to field names
     * exactly, so renaming any field here or in the nested classes leaves it at its default
     * without any error.
     */
    private String rowCount;
    private FundSystemMap fundSystemMap;
    /**
     * Gson reads the element type Data from this field's generic signature, so the list holds Data
     * instances and not plain maps.
     */
    private List<Data> data;

    /**
     * The whole text is read as one object. A Gson syntax error is unchecked and is not caught
     * here, so it reaches the caller.
     */
    public static Fund objectFromData(String str) {

        return new Gson().fromJson(str, Fund.class);
    }

    /**
     * This is a two-step parse: org.json opens the outer object, getString fetches the value under
     * key, and Gson parses that text again. A missing key or malformed outer text raises
     * JSONException, which is printed and then turned into a null result, so callers must check
     * for null.
     */
    public static Fund objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), Fund.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Fund> arrayFundFromData(String str) {

        // The anonymous TypeToken subclass keeps ArrayList<Fund> available at runtime. With a raw
        // List class instead, Gson would build elements that are not Fund objects.
        Type listType = new TypeToken<ArrayList<Fund>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * This uses the same two-step parse as the keyed objectFromData, but on JSONException it
     * returns a new empty list rather than null. For example, with key "list", both {"list":[]}
     * and {"other":1} yield an empty list, so callers cannot tell an absent key from an empty
     * array.
     */
    public static List<Fund> arrayFundFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<Fund>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }

    public FundSystemMap getFundSystemMap() {
        return fundSystemMap;
    }

    public void setFundSystemMap(FundSystemMap fundSystemMap) {
        this.fundSystemMap = fundSystemMap;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * This is the settings block of a Fund. All three values stay strings, so a ratio sent as the
     * number 0.5 arrives as the text "0.5", and callers must convert it before doing arithmetic.
     */
    public static class FundSystemMap {

        private String fundExchangeSwitch;
        private String fundMaxUseRatio;
        private String fundExchangeRatio;

        public static FundSystemMap objectFromData(String str) {

            return new Gson().fromJson(str, FundSystemMap.class);
        }

        /**
         * The keyed object form returns null when the key is missing or the outer text is
         * malformed. This is the same contract as Fund's keyed parser.
         */
        public static FundSystemMap objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), FundSystemMap.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<FundSystemMap> arrayFundSystemMapFromData(String str) {

            Type listType = new TypeToken<ArrayList<FundSystemMap>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * The keyed array form falls back to an empty list, not null, on JSONException.
         */
        public static List<FundSystemMap> arrayFundSystemMapFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<FundSystemMap>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        public String getFundExchangeSwitch() {
            return fundExchangeSwitch;
        }

        public void setFundExchangeSwitch(String fundExchangeSwitch) {
            this.fundExchangeSwitch = fundExchangeSwitch;
        }

        public String getFundMaxUseRatio() {
            return fundMaxUseRatio;
        }

        public void setFundMaxUseRatio(String fundMaxUseRatio) {
            this.fundMaxUseRatio = fundMaxUseRatio;
        }

        public String getFundExchangeRatio() {
            return fundExchangeRatio;
        }

        public void setFundExchangeRatio(String fundExchangeRatio) {
            this.fundExchangeRatio = fundExchangeRatio;
        }
    }

    /**
     * This is one row of the Fund data list. Fields declared int or double keep 0 when their key
     * is missing or holds JSON null, so a zero id, fundId or gold cannot be told apart from an
     * absent value. String fields stay null in the same case.
     */
    public static class Data {

        private String createTime;
        private String addTotalGold;
        private String reduceTotalGold;
        private String productClass;
        private String fundIdForUpdate;
        private int sort;
        private int valueStandard;
        private int type;
        private String createBy;
        private int id;
        private int isDel;
        private String reduceGold;
        private int fundId;
        private String reduceValueStandard;
        /**
         * gold and totalGold are doubles, while addGold, addTotalGold, reduceGold and
         * reduceTotalGold are strings, so any sum across them needs an explicit conversion first.
         */
        private double gold;
        private String updateBy;
        private String addGold;
        private String updateTime;
        private int channelId;
        private double totalGold;
        private String fundName;
        private String canUse;
        private String createName;
        private String updateName;
        private String productClassName;
        private int mid;
        private String addValueStandard;

        /**
         * Parses a single Data row directly, for texts that hold one row rather than a full Fund.
         */
        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static Data objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), Data.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<Data> arrayDataFromData(String str) {

            Type listType = new TypeToken<ArrayList<Data>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Returns an empty list when the key is absent or the outer text is malformed. A present
         * key whose value is not a JSON array makes Gson throw an unchecked exception instead,
         * which is not caught here.
         */
        public static List<Data> arrayDataFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<Data>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getValueStandard() {
            return valueStandard;
        }

        public void setValueStandard(int valueStandard) {
            this.valueStandard = valueStandard;
        }

        public String getAddTotalGold() {
            return addTotalGold;
        }

        public void setAddTotalGold(String addTotalGold) {
            this.addTotalGold = addTotalGold;
        }

        public String getReduceTotalGold() {
            return reduceTotalGold;
        }

        public void setReduceTotalGold(String reduceTotalGold) {
            this.reduceTotalGold = reduceTotalGold;
        }

        public String getProductClass() {
            return productClass;
        }

        public void setProductClass(String productClass) {
            this.productClass = productClass;
        }

        public String getFundIdForUpdate() {
            return fundIdForUpdate;
        }

        public void setFundIdForUpdate(String fundIdForUpdate) {
            this.fundIdForUpdate = fundIdForUpdate;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsDel() {
            return isDel;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }

        public String getReduceGold() {
            return reduceGold;
        }

        public void setReduceGold(String reduceGold) {
            this.reduceGold = reduceGold;
        }

        public int getFundId() {
            return fundId;
        }

        public void setFundId(int fundId) {
            this.fundId = fundId;
        }

        public String getReduceValueStandard() {
            return reduceValueStandard;
        }

        public void setReduceValueStandard(String reduceValueStandard) {
            this.reduceValueStandard = reduceValueStandard;
        }

        public double getGold() {
            return gold;
        }

        public void setGold(double gold) {
            this.gold = gold;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public String getAddGold() {
            return addGold;
        }

        public void setAddGold(String addGold) {
            this.addGold = addGold;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public double getTotalGold() {
            return totalGold;
        }

        public void setTotalGold(double totalGold) {
            this.totalGold = totalGold;
        }

        public String getFundName() {
            return fundName;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
        }

        public String getCanUse() {
            return canUse;
        }

        public void setCanUse(String canUse) {
            this.canUse = canUse;
        }

        public String getCreateName() {
            return createName;
        }

        public void setCreateName(String createName) {
            this.createName = createName;
        }

        public String getUpdateName() {
            return updateName;
        }

        public void setUpdateName(String updateName) {
            this.updateName = updateName;
        }

        public String getProductClassName() {
            return productClassName;
        }

        public void setProductClassName(String productClassName) {
            this.productClassName = productClassName;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public String getAddValueStandard() {
            return addValueStandard;
        }

        public void setAddValueStandard(String addValueStandard) {
            this.addValueStandard = addValueStandard;
        }
    }
}
