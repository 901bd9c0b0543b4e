/*
 * A ListView meant to sit inside a ScrollView: it measures itself as tall as all its rows, so the
 * outer view does the scrolling.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 节点列表（置换记录）：放在ScrollView里，按全部条目的高度展开，不自己滚动。
 */
public class CustomNodeListView extends ListView {

    public CustomNodeListView(Context context) {
        super(context);
    }

    public CustomNodeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNodeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec can hold (its top two bits carry the mode)
        // makes ListView measure every row instead of just one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
