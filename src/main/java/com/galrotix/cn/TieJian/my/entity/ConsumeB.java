/*
 * Bean for the coin-log reply: state and message describe the call, and data holds one DataBean
 * per log entry, each with a description, a time string and a signed amount.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 消费币明细（coins/getMemberCoinsLog，Gson）：gold 为带符号的数量。
 */
public class ConsumeB {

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
     * 一条消费币记录
     */
    public static class DataBean {
        /**
         * A missing id reads as 0.
         */
        private int id;
        private String description;
        /**
         * The time is the server's text, not a parsed date.
         */
        private String createTime;
        /**
         * A double, so fractional amounts such as 0.5 survive parsing; the sign is kept as sent
         * and nothing here takes an absolute value.
         */
        private double gold;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getGold() {
            return gold;
        }

        public void setGold(double gold) {
            this.gold = gold;
        }

    }
}
