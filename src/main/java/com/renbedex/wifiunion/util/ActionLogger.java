/*
 * Writes user Wi-Fi actions to the Android log as one info line under the tag WifiAction. The
 * three constants are the action types callers pass.
 */
package com.renbedex.wifiunion.util;

import android.util.Log;

/**
 * 用户操作日志
 */
public class ActionLogger {

	private static final String TAG = "WifiAction";

	public static final String CREATE_CONNECT = "create_connect";
	public static final String DIS_CONNECT = "dis_connect";
	public static final String REQUEST_CONNECT = "request_connect";

	public static void writeActionLog(String type, String action, String result) {
		Log.i(TAG, type + ": " + action + " " + result);
	}
}
