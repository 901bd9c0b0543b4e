/*
 * One SKU inside a product response's SKU list, filled by Gson. Unlike Sku, the price is a double,
 * so a missing key yields 0.0, while stock stays text as received.
 */
package com.galrotix.cn.TieJian.classify.entity;

import java.io.Serializable;

/**
 * product/getProduct 的 data[0].skuList 元素（Gson）：SKU id 与价格。
 */
public class SkuList implements Serializable {

    private String id;
    private double skuPrice;
    private String property;
    private String skuqty;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(double skuPrice) {
        this.skuPrice = skuPrice;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getSkuqty() {
        return skuqty;
    }

    public void setSkuqty(String skuqty) {
        this.skuqty = skuqty;
    }
}
