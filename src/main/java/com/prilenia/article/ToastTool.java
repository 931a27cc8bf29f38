package com.prilenia.article;

import android.widget.Toast;

public class ToastTool {
	/**
	 * Built by the first showToast call, from MainActivity.instance.
	 */
	private static Toast mtoast;
	private static boolean isEnable = true;

	private ToastTool() {

	}

	// 显示有时间限制的toast
	public static boolean showToast(final String text, final int duration) {
		// Returns false while disabled or before MainActivity exists. Only the reuse branch posts
		// the new text and show() to the UI thread.
		if (isEnable && MainActivity.instance != null) {
			if (mtoast == null) {
				mtoast = Toast.makeText(MainActivity.instance, text, duration);
				mtoast.show();
			} else {
				MainActivity.instance.runOnUiThread(new Runnable() {// 放到UI主线程里执行
							@Override
							public void run() {
								mtoast.setText(text);
								mtoast.setDuration(duration);
								mtoast.show();
							}
						});
			}
			return true;
		} else {
			return false;
		}
	}

	public static void cancelToast() {
		if (mtoast != null)
			mtoast.cancel();
	}

	public static void enableToast() {
		isEnable = true;
	}

}
