package com.renbedex.wifiunion.callback;

/**
 * Calls made by WifiListReceiver from the system's Wi-Fi and connectivity broadcasts.
 */
public interface WifiStateListener {

	boolean ConWifiStateChanged(String wifiStatus, String ssid);

	void OnMobileNetConnect();

	void OnScanOver();

	void OnWifiEnable(boolean enable);
}
