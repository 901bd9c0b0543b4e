/*
 * Describes the chosen SKU, keeping every value, prices and stock included, as the text received.
 * It is filled setter by setter rather than by Gson, so field names need not match JSON keys.
 * Being Serializable, it can ride along in an intent to order confirmation.
 */
package com.galrotix.cn.TieJian.classify.entity;

import java.io.Serializable;

/**
 * 选中的 SKU（product/getProductSkuList 的 data[0]，手动填充）；extra "sku" 传给确认订单。
 */
public class Sku implements Serializable {

    private String id;
    private String productName;
    private String mallPrice;
    private String marketPrice;
    private String costPrice;
    private String purchasePrice;
    private String productId;
    private String imageCount;
    private String onSale;
    private String skuqty;          // 库存，"0" 或 "" 为无货
    private String property;        // 规格
    private String skuSn;
    private String productCatagory;

    /**
     * Leaves every field null until the setters run, so readers must expect null for anything not
     * set.
     */
    public Sku() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMallPrice(String mallPrice) {
        this.mallPrice = mallPrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getOnSale() {
        return onSale;
    }

    public void setOnSale(String onSale) {
        this.onSale = onSale;
    }

    /**
     * Both "0" and empty text mean no stock; StringTool.isEmpty also treats whitespace-only text
     * as empty, so combine it with a comparison against "0".
     */
    public String getSkuqty() {
        return skuqty;
    }

    public void setSkuqty(String skuqty) {
        this.skuqty = skuqty;
    }

    /**
     * Raw spec text; StringTool.getPropertyString turns either the key:value list form or a JSON
     * object into display text.
     */
    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setSkuSn(String skuSn) {
        this.skuSn = skuSn;
    }

    public String getProductCatagory() {
        return productCatagory;
    }

    public void setProductCatagory(String productCatagory) {
        this.productCatagory = productCatagory;
    }
}
