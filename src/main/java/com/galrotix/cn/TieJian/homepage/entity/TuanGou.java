/*
 * Holds the reply for group-buy products: a status string and a flat list of items with id, name,
 * price, market price and an image post time. Both prices are strings, so any discount or
 * comparison needs parsing by the caller. The list stays null if never set.
 */
package com.galrotix.cn.TieJian.homepage.entity;

import java.util.List;

/**
 * 项目合伙（团购商品 product/getProduct，activeType=2）
 */
public class TuanGou {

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

    /**
     * One product entry. Unlike the project item in ProjectParner it is neither Serializable nor
     * Parcelable, so it cannot go through Java serialization as it stands.
     */
    public static class DataBean {
        private String id;
        private String name;
        private String price;
        private String marketPrice;//市场价
        private String imagePostTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getImagePostTime() {
            return imagePostTime;
        }

        public void setImagePostTime(String imagePostTime) {
            this.imagePostTime = imagePostTime;
        }
    }
}
