/*
 * Wraps the standard-value log response: a state and message plus a list of records. Each record
 * has an id, an order code, a creation time, a description and a field named memberId. The
 * envelope and list shape match the fund log, so the same null and empty checks apply before
 * reading.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 标准值明细（fund/getFundValueLogList，Gson）：memberId 显示为金额（数字文本）。
 */
public class LookFundInfo {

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
     * 一条标准值记录
     */
    public static class DataBean {
        private int id;
        /**
         * Order code text, kept exactly as sent.
         */
        private String orderCode;
        private String createTime;
        private String description;
        /**
         * Kept as text; any arithmetic or formatting on it needs a parse first, and a missing key
         * leaves it null.
         */
        private String memberId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

    }
}
