package com.galrotix.cn.TieJian.find.ui.views;

/**
 * Listener for changes of a view's size.
 */
public interface LayoutChangedListener {

    /**
     * Receives the new width and height w, h and the previous oldw, oldh.
     */
    public void onLayoutChanged(int w, int h, int oldw, int oldh);

}
