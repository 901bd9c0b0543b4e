/*
 * Holds the parsed reply for the project-partner list: a status string, a message, a wrapper whose
 * own data field holds the item list, and a shared prefix for image addresses. Callers reach the
 * items through getData().getData(). Any level may be null, because no field has a default and the
 * class fills nothing itself. Only the innermost item type is Serializable, so a single item, not
 * the whole reply, can be stored or handed on through Java serialization.
 */
package com.galrotix.cn.TieJian.homepage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 项目合伙：{state, message, data:{data:[项目]}, fullPath(图片地址前缀)}
 */
public class ProjectParner {

    /**
     * Status text as sent in the reply; the class never interprets it, so callers compare it as a
     * string.
     */
    private String state;
    private String message;
    /**
     * A wrapper object rather than a list, matching the nested data.data shape; it stays null
     * unless something sets it.
     */
    private DataBean data;
    /**
     * Kept on the outer reply and not on each item, so an item passed on alone loses this prefix
     * unless the caller copies it along.
     */
    private String fullPath;//图片服务器地址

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

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Middle layer of the reply; its list can be null or empty, so callers check both before
     * indexing into it.
     */
    public static class DataBean {
        private List<DataBean1> data;

        public List<DataBean1> getData() {
            return data;
        }

        public void setData(List<DataBean1> data) {
            this.data = data;
        }

        /**
         * One project entry. It implements Serializable while its enclosing classes do not, so it
         * can travel on its own, for example as an extra in an Android Intent or Bundle.
         */
        public static class DataBean1 implements Serializable {
            private String id;
            private String name;//项目名称
            /**
             * Stock is a long while the applied amount below is a double, so comparing them mixes
             * integer and floating point. As a primitive it defaults to 0, so a missing value
             * reads the same as zero stock.
             */
            private long qty;//分润品库存数量
            private double applySumAmout;//已申请数量
            private String scene1;//背景墙
            private String startTime;//开始时间
            /**
             * Remaining days, participant count and price are plain strings, so callers must parse
             * them and cope with null or non-numeric text.
             */
            private String days;//剩余天数
            private String applyPersonNum;//参与人数
            private String provinceText;
            private String cityText;
            private String districeText;
            private String price;
            private String context;//项目简介
            private String projectDesc;//项目详情 HTML
            private String productId;//提交订单的商品id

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

            public long getQty() {
                return qty;
            }

            public void setQty(long qty) {
                this.qty = qty;
            }

            public double getApplySumAmout() {
                return applySumAmout;
            }

            public void setApplySumAmout(double applySumAmout) {
                this.applySumAmout = applySumAmout;
            }

            public String getScene1() {
                return scene1;
            }

            public void setScene1(String scene1) {
                this.scene1 = scene1;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getDays() {
                return days;
            }

            public void setDays(String days) {
                this.days = days;
            }

            public String getApplyPersonNum() {
                return applyPersonNum;
            }

            public void setApplyPersonNum(String applyPersonNum) {
                this.applyPersonNum = applyPersonNum;
            }

            public String getProvinceText() {
                return provinceText;
            }

            public void setProvinceText(String provinceText) {
                this.provinceText = provinceText;
            }

            public String getCityText() {
                return cityText;
            }

            public void setCityText(String cityText) {
                this.cityText = cityText;
            }

            public String getDistriceText() {
                return districeText;
            }

            public void setDistriceText(String districeText) {
                this.districeText = districeText;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public String getProjectDesc() {
                return projectDesc;
            }

            public void setProjectDesc(String projectDesc) {
                this.projectDesc = projectDesc;
            }

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

        }
    }
}
