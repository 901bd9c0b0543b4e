/*
 * Holds only the state and message of the registration response; any other keys the server sends
 * are ignored during mapping.
 */
package com.galrotix.cn.TieJian.my.entity;

/**
 * 注册结果 (member/memberRegister). state "0" 为注册成功.
 */
public class RegisterSucc {

    private String state;
    private String message;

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
}
