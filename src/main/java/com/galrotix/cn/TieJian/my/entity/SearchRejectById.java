/*
 * Wraps the lookup of a return order by request id. Only state and data.returnInfo.id are kept
 * from the response.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 根据退换货申请id查询退货单 (reject/searchRejectById)。returnInfo 为空表示还没有退货单。
 */
public class SearchRejectById {

    private String state;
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

        /**
         * Null when the response has no returnInfo, so check it before calling getId.
         */
        private ReturnInfoBean returnInfo;

        public ReturnInfoBean getReturnInfo() {
            return returnInfo;
        }

        public void setReturnInfo(ReturnInfoBean returnInfo) {
            this.returnInfo = returnInfo;
        }

        public static class ReturnInfoBean {

            /**
             * An int, unlike the String ids in ReturnOrChangeGoods.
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
}
