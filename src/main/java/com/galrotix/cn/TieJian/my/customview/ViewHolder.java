/*
 * Caches a row's TextView in a public field, so a list row need not look it up again.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.widget.TextView;

public class ViewHolder {
    public TextView textView;
}
