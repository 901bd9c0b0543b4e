/*
 * Measures itself to the full height of every group and child instead of to a viewport, which lets
 * an enclosing ScrollView handle all scrolling of the fund list.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 确认订单中的基金选择列表（嵌在 ScrollView 中，按全部内容高度测量）
 */
public class CustomFundExpandableListView extends ExpandableListView {

    public CustomFundExpandableListView(Context context) {
        super(context);
    }

    public CustomFundExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFundExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by two keeps the size within the 30 bits a MeasureSpec leaves after its two
        // mode bits; AT_MOST lets the list stop at its content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
