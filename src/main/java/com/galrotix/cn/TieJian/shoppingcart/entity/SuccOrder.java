/*
 * Read-only result of submitting an order: a state string and a DataBean whose order ids and order
 * codes are comma-joined strings, with the total due also kept as a string; nothing here assigns
 * the fields, so they are filled by a field-level mapper.
 */
package com.galrotix.cn.TieJian.shoppingcart.entity;

/**
 * 提交订单结果 order/addOrder
 */
public class SuccOrder {

    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oids;        // 订单id，多个以逗号分隔
        private String oCodes;      // 订单编号，多个以逗号分隔
        private String totalAmount; // 应付总额

        public String getOids() {
            return oids;
        }

        public String getOCodes() {
            return oCodes;
        }

        public String getTotalAmount() {
            return totalAmount;
        }
    }
}
