/*
 * Wraps the fund-rule response, whose data is a single object carrying only the minimum threshold,
 * with state and message alongside.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 基金规则（fund/getFundRule，Gson）：minimum 为整数文本。
 */
public class FundRule {

    private String state;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 规则数据
     */
    public static class DataBean {
        /**
         * Text, so a caller comparing an amount against it must parse it first; a missing key
         * leaves it null.
         */
        private String minimum;

        public String getMinimum() {
            return minimum;
        }

        public void setMinimum(String minimum) {
            this.minimum = minimum;
        }

    }
}
