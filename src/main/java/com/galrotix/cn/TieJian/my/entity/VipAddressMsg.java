/*
 * Holds one member shipping address, mapped straight from a response and made Serializable so the
 * whole object can be written with Java serialization. Region ids and region names are stored side
 * by side. Changing a region therefore means updating both the id and the matching _text field to
 * keep them consistent. toString prints only a subset of the fields, leaving out tel, email,
 * postcode, the three region ids and street_text.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.io.Serializable;

/**
 * 会员收货地址 (member/getMemberConsigneeAddress, getDefaultConsigneeAddressByMid).
 * province/city/county 为地区 id, *_text 为地区名称.
 */
public class VipAddressMsg implements Serializable {

    /**
     * Primitive, so an address made with the default constructor starts with id 0.
     */
    private int id;
    private String name;
    private String mobile;
    private String tel;
    private String email;
    private String postcode;
    /**
     * Detail text kept apart from the region names; toString prints it after the three region
     * names.
     */
    private String address;
    private String province;
    private String city;
    private String county;
    /**
     * The _text fields carry names for the ids in province, city and county. street_text has no id
     * counterpart in this class.
     */
    private String province_text;
    private String city_text;
    private String county_text;
    private String street_text;
    /**
     * 1 默认地址, 0 非默认
     */
    private int isdefault;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvince_text() {
        return province_text;
    }

    public void setProvince_text(String province_text) {
        this.province_text = province_text;
    }

    public String getCity_text() {
        return city_text;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

    public String getCounty_text() {
        return county_text;
    }

    public void setCounty_text(String county_text) {
        this.county_text = county_text;
    }

    public String getStreet_text() {
        return street_text;
    }

    public void setStreet_text(String street_text) {
        this.street_text = street_text;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    @Override
    public String toString() {
        // Built by plain concatenation, so a null String prints as the word null inside its
        // quotes. For example, id 7, name null and isdefault 1 give a result that starts
        // VipAddressMsg{id=7, name='null' and ends isdefault=1}.
        return "VipAddressMsg{id=" + id + ", name='" + name + "', mobile='" + mobile
                + "', province_text='" + province_text + "', city_text='" + city_text
                + "', county_text='" + county_text + "', address='" + address
                + "', isdefault=" + isdefault + "}";
    }
}
