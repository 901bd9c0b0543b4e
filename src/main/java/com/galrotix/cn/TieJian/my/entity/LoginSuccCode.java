/*
 * Wraps the login response: state and message, and on success a data object with the member's
 * identifiers, account, password, channel, member type and a nested member record holding the
 * bound mobile. MemberBean is declared beside DataBean rather than inside it, but it is filled
 * from the member object within data. A caller must therefore null-check data and then member
 * before reading the mobile.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 登录结果 (member/memberLogin). state "0" 为登录成功, 其余时 message 为提示.
 */
public class LoginSuccCode {

    private String state;
    private String message;
    private DataBean data;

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

    public static class DataBean {
        /**
         * All identifiers are kept as text, so any numeric comparison needs a conversion first.
         */
        private String mid;
        private String accountId;
        private String account;
        private String password;
        private String channelId;
        /**
         * 会员类型, 读取时拼成字符串
         */
        private String mtype;
        /**
         * Null when the response has no member object. It is filled using the MemberBean type,
         * whatever the place where that class is declared.
         */
        private MemberBean member;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getMtype() {
            return mtype;
        }

        public void setMtype(String mtype) {
            this.mtype = mtype;
        }

        public MemberBean getMember() {
            return member;
        }

        public void setMember(MemberBean member) {
            this.member = member;
        }
    }

    /**
     * Declared at the top level of LoginSuccCode, yet it holds the member object nested inside
     * data. Mapping follows the declared type of the member field, not where the class is written.
     */
    public static class MemberBean {
        /**
         * 绑定的手机号, 未绑定时为空串
         */
        private String temp_mobile;

        public String getTemp_mobile() {
            return temp_mobile;
        }

        public void setTemp_mobile(String temp_mobile) {
            this.temp_mobile = temp_mobile;
        }
    }
}
