/*
 * Writes debug log lines only when MyApplication.isDebug is true. The one-argument form uses the
 * fixed TAG.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.util.Log;

import com.galrotix.cn.TieJian.other.application.MyApplication;

/**
 * 日志工具: 只在开发模式(MyApplication.isDebug)下输出. A null message is logged as "null".
 */
public class LogU {
    private static final String TAG = "TieJian";

    public static void d(String tag, String msg) {
        if (MyApplication.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
