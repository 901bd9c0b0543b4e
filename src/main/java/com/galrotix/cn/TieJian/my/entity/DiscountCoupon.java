/*
 * Bean for coupon list replies: state, message and a list of DataBean coupons. DataBean is
 * Serializable, so a coupon can be put whole into an Intent or Bundle extra; all its fields are
 * String or int, which keeps that possible.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表（coupons/getCouponsBatchList、coupons/getCouponsByMid 等，Gson）。
 * state "0" 为成功；awardsType 1 抵扣券，2 免运卡。
 */
public class DiscountCoupon {

    private String state;
    private String message;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Adding a field whose type is not Serializable would make passing a coupon in an extra fail.
     */
    public static class DataBean implements Serializable {
        private int id;                 // 优惠券（批次）id
        /**
         * Compare with 1 or 2; a missing value reads as 0, which is neither.
         */
        private int awardsType;         // 1 抵扣 2 免运
        /**
         * conditionDown and favour are strings, so callers parse them before comparing with an
         * order total, e.g. "100" and "10" for 10 off an order of 100.
         */
        private String conditionDown;   // 使用门槛（满多少元）
        private String favour;          // 优惠金额
        private String shopName;
        /**
         * Kept as the text the server sends; nothing here splits or parses it.
         */
        private String limitInfo;       // 限用店铺id
        private String endTime;         // 有效期至

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAwardsType() {
            return awardsType;
        }

        public void setAwardsType(int awardsType) {
            this.awardsType = awardsType;
        }

        public String getConditionDown() {
            return conditionDown;
        }

        public void setConditionDown(String conditionDown) {
            this.conditionDown = conditionDown;
        }

        public String getFavour() {
            return favour;
        }

        public void setFavour(String favour) {
            this.favour = favour;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getLimitInfo() {
            return limitInfo;
        }

        public void setLimitInfo(String limitInfo) {
            this.limitInfo = limitInfo;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
