/*
 * Wraps the member project list: a state and message, a list of projects, and a top-level fullPath
 * held once for the whole response rather than per project. Each project holds an id, a name, a
 * long quantity, an applicant count, a day count and a SCENE1 string. The uppercase field names
 * must match the uppercase response keys exactly, or the values stay unset.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.util.List;

/**
 * 我的项目列表（member/getMemberProjectList，Gson）：fullPath 为图片前缀。
 */
public class MyProject {

    private String state;
    private String message;
    private List<DataBean> data;
    /**
     * One value for the whole response; it is not copied into any DataBean item.
     */
    private String fullPath;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * 一个项目（键名为大写）
     */
    public static class DataBean {
        private String ID;
        private String NAME;
        /**
         * A long rather than an int, so quantities above 2147483647 still map; an absent key reads
         * as 0.
         */
        private long QTY;
        /**
         * Primitive ints, so an absent APPLY_PERSON_NUM or DAYS reads as 0, the same as a true
         * zero.
         */
        private int APPLY_PERSON_NUM;
        private int DAYS;
        private String SCENE1;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public long getQTY() {
            return QTY;
        }

        public void setQTY(long QTY) {
            this.QTY = QTY;
        }

        public int getAPPLY_PERSON_NUM() {
            return APPLY_PERSON_NUM;
        }

        public void setAPPLY_PERSON_NUM(int APPLY_PERSON_NUM) {
            this.APPLY_PERSON_NUM = APPLY_PERSON_NUM;
        }

        public int getDAYS() {
            return DAYS;
        }

        public void setDAYS(int DAYS) {
            this.DAYS = DAYS;
        }

        public String getSCENE1() {
            return SCENE1;
        }

        public void setSCENE1(String SCENE1) {
            this.SCENE1 = SCENE1;
        }

    }
}
