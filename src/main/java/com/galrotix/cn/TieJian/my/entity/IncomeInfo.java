/*
 * Wraps the account trade-detail response: a state and message plus a list of records, each with
 * an id, a type label, a description, an update time and two amounts. Unlike the fund classes,
 * these amounts are doubles, so they can be used in arithmetic directly. They default to 0.0 when
 * the key is missing, which cannot be told apart from a real zero.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 账户明细（member/getMemberTradeDetail，Gson）：capital 为本次变动金额（带符号）。
 */
public class IncomeInfo {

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
     * 一条收支记录
     */
    public static class DataBean {
        private int id;
        private String typeText;
        private String gcDesc;
        /**
         * Raw time text kept exactly as sent, with no date parsing, so formatting is left to the
         * code that shows it.
         */
        private String updatetime;
        private double capital;
        /**
         * Read as a double like capital, and it also falls back to 0.0 when absent.
         */
        private double preCapital;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypeText() {
            return typeText;
        }

        public void setTypeText(String typeText) {
            this.typeText = typeText;
        }

        public String getGcDesc() {
            return gcDesc;
        }

        public void setGcDesc(String gcDesc) {
            this.gcDesc = gcDesc;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public double getCapital() {
            return capital;
        }

        public void setCapital(double capital) {
            this.capital = capital;
        }

        public double getPreCapital() {
            return preCapital;
        }

        public void setPreCapital(double preCapital) {
            this.preCapital = preCapital;
        }

    }
}
