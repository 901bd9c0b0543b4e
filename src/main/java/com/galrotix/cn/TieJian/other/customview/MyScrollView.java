/*
 * Passes every scroll position change on to one optional ScrollViewListener after the ScrollView
 * has handled it, with itself and the new and old offsets as arguments.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galrotix.cn.TieJian.classify.utils.ScrollViewListener;

/**
 * 可监听滚动的 ScrollView
 */
public class MyScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the forwarding.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The ScrollView's own handling runs before the listener is told.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
