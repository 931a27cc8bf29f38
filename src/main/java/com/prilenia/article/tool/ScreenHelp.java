package com.prilenia.article.tool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenHelp {
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	// MainActivity fills the fields from the window first; init only fills what is still unset.
	public static void init(Context context) {
		if (screenWidth == 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			screenDensity = dm.density;
		}
	}
}
