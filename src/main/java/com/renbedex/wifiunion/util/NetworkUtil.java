/*
 * Reports whether the active network, Wi-Fi or mobile, is connected, using ConnectivityManager and
 * the context from AppContextHolder.
 */
package com.renbedex.wifiunion.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renbedex.wifiunion.AppContextHolder;

public class NetworkUtil {

	/**
	 * 当前是否有可用的网络连接（wifi或移动数据）
	 */
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppContextHolder
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, the answer is false.
		return info != null && info.isConnected();
	}
}
