/*
 * Static helpers for Android connectivity. checkNetworkState asks the user to open system settings
 * when no network is active. getLocalIpAddress reads the Wi-Fi IPv4 address as an int and formats
 * it with int2ip into dotted text.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.galrotix.cn.TieJian.classify.utils.DialogUtils;

/** 
* 工具
* */
public class NetworkUtil {

	/**
	 * Any exception, including one from the connectivity lookup, is swallowed, so callers get no
	 * signal back. A missing active network only leads to a dialog.
	 */
	public static void checkNetworkState(final Context context) {
		try {
			final ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
			if (networkInfo == null) {
				DialogUtils.showOkCancelDialog(context, "网络不可用，是否去设置？");
				// The listener is attached to DialogUtils.dialog right after showOkCancelDialog.
				// Its callback opens the general settings screen, not the Wi-Fi page.
				DialogUtils.dialog.setOnMyListener(new DialogUtils.MyDialog.OnMyListener() {
					@Override
					public void callback() {
						try {
							// 判断手机系统的版本 即API大于10 就是3.0或以上版本
							if (Build.VERSION.SDK_INT > 10) {
								Intent intent = new Intent(
										Settings.ACTION_SETTINGS);
								context.startActivity(intent);
							}
						} catch (Exception e) {
							// 打开设置界面异常
						}
					}
				});
			}
		} catch (Exception e) {
			// 网络异常
		}
	}

	// 将整型IP地址转化为IP地址的方法
	public static String int2ip(final int IP) {
		StringBuilder sb = new StringBuilder();
		sb.append(IP & 0xFF).append(".");
		sb.append((IP >> 8) & 0xFF).append(".");
		sb.append((IP >> 16) & 0xFF).append(".");
		sb.append((IP >> 24) & 0xFF);
		return sb.toString();
	}

	// 得到本机的IP地址,前提要手机是wifi

	public static String getLocalIpAddress(final Context context) {
		String ipText;
		try {
			final WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			final int IP = wifiInfo.getIpAddress();
			ipText = int2ip(IP);
		} catch (Exception ex) {
			// On failure the error text and the exception message are returned in place of an
			// address, so callers always receive a string.
			ipText = " 获取IP出错鸟!!!!请保证是WIFI,或者请重新打开网络!\n" + ex.getMessage();
		}
		return ipText;
	}

}
