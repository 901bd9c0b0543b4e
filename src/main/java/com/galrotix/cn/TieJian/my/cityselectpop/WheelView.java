/*
 * Draws a vertical wheel by rebuilding a fixed column of rows around the current item whenever the
 * adapter, its data or the selection changes. Touch handling turns vertical drags into whole-row
 * steps measured from the point where the finger went down, and a tap on a row selects it. Every
 * selection change goes through setCurrentItem, which clamps the index and notifies listeners.
 */
package com.galrotix.cn.TieJian.my.cityselectpop;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: 显示 VISIBLE_ITEMS 行, 当前项在中间. 上下拖动按行滚动, 点击某一行选中该行.
 */
public class WheelView extends LinearLayout {

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int CENTER_COLOR = 0x11000000;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /**
     * Row height in pixels, derived from ITEM_HEIGHT_DP in init; at a density of 2.0 it is
     * (int)(40*2+0.5) = 80.
     */
    private int itemHeight;
    private int touchSlop;
    /**
     * downY and downItem record where the touch started, so each move computes its steps from that
     * fixed anchor instead of adding them up.
     */
    private float downY;
    private int downItem;
    private boolean scrolling;

    /**
     * Any data change rebuilds the rows, and rebuild pulls currentItem back inside a list that has
     * shrunk.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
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
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The selection resets to the first row without notifying listeners, so an owner that
        // tracks the selection must refresh its own state after swapping adapters.
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no items the call does nothing, and currentItem keeps its old value.
        if (count == 0) {
            return;
        }
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Listeners are iterated over a copy, so a listener that adds another listener during
            // the callback does not break the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** 重新生成可见的行: 当前项居中, 不足处用空行补齐 */
    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // If the data shrank, the selection moves to the last row, or to 0 when the adapter is
        // empty.
        if (currentItem >= count) {
            currentItem = count > 0 ? count - 1 : 0;
        }
        int half = VISIBLE_ITEMS / 2;
        // With five visible rows half is 2, so for currentItem 0 the indexes -2 to 2 are built,
        // and the two negative ones become empty padding rows.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item;
            if (i >= 0 && i < count) {
                item = viewAdapter.getItem(i, null, this);
                final int index = i;
                // Each real row gets a click listener that selects it, so tapping the row two
                // below the center moves the selection by two.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(index);
                    }
                });
                item.setBackgroundColor(i == currentItem ? CENTER_COLOR : Color.TRANSPARENT);
            } else {
                item = viewAdapter.getEmptyItem(null, this);
                if (item == null) {
                    item = new View(getContext());
                }
            }
            // Every row is forced to itemHeight, which keeps the step math in onTouchEvent in line
            // with what is drawn.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downItem = currentItem;
                scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move is taken from the children only once it passes the touch slop; shorter
                // moves let taps reach the rows' click listeners.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    startScrolling();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
                    startScrolling();
                }
                if (scrolling) {
                    // Dragging up counts as positive. With itemHeight 80 and the finger 170 px
                    // above downY, steps is 2 and the selection moves two rows down the list; the
                    // cast truncates, so partial rows do not count.
                    int steps = (int) ((downY - event.getY()) / itemHeight);
                    setCurrentItem(downItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            // Keeps parents such as a scrolling container from taking over the gesture once the
            // wheel has started scrolling.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
