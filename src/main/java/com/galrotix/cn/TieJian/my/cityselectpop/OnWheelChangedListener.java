package com.galrotix.cn.TieJian.my.cityselectpop;

/**
 * Implement to hear each position change of a WheelView.
 */
public interface OnWheelChangedListener {
	/**
	 * 回调滚轮变化事件
	 * @param wheel 视图
	 * @param oldValue 轮开始位置
	 * @param newValue 轮最终位置
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
