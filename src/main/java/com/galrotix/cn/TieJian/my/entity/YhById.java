/*
 * Holds the parsed reply that lists the coupons applied to an order: a string state and one
 * DataBean per coupon. Each DataBean carries its discount amount as text and a numeric type code,
 * and the type decides how the amount is read.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 订单使用的优惠券 (coupons/getOrderSalesList)。
 * yhjawardstype 1：优惠券优惠金额，2：免运费。
 */
public class YhById {

    private String state;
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

    public static class DataBean {
        private String yhjfavour;//优惠金额
        /**
         * An int field, so it is 0 in a new DataBean, which matches neither type listed in the
         * class note.
         */
        private int yhjawardstype;//优惠券类型

        public String getYhjfavour() {
            return yhjfavour;
        }

        public void setYhjfavour(String yhjfavour) {
            this.yhjfavour = yhjfavour;
        }

        public int getYhjawardstype() {
            return yhjawardstype;
        }

        public void setYhjawardstype(int yhjawardstype) {
            this.yhjawardstype = yhjawardstype;
        }
    }
}
