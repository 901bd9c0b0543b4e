/*
 * Shows a vertical list of strings with the selected row in the middle, and offset blank rows at
 * each end so that the first and last items can reach the middle. After a finger lift,
 * scrollerTask polls the scroll position until it settles and then snaps to the nearest row, and a
 * tap on a row selects it directly. Both paths go through select, which clamps the index, scrolls
 * to it, recolors the rows and notifies the listener; setSeletion does the same without notifying.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: a vertical list that snaps to one item; offset empty rows above and below keep
 * the chosen item in the middle. A tap on an item selects it too.
 */
public class WheelView extends ScrollView {

    /**
     * 选中条目的回调
     */
    public static class OnWheelViewListener {
        /**
         * Empty by default, so callers override only this method.
         */
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private static final int SELECTED_COLOR = Color.parseColor("#0288CE");
    private static final int NORMAL_COLOR = Color.parseColor("#BBBBBB");

    /**
     * Holds offset blank rows, then one row per item, then offset blank rows again, so item i is
     * child i + offset.
     */
    private LinearLayout views;
    private List<String> items = new ArrayList<String>();
    /**
     * Must be set before setItems, which uses it to add the blank rows and to size the view.
     */
    private int offset = 1;
    private int displayItemCount;
    private int selectedIndex;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    /**
     * Scroll position from the previous poll; scrollerTask compares against it to tell when a
     * fling has ended.
     */
    private int initialY;
    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            // Still moving: remember the position and check again in 50ms.
            if (initialY != newY) {
                initialY = newY;
                postDelayed(this, 50);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            // 停止滚动后对齐到最近的条目
            int remainder = initialY % itemHeight;
            int divided = initialY / itemHeight;
            if (remainder > itemHeight / 2) {
                divided++;
            }
            select(divided, true);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        // Copied, so later changes to the caller's list do not reach the wheel.
        items = new ArrayList<String>(list);
        // Computed before createView runs, because the first createView call sizes the view from
        // it.
        displayItemCount = offset * 2 + 1;
        views.removeAllViews();
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        for (int i = 0; i < items.size(); i++) {
            TextView tv = createView(items.get(i));
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
            views.addView(tv);
        }
        for (int i = 0; i < offset; i++) {
            views.addView(createView(""));
        }
        refreshItemView();
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        // Row height is measured only once, from the first row created, which is a blank row when
        // offset > 0; all scroll math uses it. If the view has no layout params yet, only
        // itemHeight is set.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            android.view.ViewGroup.LayoutParams lp = getLayoutParams();
            if (itemHeight > 0 && lp != null) {
                // 高度只显示 offset*2+1 个条目
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            }
        }
        return tv;
    }

    /**
     * 设置默认选中的条目(不回调)
     */
    public void setSeletion(int position) {
        select(position, false);
    }

    private void select(int position, boolean notify) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps the index: -3 selects 0, and a position past the end selects the last item.
        final int index = Math.max(0, Math.min(position, items.size() - 1));
        selectedIndex = index;
        // Posted so the scroll runs after any pending layout, for example when setSeletion follows
        // setItems. A scroll Y of index * itemHeight puts that item in the middle, because offset
        // blank rows sit above it.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, index * itemHeight);
            }
        });
        refreshItemView();
        if (notify && onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshItemView() {
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = views.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i - offset == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Polling starts only when the finger lifts; a fling keeps scrolling after that, and
            // scrollerTask waits it out.
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }
}
