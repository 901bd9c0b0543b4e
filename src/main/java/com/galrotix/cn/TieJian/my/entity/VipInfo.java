/*
 * Holds the parsed reply of the member-info request: a string state plus one DataBean that carries
 * the balance, the three order counts and the avatar. Every field is a plain String set through a
 * setter, and nothing here checks, trims or converts a value, so a key missing from the reply
 * simply leaves its field null.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 会员信息 (member/getMemberInfo)：余额、三个订单提醒数量和头像。
 * The counts are whole-number text, because MyFragment parses them with Long.parseLong.
 */
public class VipInfo {

    /**
     * Kept as text, unlike the int state in VipMsg, so any check on it has to be a string
     * comparison.
     */
    private String state;
    /**
     * A single object, not a list; it stays null in a new VipInfo until setData runs, so readers
     * should check it before calling its getters.
     */
    private DataBean data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * 余额，只用于拼接显示
         */
        private String capital;
        private String waitqdOrderCount;//待收货数量
        private String waitPayOrderCount;//待付款数量
        private String unProcessedOrderCount;//待发货数量
        private String img;//头像

        public String getCapital() {
            return capital;
        }

        public void setCapital(String capital) {
            this.capital = capital;
        }

        public String getWaitqdOrderCount() {
            return waitqdOrderCount;
        }

        public void setWaitqdOrderCount(String waitqdOrderCount) {
            this.waitqdOrderCount = waitqdOrderCount;
        }

        public String getWaitPayOrderCount() {
            return waitPayOrderCount;
        }

        public void setWaitPayOrderCount(String waitPayOrderCount) {
            this.waitPayOrderCount = waitPayOrderCount;
        }

        public String getUnProcessedOrderCount() {
            return unProcessedOrderCount;
        }

        public void setUnProcessedOrderCount(String unProcessedOrderCount) {
            this.unProcessedOrderCount = unProcessedOrderCount;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
