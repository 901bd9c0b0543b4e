/*
 * Holds the parsed reply of the member-list request: an int state and a list of member records, of
 * which callers read only the first. The outer class and DataBean both implement Serializable so
 * that a whole record can be passed along, for example inside an Intent or a Bundle. Every
 * DataBean field is an int or a String.
 */
package com.galrotix.cn.TieJian.my.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会员信息 (member/getMemberList). state 为 0 且 data 非空时取 data[0].
 */
public class VipMsg implements Serializable {

    private int state;
    /**
     * May be null or empty, and get(0) throws in either case, so both have to be checked before
     * reading the first record.
     */
    private List<DataBean> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or renaming a member changes it, and records serialized before the change no longer
     * deserialize.
     */
    public static class DataBean implements Serializable {
        /**
         * Only the id is numeric; the other fields, sex included, are strings, so a sex check
         * compares text such as "1" and not an int.
         */
        private int id;
        /**
         * Java serialization writes fields by name, so these snake_case names are part of the
         * serialized form and should stay as they are.
         */
        private String nick_name;
        private String account;
        private String mobile;
        /**
         * 0 女, 1 男, 2 保密
         */
        private String sex;
        private String temp_email;
        private String level_name;
        private String img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getTemp_email() {
            return temp_email;
        }

        public void setTemp_email(String temp_email) {
            this.temp_email = temp_email;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
