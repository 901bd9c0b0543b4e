/*
 * A tab bar tied to a ViewPager. setTabItemTitles builds one equal-weight TextView per title.
 * setViewPager links the pager so tab taps change the page and page callbacks drive this view.
 * onPageScrolled stores the fractional page position and redraws, so dispatchDraw slides the
 * underline between tabs, and onPageSelected recolors the titles. Titles should be set before
 * setViewPager, because the first highlight only recolors children that already exist.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;

import java.util.List;

/**
 * 与 ViewPager 联动的标签栏: 每个标题一个等宽的 TextView, 点击切换页面,
 * 当前页的标题变红, 下方画一条随滑动移动的指示线.
 */
public class ViewPagerIndicator extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int tabCount;
    /** 指示线的位置（页序号 + 偏移） */
    private float position;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(getResources().getColor(R.color.colorPrimaryred));
    }

    /**
     * 设置标签标题
     */
    public void setTabItemTitles(List<String> titles) {
        removeAllViews();
        tabCount = titles == null ? 0 : titles.size();
        for (int i = 0; i < tabCount; i++) {
            TextView tv = new TextView(getContext());
            // Width 0 with weight 1 splits the bar evenly, matching the tabWidth that dispatchDraw
            // uses.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(getResources().getColor(R.color.color1));
            tv.setText(titles.get(i));
            // A final copy of i, since each tab's click listener needs its own index.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tv);
        }
    }

    /**
     * 关联 ViewPager 并选中第 pos 页
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float offset, int offsetPixels) {
                // Called repeatedly while dragging; position becomes page plus offset, e.g. 1.25 a
                // quarter of the way from page 1 to page 2.
                position = p + offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int p) {
                highLight(p);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(pos);
        // Position and title colors are set directly as well, so the bar shows page pos even if no
        // page callback fires for it.
        position = pos;
        highLight(pos);
    }

    private void highLight(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getResources().getColor(i == pos ? R.color.colorPrimaryred : R.color.color1));
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No titles means no tab width, so nothing is drawn and the division below never divides
        // by zero.
        if (tabCount == 0) return;
        // Example: 4 tabs on a 400 px bar give 100 px tabs; at position 1.5 the line runs from 175
        // to 225, half a tab wide and centred.
        float tabWidth = getWidth() / (float) tabCount;
        // A 3 dp line height converted to pixels.
        float lineHeight = 3 * getResources().getDisplayMetrics().density;
        float left = tabWidth * position + tabWidth / 4;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth / 2, getHeight(), paint);
    }
}
