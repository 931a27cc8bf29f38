package com.renbedex.wifiunion.util;

import android.widget.Toast;

import com.renbedex.wifiunion.AppContextHolder;

public class ToastUtil {

	/**
	 * duration is in milliseconds; anything over 2 s shows the long toast.
	 */
	public static void showToast(String text, int duration) {
		Toast.makeText(AppContextHolder.getAppContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
