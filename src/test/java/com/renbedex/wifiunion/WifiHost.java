package com.renbedex.wifiunion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.prilenia.article.MainActivity;
import com.renbedex.wifiunion.db.DBBase;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import standin.StandInServer;

/** The host's part that the Wi-Fi tests share. */
abstract class WifiHost {

	StandInServer server;
	WifiManager wifi;

	// storage for the SDK's database, and the server stand-in; the SDK's statics outlive a test,
	// its database file does not: forget the tables of an earlier test's database
	@Before
	public void startHost() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DBBase.getInstance(RuntimeEnvironment.getApplication()).deleteDataBase();
		server = StandInServer.start();
		wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	// the user starts the app and taps the Wi-Fi button
	static WiFiUActivity openWifiScreen() {
		return wifiScreen().get();
	}

	static ActivityController<WiFiUActivity> wifiScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(com.prilenia.article.R.id.wifi_btn).performClick();
		return Robolectric.buildActivity(WiFiUActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	static ScanResult ap(String ssid, String bssid, String caps, int rssi) {
		return ShadowScanResult.newInstance(ssid, bssid, caps, rssi, 2412);
	}

	// the screen works on its executor and posts back to the main looper
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}
}
