/*
 * One display row of a return or exchange log: a remark, a creation time, an id and an operation
 * message. Its setters let rows built from two different log sources be filled into this same
 * shape.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 退换货日志的一行（退货单日志和申请日志合并后显示）。
 */
public class ReturnLogisticsLine {

    private String remark;
    private String createTime;
    /**
     * Primitive, so a row whose id is never set reads as 0.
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
