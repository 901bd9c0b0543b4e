/*
 * On KitKat and later, makes the status bar translucent so content draws behind it. It then pushes
 * a given view down by the platform's status_bar_height dimension. getStatusBarHeight reads that
 * same dimension on its own.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏: the status bar becomes translucent; a given top view is padded by the bar's height.
 */
public class ImmersedStatusbarUtils {

    public static void initStatusbar(Activity activity, View topView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (topView != null) {
            // Looks up the platform dimen by name; an id of 0 means it was not found, which gives
            // 0 extra padding.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            // The height is added to the existing top padding, so calling this twice on the same
            // view pads it twice.
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + height,
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
