/*
 * Shows the layout for a completed order's details; it does nothing else and holds no state.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galrotix.cn.TieJian.R;

/**
 * 我的订单详情，订单已完成时
 */

public class OrderDetailsCompleteAcitivty extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details_complete_acitivty);

	}
}
