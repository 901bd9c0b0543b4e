/*
 * Validates a whole string against precompiled patterns and returns false for null.
 */
package com.galrotix.cn.TieJian.other.utils;

import java.util.regex.Pattern;

/**
 * 正则校验: 手机号, 密码, 网址
 */
public class RegularUtils {

    /** 11位手机号, 1开头 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6-18位, 同时包含字母和数字 */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z\\p{Punct}]{6,18}$");
    /** http(s)或www开头的网址 */
    private static final Pattern URL = Pattern.compile(
            "^((https?|ftp)://|www\\.)[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isMobileNO(String mobiles) {
        // The whole string must match: an 11-digit string starting "13" passes, while one starting
        // "12" fails on the second digit.
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean checkURl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }
}
