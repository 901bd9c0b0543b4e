/*
 * Wraps the member account-info response: a state and message plus one data object with three
 * balances, each held as text. Because they are Strings, the values are shown exactly as sent. Any
 * sum or comparison needs a parse first, and that parse throws on null or non-numeric text.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 会员账户信息（member/getMemberGCInfo，Gson）：state "0" 为成功；coins 消费币，gold 积分，capital 余额，均为数字文本。
 */
public class VipAccountInfo {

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
     * 账户数据
     */
    public static class DataBean {
        /**
         * All three balances are null when their key is missing, unlike a numeric field, which
         * would fall back to 0.
         */
        private String coins;
        private String gold;
        private String capital;

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getCapital() {
            return capital;
        }

        public void setCapital(String capital) {
            this.capital = capital;
        }

    }
}
