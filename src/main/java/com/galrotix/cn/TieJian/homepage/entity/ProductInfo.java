/*
 * Gson target for a product response: a state plus product entries, each carrying its SKU list.
 * Unlike Goods, every field here, price and ids included, is a String, so callers parse numbers
 * themselves and null marks a missing key. The nesting of these beans must follow the response's
 * JSON structure for Gson to fill them.
 */
package com.galrotix.cn.TieJian.homepage.entity;

import java.util.List;

/**
 * 商品信息 product/getProduct（首页推荐，及按 id 查询）
 */
public class ProductInfo {

    private String state;
    /**
     * Null when the response has no data; otherwise one entry per product.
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
     * One product; declared static so Gson can create it without an outer instance.
     */
    public static class DataBean {
        private String id;
        private String name;
        /**
         * Price text exactly as sent; parse it to double before formatting with
         * StringTool.convert.
         */
        private String price;
        private String imagePostTime;
        private String productCode;
        private String brandId;
        private String classId;
        private String postTime;
        /**
         * Null or empty when the product has no SKUs, so check before taking the first element.
         */
        private List<SkuListBean> skuList;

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

        public String getImagePostTime() {
            return imagePostTime;
        }

        public void setImagePostTime(String imagePostTime) {
            this.imagePostTime = imagePostTime;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public List<SkuListBean> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<SkuListBean> skuList) {
            this.skuList = skuList;
        }

        /**
         * One SKU of the product, with its id, spec, time and seller member id all held as text.
         */
        public static class SkuListBean {
            private String id;
            private String property;//规格属性
            private String productTime;
            private String memberId;//商家id

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Raw spec text; StringTool.getPropertyString formats either the key:value list form
             * or a JSON object for display.
             */
            public String getProperty() {
                return property;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            public String getProductTime() {
                return productTime;
            }

            public void setProductTime(String productTime) {
                this.productTime = productTime;
            }

            /**
             * A String here while Goods keeps memberId as an int; convert one side before
             * comparing them.
             */
            public String getMemberId() {
                return memberId;
            }

            public void setMemberId(String memberId) {
                this.memberId = memberId;
            }

        }
    }
}
