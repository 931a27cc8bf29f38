/*
 * Maps four system broadcasts to listener calls. Scan results end a scan, and Wi-Fi enabled or
 * disabled sets the switch state. Supplicant changes become connection-step texts, and
 * connectivity changes report a mobile connection or Wi-Fi progress. Status texts come from string
 * resources, the class constants or WifiInfoModel.CONNECTED. Each status is sent with an SSID so
 * the screen can match it to a network.
 */
package com.renbedex.wifiunion.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.renbedex.wifiunion.R;
import com.renbedex.wifiunion.callback.WifiStateListener;
import com.renbedex.wifiunion.model.WifiInfoModel;

/**
 * Turns the system's Wi-Fi and connectivity broadcasts into WifiStateListener calls, with the
 * status texts the screen compares.
 */
public class WifiListReceiver extends BroadcastReceiver {

	/**
	 * Unlike the resource strings used below, these three texts are fixed and not localized.
	 */
	private static final String PWD_ERRO = "密码错误";
	private static final String SCANING = "扫描中";
	private static final String SLEEPING = "休眠中";

	private WifiStateListener listener;

	public void setWifiStateListener(WifiStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before a listener is set, or after it is set to null, are
		// dropped.
		if (listener == null) {
			return;
		}
		String action = intent.getAction();
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
			listener.onScanOver();
		} else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
			// States other than enabled and disabled, such as enabling, disabling or a missing
			// extra (read as UNKNOWN), produce no call.
			int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			if (state == WifiManager.WIFI_STATE_ENABLED) {
				listener.onWifiEnable(true);
			} else if (state == WifiManager.WIFI_STATE_DISABLED) {
				listener.onWifiEnable(false);
			}
		} else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			String status;
			// An authentication error takes priority over the new state. A missing error extra
			// reads as 0 and falls through to the state mapping.
			if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
				status = PWD_ERRO;
			} else {
				status = supplicantStatus(context,
						(SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
			}
			// Supplicant states with no text, such as a null state or DISCONNECTED, send nothing.
			if (status != null) {
				listener.onWifiStateChanged(status, currentSsid(context));
			}
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info == null) {
				return;
			}
			// A mobile network is reported only when it connects. Its other states and any other
			// network type are ignored.
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (info.isConnected()) {
					listener.onMobileNetConnect();
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				String status = null;
				// Only four detailed states map to a status. The rest, such as CONNECTING or
				// AUTHENTICATING, leave status null and send nothing.
				switch (info.getDetailedState()) {
				case OBTAINING_IPADDR:
					status = context.getString(R.string.wifiu_sdk_get_ip);
					break;
				case CAPTIVE_PORTAL_CHECK:
					status = context.getString(R.string.wifiu_sdk_logining);
					break;
				case CONNECTED:
					status = WifiInfoModel.CONNECTED;
					break;
				case DISCONNECTED:
					status = context.getString(R.string.wifiu_sdk_has_break_off);
					break;
				default:
					break;
				}
				if (status != null) {
					// For Wi-Fi the extra info is taken as the SSID with its quotes stripped, so
					// "Cafe" in quotes becomes Cafe. When the extra is missing, the live
					// connection's SSID is used instead.
					String ssid = info.getExtraInfo() != null ? info.getExtraInfo().replace("\"", "")
							: currentSsid(context);
					listener.onWifiStateChanged(status, ssid);
				}
			}
		}
	}

	/**
	 * Turns a supplicant step into the text shown for the network. COMPLETED maps to the
	 * request-IP text, and unlisted states return null so nothing is sent.
	 */
	private String supplicantStatus(Context context, SupplicantState state) {
		if (state == null) {
			return null;
		}
		switch (state) {
		case SCANNING:
			return SCANING;
		case DORMANT:
		case INACTIVE:
			return SLEEPING;
		case ASSOCIATING:
			return context.getString(R.string.wifiu_sdk_conn_router);
		case ASSOCIATED:
			return context.getString(R.string.wifiu_sdk_conn_router_success);
		case AUTHENTICATING:
			return context.getString(R.string.wifiu_sdk_auth_id);
		case FOUR_WAY_HANDSHAKE:
		case GROUP_HANDSHAKE:
			return context.getString(R.string.wifiu_sdk_hands_up);
		case COMPLETED:
			return context.getString(R.string.wifiu_sdk_request_ip);
		default:
			return null;
		}
	}

	/**
	 * "0x" when the SSID is unknown (as during an authentication failure); the screen then takes
	 * the status for its current network.
	 */
	private String currentSsid(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE)).getConnectionInfo();
		// A null info, a null SSID, or the value the platform reports when no SSID is known all
		// give 0x.
		if (info == null || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
			return "0x";
		}
		// The platform wraps SSIDs in quotes. Stripping them turns "Home" in quotes into Home.
		return info.getSSID().replace("\"", "");
	}
}
