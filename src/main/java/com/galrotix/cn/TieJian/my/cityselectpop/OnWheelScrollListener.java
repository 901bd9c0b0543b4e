/*
 * Callbacks for the start and the end of a WheelView's scrolling, each passed that wheel.
 */
package com.galrotix.cn.TieJian.my.cityselectpop;

public interface OnWheelScrollListener {
	
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
