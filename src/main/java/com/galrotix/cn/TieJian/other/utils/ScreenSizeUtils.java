/*
 * Returns the current display width and height in pixels, reading the context's DisplayMetrics on
 * each call.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高(px)
 */
public class ScreenSizeUtils {

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
