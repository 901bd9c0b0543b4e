/*
 * Holds one shop group for two uses: cart selection (id, name, isChoosed) and order-confirm
 * amounts (coupons, freight, discount, message, total). id, name and shopId have no setters and
 * are fixed by the three-argument constructor. The no-argument constructor leaves them null or 0.
 */
package com.galrotix.cn.TieJian.shoppingcart.entity;

import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;

import java.util.List;

/**
 * 购物车/确认订单中的店铺组
 */
public class GroupInfo {

    /**
     * The cart adapter uses this as the key into its children map, so it must match the key under
     * which the products are stored.
     */
    private String id;
    private String name;
    private int shopId;
    /**
     * Written by the cart adapter when the shop checkbox is clicked, before the host is notified.
     */
    private boolean isChoosed;
    // 确认订单：本店选中的优惠券、运费、优惠金额、买家留言、商品总额
    private List<DiscountCoupon.DataBean> selectedCoupons;
    /**
     * Freight, discount and total are plain doubles that default to 0 until set.
     */
    private double freight;
    private double couponDerateNum;
    private String buyerMsg;
    private double totalAmount;

    public GroupInfo() {
    }

    public GroupInfo(String id, String name, int shopId) {
        this.id = id;
        this.name = name;
        this.shopId = shopId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getShopId() {
        return shopId;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public List<DiscountCoupon.DataBean> getSelectedCoupons() {
        return selectedCoupons;
    }

    public void setSelectedCoupons(List<DiscountCoupon.DataBean> selectedCoupons) {
        this.selectedCoupons = selectedCoupons;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getCouponDerateNum() {
        return couponDerateNum;
    }

    public void setCouponDerateNum(double couponDerateNum) {
        this.couponDerateNum = couponDerateNum;
    }

    public String getBuyerMsg() {
        return buyerMsg;
    }

    public void setBuyerMsg(String buyerMsg) {
        this.buyerMsg = buyerMsg;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
