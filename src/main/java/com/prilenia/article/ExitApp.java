/*
 * Gives back-press-twice-to-exit: the first exit() call shows a toast, returns 1 and arms a
 * 2-second reset, and a second call inside that window cancels the toast, finishes
 * MainActivity.instance and ends the process.
 */
package com.prilenia.article;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 退出应用
 */
public class ExitApp {
	private Context context;
	
	public ExitApp(Context context) {
		this.context = context;
	}
	private boolean isExit;
	/**
	 * 重置退出标记
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	/**
	 * 点击返回键退出应用
	 * 
	 * @return 1:只显示提示信息 2：完全退出应用
	 */
	public int exit() {
		if (!isExit) {
			isExit = true;
			ToastTool.showToast(context.getString(R.string.gohome), Toast.LENGTH_SHORT);
			mHandler.sendEmptyMessageDelayed(0, 2000);
			return 1;
		} else {
			ToastTool.cancelToast();
			MainActivity.instance.finish();
			System.exit(0);
			return 2;
		}
	}
}
