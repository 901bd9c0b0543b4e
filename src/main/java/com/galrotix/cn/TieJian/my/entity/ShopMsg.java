/*
 * Wraps the shop lookup response: a state and a list whose entries hold only an int id. The list
 * can be null or empty, so check both before reading the first entry.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 根据公司id查询的店铺 (shop/getMemberShopFilter)：data[0].id 为店铺id。
 */
public class ShopMsg {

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

        /**
         * Reads as 0 when the key is absent.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

    }
}
