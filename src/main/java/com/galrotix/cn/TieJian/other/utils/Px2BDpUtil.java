/*
 * Converts dp to pixels using the display density.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;

/**
 * dp与px转换
 */
public class Px2BDpUtil {

    public static int Dp2Px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, which casts to 5.
        return (int) (dp * scale + 0.5f);
    }
}
