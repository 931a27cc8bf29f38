/*
 * Collects the device model, OS release, a device id, the Wi-Fi MAC, the screen size and density
 * from ScreenHelp, the analytics channel and the app version, then sends them as a URL-encoded
 * form POST to "/mobile/info" on the server named by the article.server system property. The call
 * blocks on network I/O. Every failure is printed and swallowed, so callers get no result.
 */
package com.prilenia.article;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.prilenia.article.tool.ScreenHelp;
import com.umeng.analytics.AnalyticsConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Tools {

	/**
	 * 上传手机信息（表单POST到 article.server/mobile/info），须在后台线程调用
	 */
	public static void uploadMobileInfo(Context context) {
		try {
			String deviceId;
			try {
				// When getDeviceId is refused with a SecurityException, the ANDROID_ID setting is
				// sent instead.
				deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException e) {
				// Android 10+ keeps the IMEI from ordinary apps
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String[][] fields = {
					{ "model", Build.MODEL },
					{ "osversion", Build.VERSION.RELEASE },
					{ "deviceid", deviceId },
					{ "mac", wifi.getConnectionInfo().getMacAddress() },
					{ "screen", ScreenHelp.screenWidth + "x" + ScreenHelp.screenHeight },
					{ "density", String.valueOf(ScreenHelp.screenDensity) },
					{ "channel", AnalyticsConfig.getChannel(context) },
					{ "appversion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName } };
			StringBuilder form = new StringBuilder();
			for (String[] f : fields) {
				if (form.length() > 0)
					form.append('&');
				// A null value is sent as an empty string, so URLEncoder never gets null; a null
				// MAC gives "mac=".
				form.append(f[0]).append('=').append(URLEncoder.encode(f[1] == null ? "" : f[1], "UTF-8"));
			}
			String server = System.getProperty("article.server", "http://api.articles.example");
			HttpURLConnection conn = (HttpURLConnection) new URL(server + "/mobile/info").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Waits for the server's reply; the status code itself is not checked.
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
