// Stand-in for the Umeng analytics SDK's MobclickAgent: records each page and session event
// ("onPageStart MainActivity", "onResume MainActivity", ...) in the order it is told.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	public static final List<String> events = new ArrayList<String>();

	public static void onPageStart(String page) {
		events.add("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		events.add("onPageEnd " + page);
	}

	public static void onResume(Context context) {
		events.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		events.add("onPause " + context.getClass().getSimpleName());
	}
}
