/*
 * Read-only response shape for a SKU stock query: a state string plus a list of DataBean entries,
 * each holding a single skuQty count.
 */
package com.galrotix.cn.TieJian.shoppingcart.entity;

import java.util.List;

/**
 * sku 库存 product/getProductSkuStockList
 */
public class ProductSkuStockList {

    private String state;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int skuQty;

        public int getSkuQty() {
            return skuQty;
        }
    }
}
