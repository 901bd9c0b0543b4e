/*
 * Holds the fund-log response: a state and message envelope plus a list of entries, each with an
 * id, a fund name, a creation time, a description and an amount. The outer class and the nested
 * DataBean are plain mutable holders filled field by field. Each field name must therefore match
 * its response key exactly, or that field is left unset.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 基金明细（fund/getFundLogList，Gson）：gold 为数字文本。
 */
public class FundLog {

    private String state;
    private String message;
    /**
     * Stays null when the response has no data key, so check it before iterating.
     */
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
     * 一条基金记录
     */
    public static class DataBean {
        private int id;
        private String fundName;
        private String createTime;
        private String description;
        /**
         * Must be parsed before any arithmetic, and a non-numeric or null value makes that parse
         * throw.
         */
        private String gold;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getFundName() {
            return fundName;
        }

        public void setFundName(String fundName) {
            this.fundName = fundName;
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

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

    }
}
