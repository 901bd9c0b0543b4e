/*
 * Wraps the member points response. Here data is an object and the records sit one level deeper in
 * data1, so a reader goes through getData() and then getData1() to reach them, null-checking both
 * steps. Each record carries an id, a description, an update time and an amount as text.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 积分明细（member/getMemberGold，Gson）：data 为对象，列表在 data1。
 */
public class Integral {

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
     * 积分数据
     */
    public static class DataBean {
        /**
         * The name must match the response key; renaming it without a serialized-name mapping
         * would leave the list null.
         */
        private List<DataBean1> data1;

        public List<DataBean1> getData1() {
            return data1;
        }

        public void setData1(List<DataBean1> data1) {
            this.data1 = data1;
        }

        /**
         * 一条积分记录，gold 为数字文本（带符号）
         */
        public static class DataBean1 {
            /**
             * Primitive, so a record without an id reads as 0.
             */
            private int id;
            private String gcDesc;
            private String updatetime;
            /**
             * Text, so it must be parsed before summing or comparing, and the sign comes along
             * inside the text.
             */
            private String gold;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getGold() {
                return gold;
            }

            public void setGold(String gold) {
                this.gold = gold;
            }

        }
    }
}
