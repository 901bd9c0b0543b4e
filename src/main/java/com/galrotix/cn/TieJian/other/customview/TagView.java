/*
 * Sets the shared look of one tag: 12dp padding at the sides and 5dp at top and bottom, with
 * centered 13sp text; TagListView sets the text, background and color.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标签列表中的一个标签。
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int h = (int) (12 * getResources().getDisplayMetrics().density);
        int v = (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER);
        // The single-argument setTextSize takes the value in sp.
        setTextSize(13);
    }
}
