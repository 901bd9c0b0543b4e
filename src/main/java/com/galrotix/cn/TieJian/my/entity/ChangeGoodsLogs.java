/*
 * Bean for the returns/rejects log reply. It holds a state string and a data object with two
 * wrappers, returns and rejects, each carrying a list of entries with remark, createTime, id and
 * operatesMessage. The two entry classes have the same fields but are separate types, so a list of
 * one cannot be passed where the other is expected. Fields the parser leaves unset stay null, and
 * id stays 0.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 退换货日志 (reject/getLogs)：returns 为退货单日志，rejects 为退换货申请日志。
 */
public class ChangeGoodsLogs {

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
         * getReturns is null if the reply has no returns object, so check it before calling
         * getReturnLogList.
         */
        private ReturnsBean returns;
        /**
         * Wrapper for the rejects log, with the same shape as returns.
         */
        private RejectsBean rejects;

        public ReturnsBean getReturns() {
            return returns;
        }

        public void setReturns(ReturnsBean returns) {
            this.returns = returns;
        }

        public RejectsBean getRejects() {
            return rejects;
        }

        public void setRejects(RejectsBean rejects) {
            this.rejects = rejects;
        }

        public static class ReturnsBean {

            /**
             * Entries keep the order the server sends; nothing here sorts them.
             */
            private List<ReturnLogListBean> returnLogList;

            public List<ReturnLogListBean> getReturnLogList() {
                return returnLogList;
            }

            public void setReturnLogList(List<ReturnLogListBean> returnLogList) {
                this.returnLogList = returnLogList;
            }

            public static class ReturnLogListBean {

                private String remark;
                /**
                 * createTime is kept as the server's text, not parsed, so any sorting or
                 * formatting is left to the caller.
                 */
                private String createTime;
                /**
                 * id is a primitive, so an entry without one reads as 0.
                 */
                private int id;
                private String operatesMessage;

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getOperatesMessage() {
                    return operatesMessage;
                }

                public void setOperatesMessage(String operatesMessage) {
                    this.operatesMessage = operatesMessage;
                }

            }
        }

        public static class RejectsBean {

            private List<RejectLogListBean> rejectLogList;

            public List<RejectLogListBean> getRejectLogList() {
                return rejectLogList;
            }

            public void setRejectLogList(List<RejectLogListBean> rejectLogList) {
                this.rejectLogList = rejectLogList;
            }

            /**
             * Field for field the same as ReturnLogListBean.
             */
            public static class RejectLogListBean {

                private String remark;
                private String createTime;
                /**
                 * A missing id reads as 0 here too.
                 */
                private int id;
                private String operatesMessage;

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getOperatesMessage() {
                    return operatesMessage;
                }

                public void setOperatesMessage(String operatesMessage) {
                    this.operatesMessage = operatesMessage;
                }

            }
        }
    }
}
