// Stand-in for the Umeng update SDK's UmengUpdateAgent: records the Wi-Fi-only setting and counts
// the update checks asked for.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static boolean updateOnlyWifi = true;
	public static int updateChecks;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		updateChecks++;
	}
}
