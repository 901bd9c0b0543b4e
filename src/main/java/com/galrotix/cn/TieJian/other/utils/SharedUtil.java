/*
 * Wraps the single private preferences store named by NAME in static methods. init must run before
 * getString or putString, because until then sp is null.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具: 保存登录信息等. getString returns null for a missing key.
 */
public class SharedUtil {
    private static final String NAME = "TieJian";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp.getString(key, null);
    }

    public static void putString(String key, String value) {
        // commit writes to disk synchronously on the calling thread.
        sp.edit().putString(key, value).commit();
    }
}
