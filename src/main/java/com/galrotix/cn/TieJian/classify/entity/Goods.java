/*
 * Holds one product's fields, filled either by Gson from a product response or through the setters
 * in list code. Because Gson matches JSON keys to field names, renaming a field silently leaves it
 * at its default of 0 or null rather than failing. Prices, times and sizes stay as the text
 * received, while counts, ids and flags are ints. Being Serializable, an instance crosses
 * activities as an intent extra, so every field type must stay serializable.
 */
package com.galrotix.cn.TieJian.classify.entity;

import java.io.Serializable;

/**
 * 商品。Gson fills it from product/getProduct (field names are the JSON keys); the lists fill it by
 * hand. Serializable: passed as extra "goods" to OrderEnsureActivity.
 */
public class Goods implements Serializable {

    /**
     * Product id; it is also the last path segment before the file name in the thumbnail address
     * the list adapter builds.
     */
    private int id;
    private String name;
    private String price;           // 商城价
    private String marketPrice;     // 市场价
    /**
     * Shown in list rows followed by the paid-count suffix; 0 when the key is absent.
     */
    private int buys;               // 销量
    private int classId;            // 分类id
    private int brandId;            // 品牌id
    /**
     * Shown unchanged as the seller line of a list row.
     */
    private String companyName;
    private int memberId;           // 店主会员id
    private int sourceCompanyId;
    private int stock;              // 库存
    private int onSale;             // 0 下架 1 上架
    private String productCode;     // 商品编号
    private String activePrice;     // 活动价
    private int activeState;        // 2 活动中
    private int activeType;         // 2 团购
    private String detailDesc;      // 详情（html）
    private String shortDesc;       // 简介
    private String postTime;
    /**
     * Used as a path segment, ahead of id, in the thumbnail address built by GoodsListLvAdapter.
     */
    private String imagePostTime;
    private String endTime;         // 活动结束时间（毫秒）
    private String logisticsId;
    /**
     * Weight and volume are kept as text; parse them before doing arithmetic, and expect null when
     * the response omits them.
     */
    private String weight;
    private String volume;

    /**
     * Gson uses this no-argument constructor to create the instance before it sets fields by
     * reflection.
     */
    public Goods() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returned raw; the list adapter only prefixes a currency sign, so the server's text is shown
     * without any number formatting.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getBuys() {
        return buys;
    }

    public void setBuys(int buys) {
        this.buys = buys;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getSourceCompanyId() {
        return sourceCompanyId;
    }

    public void setSourceCompanyId(int sourceCompanyId) {
        this.sourceCompanyId = sourceCompanyId;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getOnSale() {
        return onSale;
    }

    public void setOnSale(int onSale) {
        this.onSale = onSale;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setActivePrice(String activePrice) {
        this.activePrice = activePrice;
    }

    public int getActiveState() {
        return activeState;
    }

    public void setActiveState(int activeState) {
        this.activeState = activeState;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public String getDetailDesc() {
        return detailDesc;
    }

    public void setDetailDesc(String detailDesc) {
        this.detailDesc = detailDesc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getImagePostTime() {
        return imagePostTime;
    }

    public void setImagePostTime(String imagePostTime) {
        this.imagePostTime = imagePostTime;
    }

    /**
     * Milliseconds held as text; parse with Long.parseLong before comparing it with the clock.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        // Covers the identifying, stock and sale fields; the descriptions, times and the other
        // prices are left out.
        return "Goods{id=" + id + ", name='" + name + "', price='" + price + "', buys=" + buys
                + ", classId=" + classId + ", memberId=" + memberId + ", stock=" + stock
                + ", onSale=" + onSale + ", productCode='" + productCode + "'}";
    }
}
