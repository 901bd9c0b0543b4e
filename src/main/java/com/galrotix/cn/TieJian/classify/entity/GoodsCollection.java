/*
 * One entry of a member's favorites list, filled by Gson from the data array of the response.
 * Every field is a String, ids and times included, so callers parse them wherever a number is
 * needed. fcode, not id, identifies the product, while id belongs to the favorite record itself.
 */
package com.galrotix.cn.TieJian.classify.entity;

/**
 * 收藏的商品（member/getProductFavoryList 的 data 元素）。Gson fills the fields by their JSON keys;
 * fcode is the product id.
 */
public class GoodsCollection {

    /**
     * Id of the favorite record, distinct from the product id held in fcode.
     */
    private String id;
    private String mid;
    private String fcode;               // 商品id
    private String type;
    private String name;                // 商品名
    private String classId;
    private String brandId;
    private String convertProductTime;  // 商品图片时间
    /**
     * Spelled exactly as the JSON key; correcting the spelling would stop Gson from filling it.
     */
    private String creattime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getConvertProductTime() {
        return convertProductTime;
    }

    public void setConvertProductTime(String convertProductTime) {
        this.convertProductTime = convertProductTime;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }
}
