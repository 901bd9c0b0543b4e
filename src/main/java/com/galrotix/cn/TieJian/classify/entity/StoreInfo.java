/*
 * Shop details filled by Gson from the first element of a shop response, Serializable so it can be
 * passed in an intent. Ids mix types: the shop id is text while the owner's member id is an int.
 * source and shopTyper are flags read as the field comments describe, with source treating every
 * nonzero value as a personal shop. A missing key leaves an int at 0, which for source reads as an
 * enterprise shop.
 */
package com.galrotix.cn.TieJian.classify.entity;

import java.io.Serializable;

/**
 * 店铺信息（shop/getMemberShopFilter 的 data[0]，Gson）；extra "store" 传给确认订单。
 */
public class StoreInfo implements Serializable {

    private String id;              // 店铺id
    private int mid;                // 店主会员id
    private String name;
    private String shopCode;        // 店铺编号
    private int source;             // 0 企业店铺，其他 个人店铺
    /**
     * Spelled as the JSON key; renaming it breaks the Gson mapping and leaves the flag at 0.
     */
    private int shopTyper;          // 1、2 可用消费币
    private String tel;             // 客服电话
    private String provinceText;
    private String cityText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getShopTyper() {
        return shopTyper;
    }

    public void setShopTyper(int shopTyper) {
        this.shopTyper = shopTyper;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public void setProvinceText(String provinceText) {
        this.provinceText = provinceText;
    }

    public String getCityText() {
        return cityText;
    }

    public void setCityText(String cityText) {
        this.cityText = cityText;
    }
}
