/*
 * Maps the evaluation-list response down to what is read from it: state, then data, then a list of
 * products, each with a list of tag entries holding an id and a display name. Every level is a
 * separate nested holder. Reaching a tag means walking data, productList, one element and then
 * classflagList, and any of those links can be null or empty when its key is absent.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 待评价商品信息 (product/getEvaluationListByOid)：只用 productList[0] 的评价标签。
 */
public class GoodsEvaluate {

    private String state;
    /**
     * There is no message field, so any message text in the response is dropped during mapping.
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

        private List<ProductListBean> productList;

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        public static class ProductListBean {

            private List<ClassflagListBean> classflagList;

            public List<ClassflagListBean> getClassflagList() {
                return classflagList;
            }

            public void setClassflagList(List<ClassflagListBean> classflagList) {
                this.classflagList = classflagList;
            }

            public static class ClassflagListBean {

                /**
                 * Primitive, so an entry without an id reads as 0 rather than null.
                 */
                private int id;
                private String flagName;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getFlagName() {
                    return flagName;
                }

                public void setFlagName(String flagName) {
                    this.flagName = flagName;
                }

            }
        }
    }
}
