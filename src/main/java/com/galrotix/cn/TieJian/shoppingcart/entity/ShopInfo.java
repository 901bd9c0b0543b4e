/*
 * Holds the shop-grouped cart answer. The top level carries a state string and one DataBean per
 * shop, and each shop carries its SameListBean rows, one per SKU line. The outer class has
 * setters, but DataBean and SameListBean have only getters, and nothing shown assigns their
 * fields. They therefore hold Java defaults (null, 0, 0.0) until a mapper writes the fields
 * directly.
 */
package com.galrotix.cn.TieJian.shoppingcart.entity;

import java.util.List;

/**
 * 购物车数据 member/getCartList（按店铺分组）
 */
public class ShopInfo {

    private String state;
    /**
     * getData returns this very list, not a copy, so a caller that edits it changes this object;
     * it is null when the answer had no data.
     */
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
     * One shop group, with its name, its numeric id, shopTyper as sent, and the lines bought from
     * that shop.
     */
    public static class DataBean {
        private String shopName;
        private int shopId;
        private int shopTyper;
        /**
         * Null rather than empty when a shop arrives without lines, so loops over it need a null
         * check.
         */
        private List<SameListBean> sameList;

        public String getShopName() {
            return shopName;
        }

        public int getShopId() {
            return shopId;
        }

        public int getShopTyper() {
            return shopTyper;
        }

        public List<SameListBean> getSameList() {
            return sameList;
        }

        /**
         * One cart line. Prices and totals are kept as strings while amount, weight, volume and
         * stock are numeric, so any sum across lines must parse skuPrice or total first.
         */
        public static class SameListBean {
            private String id;          // skuId
            private String imageUrl;
            private String productName;
            private String property;
            private String skuPrice;
            private String total;
            private int amount;
            private String productId;
            private String companyId;
            private String productCode;
            private String brandId;
            private String classId;
            private String productTime;
            private String logisticsId;
            private double weight;
            private double volume;
            /**
             * skuStock and onSale are primitive ints, so a field missing from the answer reads as
             * 0 and cannot be told apart from a real 0.
             */
            private int skuStock;
            private int onSale;

            public String getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getProductName() {
                return productName;
            }

            public String getProperty() {
                return property;
            }

            public String getSkuPrice() {
                return skuPrice;
            }

            public String getTotal() {
                return total;
            }

            public int getAmount() {
                return amount;
            }

            public String getProductId() {
                return productId;
            }

            public String getCompanyId() {
                return companyId;
            }

            public String getProductCode() {
                return productCode;
            }

            public String getBrandId() {
                return brandId;
            }

            public String getClassId() {
                return classId;
            }

            public String getProductTime() {
                return productTime;
            }

            public String getLogisticsId() {
                return logisticsId;
            }

            public double getWeight() {
                return weight;
            }

            public double getVolume() {
                return volume;
            }

            public int getSkuStock() {
                return skuStock;
            }

            public int getOnSale() {
                return onSale;
            }
        }
    }
}
