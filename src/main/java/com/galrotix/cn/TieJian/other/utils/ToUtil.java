/*
 * Shows a short Toast with the given text.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
