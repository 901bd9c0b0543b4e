/*
 * Records one cart line (a SKU). Identity and catalogue fields are set once by the constructor.
 * Later changes go through setters for shopId, total, count, shopName, shopTyper, isChoosed and
 * isHideNum. Price, total and count are Strings, so any arithmetic must parse them first. The cart
 * adapter reads the display fields to draw a row and writes isChoosed on checkbox clicks.
 */
package com.galrotix.cn.TieJian.shoppingcart.entity;

import java.io.Serializable;

/**
 * 购物车中的一行商品（sku），放入 Intent 传给确认订单
 */
public class ProductInfo implements Serializable {

    private String id;
    private String name;          // 店铺名
    private int shopId;
    private String imageUrl;
    private String desc;          // 商品名称
    private String colorAndSize;  // sku 规格
    /**
     * Kept as received; the adapter only prefixes it with the currency sign when showing it.
     */
    private String price;
    private String total;
    /**
     * Shown by the adapter in both tvCount and tvBuyNum; setCount stores a changed quantity back
     * here.
     */
    private String count;
    private String skuId;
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
     * 0 shows the out-of-stock label in the cart, but only when onSale is 1.
     */
    private int skuStock;
    /**
     * The adapter treats only 1 as on sale; any other value shows the off-shelf label.
     */
    private int onSale;
    /**
     * Not set by the constructor, so it stays null until setShopName is called.
     */
    private String shopName;
    private int shopTyper;
    private boolean isChoosed;
    /**
     * Starts true, so a new line's quantity +/- controls are hidden until this is set false.
     */
    private boolean isHideNum = true;

    /**
     * Takes every fixed field in order. shopName, shopTyper, isChoosed and isHideNum keep their
     * defaults of null, 0, false and true.
     */
    public ProductInfo(String id, String name, int shopId, String imageUrl, String desc, String colorAndSize,
                       String price, String total, String count, String skuId, String productId, String companyId,
                       String productCode, String brandId, String classId, String productTime, String logisticsId,
                       double weight, double volume, int skuStock, int onSale) {
        this.id = id;
        this.name = name;
        this.shopId = shopId;
        this.imageUrl = imageUrl;
        this.desc = desc;
        this.colorAndSize = colorAndSize;
        this.price = price;
        this.total = total;
        this.count = count;
        this.skuId = skuId;
        this.productId = productId;
        this.companyId = companyId;
        this.productCode = productCode;
        this.brandId = brandId;
        this.classId = classId;
        this.productTime = productTime;
        this.logisticsId = logisticsId;
        this.weight = weight;
        this.volume = volume;
        this.skuStock = skuStock;
        this.onSale = onSale;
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

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getColorAndSize() {
        return colorAndSize;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSkuId() {
        return skuId;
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

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopTyper() {
        return shopTyper;
    }

    public void setShopTyper(int shopTyper) {
        this.shopTyper = shopTyper;
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    // 编辑状态时隐藏数量加减
    public boolean isHideNum() {
        return isHideNum;
    }

    public void setHideNum(boolean isHideNum) {
        this.isHideNum = isHideNum;
    }

    @Override
    public String toString() {
        // Prints only a subset of fields; ids other than skuId and productId are left out, as are
        // weight, volume, stock, onSale and isHideNum.
        return "ProductInfo{" + "shopName=" + shopName + ", shopId=" + shopId + ", desc=" + desc
                + ", skuId=" + skuId + ", productId=" + productId + ", price=" + price
                + ", count=" + count + ", total=" + total + ", isChoosed=" + isChoosed + "}";
    }
}
