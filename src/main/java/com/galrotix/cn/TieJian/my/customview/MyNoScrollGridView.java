/*
 * A GridView for nesting inside a ListView or ScrollView: it measures to the full height of all
 * its rows and leaves scrolling to the parent.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：放在ListView/ScrollView里时按全部内容的高度测量。
 */
public class MyNoScrollGridView extends GridView {

    public MyNoScrollGridView(Context context) {
        super(context);
    }

    public MyNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, passed as AT_MOST, so GridView lays out every
        // row rather than one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
