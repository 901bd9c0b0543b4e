/*
 * Text data source for a wheel: an item count, an item string by index, and a maximum length.
 */
package com.galrotix.cn.TieJian.my.cityselectpop;

public interface WheelAdapter {
	
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
