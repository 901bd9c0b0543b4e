/*
 * Callback interface receiving a MyScrollView's new and previous scroll offsets.
 */
package com.galrotix.cn.TieJian.classify.utils;

import com.galrotix.cn.TieJian.other.customview.MyScrollView;

public interface ScrollViewListener
{

	void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);

}
