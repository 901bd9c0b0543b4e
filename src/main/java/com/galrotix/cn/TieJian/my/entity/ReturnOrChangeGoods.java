/*
 * Wraps the return and exchange list response: a state and a list of request records. Each record
 * holds ids, codes, two int statuses, invoice and service details, and the product's name, price,
 * property, pid and skuId. It also holds a refuse count, the shop name and a set of d-prefixed
 * address, name and mobile fields. Records are handed on whole through Java serialization, so
 * every field type must stay serializable.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 退换货列表 (reject/getRejectList)。DataBean 作为 "dataBean" 传给退换货详情页，所以实现 Serializable。
 */
public class ReturnOrChangeGoods {

    private String state;
    /**
     * There is no message field, so a failure shows up only through state.
     */
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * All fields are Strings or ints, so default Java serialization covers the whole record
     * without any custom hooks.
     */
    public static class DataBean implements Serializable {

        /**
         * Ids are Strings here, while the returnInfo id in SearchRejectById is an int, so matching
         * the two needs a conversion.
         */
        private String id;
        private String mid;
        private String rejectedCode;
        /**
         * status and returnStatus are separate int codes. An absent key reads as 0, so 0 cannot be
         * told apart from a missing value.
         */
        private int status;
        private int returnStatus;
        private String invoiceType;
        private String receiveService;
        private String servicePhone;
        private String backtrackAddress;
        /**
         * postTime and productTime are raw text, kept without any date parsing.
         */
        private String postTime;
        private String pname;
        /**
         * The field is spelled with a lowercase p and then an uppercase P because that spelling is
         * what maps to the pPrice response key, while the getter is getPPrice. Renaming the field
         * to match the getter would leave it unset.
         */
        private String pPrice;
        private String property;
        private String description;
        private String productTime;
        private String pid;
        private String skuId;
        /**
         * An int count that defaults to 0 when the key is absent.
         */
        private int refuseNumber;
        private String shopName;
        /**
         * dAddress, dName and dMobile follow the same pattern as pPrice: the response key is the
         * field name, while the getters capitalise both leading letters.
         */
        private String dAddress;
        private String dName;
        private String dMobile;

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

        public String getRejectedCode() {
            return rejectedCode;
        }

        public void setRejectedCode(String rejectedCode) {
            this.rejectedCode = rejectedCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getReturnStatus() {
            return returnStatus;
        }

        public void setReturnStatus(int returnStatus) {
            this.returnStatus = returnStatus;
        }

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public String getReceiveService() {
            return receiveService;
        }

        public void setReceiveService(String receiveService) {
            this.receiveService = receiveService;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }

        public String getBacktrackAddress() {
            return backtrackAddress;
        }

        public void setBacktrackAddress(String backtrackAddress) {
            this.backtrackAddress = backtrackAddress;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public String getPname() {
            return pname;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getPPrice() {
            return pPrice;
        }

        public void setPPrice(String pPrice) {
            this.pPrice = pPrice;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getProductTime() {
            return productTime;
        }

        public void setProductTime(String productTime) {
            this.productTime = productTime;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public int getRefuseNumber() {
            return refuseNumber;
        }

        public void setRefuseNumber(int refuseNumber) {
            this.refuseNumber = refuseNumber;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getDAddress() {
            return dAddress;
        }

        public void setDAddress(String dAddress) {
            this.dAddress = dAddress;
        }

        public String getDName() {
            return dName;
        }

        public void setDName(String dName) {
            this.dName = dName;
        }

        public String getDMobile() {
            return dMobile;
        }

        public void setDMobile(String dMobile) {
            this.dMobile = dMobile;
        }

    }
}
