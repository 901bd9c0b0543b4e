/*
 * Holds one flag entry as a mutable bean: ten private fields, each with a setter and getter, and
 * no logic. The int fields read 0 until set and the string fields read null. Times are kept as
 * strings, so no parsing or time-zone handling happens here.
 */
package com.galrotix.cn.TieJian.classify.entity;

public class GoodsEvaluateClassflag {

    private int id;

    private String updateBy;

    private String createTime;

    private int flagSn;

    private String updateTime;

    /**
     * classId is a bare int rather than a reference to another object, so linking a flag to its
     * class means comparing this number.
     */
    private int classId;

    private int channelId;

    private String flagName;

    /**
     * classFlagCount is stored as given. No method here recomputes it, so it changes only through
     * setClassFlagCount.
     */
    private int classFlagCount;

    private String createBy;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setFlagSn(int flagSn) {
        this.flagSn = flagSn;
    }

    public int getFlagSn() {
        return flagSn;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setFlagName(String flagName) {
        this.flagName = flagName;
    }

    public String getFlagName() {
        return flagName;
    }

    public void setClassFlagCount(int classFlagCount) {
        this.classFlagCount = classFlagCount;
    }

    public int getClassFlagCount() {
        return classFlagCount;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateBy() {
        return createBy;
    }

}
