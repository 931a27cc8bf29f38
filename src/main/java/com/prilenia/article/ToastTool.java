package com.prilenia.article;

import android.widget.Toast;

public class ToastTool {
	/**
	 * Built once when the class loads, from whatever MainActivity.instance holds at that moment.
	 */
	private static Toast mtoast = Toast.makeText(MainActivity.instance, "",
			1000);
	private static boolean isEnable = true;

	private ToastTool() {

	}

	// 显示有时间限制的toast
	public static boolean showToast(final String text, final int duration) {
		// Returns false while disabled or before MainActivity exists. Only the reuse branch posts
		// show() to the UI thread.
		if (isEnable && MainActivity.instance != null) {
			if (mtoast == null) {
				mtoast = Toast.makeText(MainActivity.instance, text, duration);
				mtoast.show();
			} else {
				mtoast.setText(text);
				MainActivity.instance.runOnUiThread(new Runnable() {// 放到UI主线程里执行
							@Override
							public void run() {
								mtoast.show();
							}
						});
			}
			return true;
		} else {
			return false;
		}
	}

	public static void cancalToast() {
		if (mtoast != null)
			mtoast.cancel();
	}

	public static void enableToast() {
		isEnable = true;
	}

}
