package com.galrotix.cn.TieJian.my.cityselectpop;

/**
 * itemIndex is the position of the item that was tapped.
 */
public interface OnWheelClickedListener {
	/**
	 * 被点击的项目位置回调
	 * @param wheel 视图
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
