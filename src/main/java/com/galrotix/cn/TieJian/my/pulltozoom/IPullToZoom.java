package com.galrotix.cn.TieJian.my.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Function：需要拉伸的核心部分
 */

public interface IPullToZoom<T extends View> {
    /**
     * 获取PullView中的HeaderView部分
     */
    public View getHeaderView();

    /**
     * 获取PullView中的RootView部分
     */
    public T getPullRootView();

    /**
     * 获取PullView中的zoomView部分
     */
    public View getZoomView();

    /**
     * 是否开启拉伸
     */
    public boolean isPullToZoomEnabled();

    /**
     * 是否隐藏布局
     */
    public boolean isHideHeader();

    /**
     * 拉伸时是否处于最顶部位置
     */
    public boolean isParallax();

    /**
     * 是否处于拉伸中
     */
    public boolean isZooming();

    /**
     * 处理TypedArray的属性
     */
    public void handleStyledAttributes(TypedArray attrs);
}
