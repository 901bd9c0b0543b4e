/*
 * Holds a single shipping fee that Gson fills from the response; it stays 0.0 when the key is
 * absent.
 */
package com.galrotix.cn.TieJian.classify.entity;

/**
 * 运费（order/getCompanyComputeLogis 的 data，Gson）。
 */
public class ShippingInfo {

    private double shipping;

    public double getShipping() {
        return shipping;
    }

    public void setShipping(double shipping) {
        this.shipping = shipping;
    }
}
