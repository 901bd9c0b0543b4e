/*
 * Wraps the send-code response: a state and message plus a data object holding one code string.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 短信验证码 (member/sendCode): data.code 为服务器发出的验证码.
 */
public class PNumberCode {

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
         * Null when the response carries no data object or no code key, so compare against it only
         * after a null check.
         */
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
