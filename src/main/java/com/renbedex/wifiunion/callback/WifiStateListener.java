package com.renbedex.wifiunion.callback;

/**
 * Calls made by WifiListReceiver from the system's Wi-Fi and connectivity broadcasts.
 */
public interface WifiStateListener {

	boolean onWifiStateChanged(String wifiStatus, String ssid);

	void onMobileNetConnect();

	void onScanOver();

	void onWifiEnable(boolean enable);
}
