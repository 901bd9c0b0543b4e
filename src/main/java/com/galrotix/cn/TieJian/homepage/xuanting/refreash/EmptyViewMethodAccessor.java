/*
 * Declares public and internal setters for attaching an empty-state view.
 */
package com.galrotix.cn.TieJian.homepage.xuanting.refreash;

import android.view.View;

public interface EmptyViewMethodAccessor {
	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
