/*
 * Robolectric tests of how the Wi-Fi screen works with the server and the local store. The tests
 * cover sharing a typed password after connecting, showing and hiding the portal auth page,
 * placing a synced union network at the top of the list, offering mobile data when offline, and
 * reading stored rows back. Each test opens the screen through the inherited host and feeds it
 * fake scan results and connection state through shadows. It then uses waitFor to pump the main
 * looper until the screen's background work has posted its result, and only then asserts on the
 * server's recorded requests, the adapter or the store.
 */
package com.renbedex.wifiunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.renbedex.wifiunion.dialog.AppState;
import com.renbedex.wifiunion.model.SaveWifiModel;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.network.WifiReportApi;
import com.renbedex.wifiunion.util.CryptoUtil;
import com.renbedex.wifiunion.util.WifiUtils;
import com.renbedex.wifiunion.view.DialogHelper;
import com.renbedex.wifiunion.view.DialogPwdin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class WifiCloudTest extends WifiHost {

	@Test
	public void connectedOnlineSharesTypedPasswordToServer() throws Exception {
		// The screen has to be open before the scan broadcast, or nothing registered would receive
		// it.
		WiFiUActivity screen = openWifiScreen();
		scan(ap("Cafe", "aa:00:00:00:00:71", "[WPA2-PSK-CCMP]", -40));
		// Scan results are handled on the screen's executor, so the list is only filled after
		// waitFor has let that work finish and post back.
		waitFor(() -> screen.allScanWifiList != null && !screen.allScanWifiList.isEmpty());
		WifiInfoModel cafe = new WifiInfoModel();
		cafe.ssid = "Cafe";
		// the share choice, which the password dialog never passes on: mark Cafe as the screen does
		screen.directnoPwdShareWifiToCloud(cafe);

		// tap the row in "nearby", type the password in the dialog
		ExpandableListAdapter adapter = screen.wifiExpandListView.expandWifiListView.getExpandableListAdapter();
		// Group 1, child 0 is the first nearby row, which here is Cafe, the only network scanned;
		// passing a null convertView builds a fresh row view whose click listener is live.
		View row = adapter.getChildView(1, 0, true, null, screen.wifiExpandListView.expandWifiListView);
		row.findViewById(R.id.child_item_layout_main).performClick();
		// The row click opens the password dialog, so it is the most recently shown dialog at this
		// point.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.wifipwdinput_eText)).setText("cafe-2024");
		// The left button confirms the typed password.
		dialog.findViewById(R.id.mydialog_left_button).performClick();

		// The share upload is expected only once the connection is reported, so the connection
		// info and a connected TYPE_WIFI broadcast come after the password is confirmed.
		connectedTo("Cafe", "aa:00:00:00:00:71");
		// The upload runs off the main thread; waitFor polls until the server has recorded a
		// request to the share path.
		waitFor(() -> !server.received("/union/share").isEmpty());
		// The "message" parameter carries a JSON array of networks; the first and only element is
		// Cafe.
		JSONObject shared = new JSONArray(server.received("/union/share").get(0).get("message")).getJSONObject(0);
		assertEquals("Cafe", shared.getString("ssid"));
		assertEquals("aa:00:00:00:00:71", shared.getString("mac"));
		// The password reaches the server exactly as typed in the dialog.
		assertEquals("cafe-2024", shared.getString("passwd"));
	}

	@Test
	public void portalShowsAuthButtonAndPageBackHidesIt() throws Exception {
		// Puts the server in portal mode before the screen starts, so the screen's first network
		// check already sees a portal.
		server.setPortal(true);
		WiFiUActivity screen = openWifiScreen();
		// The connection info is set before the scan, so scan handling treats Station as the
		// current network and shows it in the header.
		connectionInfo("Station", "aa:00:00:00:00:72");
		scan(ap("Station", "aa:00:00:00:00:72", "[ESS]", -40));
		View auth = screen.wifiExpandListView.connectView.findViewById(R.id.auth_wifi);
		// The auth button appears only after the asynchronous portal check, hence the wait.
		waitFor(() -> auth.getVisibility() == View.VISIBLE);

		auth.performClick();
		// Runs the work that the click posted to the main looper before the portal view is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		View portal = screen.wifiExpandListView.potalAuthView;
		assertEquals(View.VISIBLE, portal.getVisibility());
		WebView page = (WebView) screen.wifiExpandListView.potalAuthView.getChildAt(0);
		// The page's first child WebView is expected to load the login page under the server's own
		// URL.
		assertEquals(server.url() + "/portal/login.html", shadowOf(page).getLastLoadedUrl());

		// A back key press hides the portal view, and this test checks nothing more than that
		// visibility change.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, portal.getVisibility());
	}

	@Test
	public void selfBuiltNetworkFindsAPortalThatAnswersInPlace() {
		server.setPortalInPlace(true);
		// With the portal answering in place, a non-null redirect result is expected.
		assertNotNull(WifiUtils.checkNetworkRedirect(3));
	}

	@Test
	public void syncPutsUnionNetworkWithPasswordInFirstGroup() throws Exception {
		WiFiUActivity screen = openWifiScreen();
		// another device has shared "Library" with the server
		WifiInfoModel shared = new WifiInfoModel();
		shared.ssid = "Library";
		shared.routeMac = "aa:00:00:00:00:81";
		shared.passwd = "books-123";
		shared.wifiSecurityType = 2;
		// Uploads Library as if another device had shared it; a return value of 0 is what the test
		// expects from the call.
		assertEquals(0, WifiReportApi.shareWifiList(Arrays.asList(shared)));

		scan(ap("Library", "aa:00:00:00:00:81", "[WPA2-PSK-CCMP]", -40),
				ap("Other", "aa:00:00:00:00:82", "[WPA2-PSK-CCMP]", -40));
		// The sync and list build run in the background, so the test waits until Library is the
		// first row of group 0.
		waitFor(() -> "Library".equals(shown(screen, 0).ssid));
		assertEquals("books-123", shown(screen, 0).passwd);
		// netType 1 is the value the store tests use for union routes; the synced row carries it
		// too.
		assertEquals(1, shown(screen, 0).netType);
		// Other has no shared password, so it is expected as the first row of the second group.
		assertEquals("Other", shown(screen, 1).ssid);
	}

	@Test
	public void offlineRefreshOffersMobileData() throws Exception {
		WiFiUActivity screen = openWifiScreen();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the refresh below.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.refreshShowList();
		DialogPwdin offer = (DialogPwdin) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.wifiu_sdk_open_net),
				((TextView) offer.getCenterView().getChildAt(0)).getText().toString());
		// Accepting the offer is expected to switch mobile data on and then open the sync dialog.
		offer.leftButton.performClick();
		TelephonyManager tm = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(tm.isDataEnabled());
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the sync dialog
		// Closes the sync dialog through the helper singleton, which owns it.
		DialogHelper.getInstance().closeSynchroDialog();
	}

	@Test
	public void storedRowsReadBackAsSaved() throws Exception {
		openWifiScreen();
		WifiUtils.saveUserInputWifi("Home", "home-pass", "aa:00:00:00:00:91");
		WifiUtils.saveUserInputWifi("Work", "work-pass", "aa:00:00:00:00:92");
		// User-typed passwords are looked up by route MAC, not by SSID.
		assertEquals("home-pass", WifiUtils.getUserInputPassword("aa:00:00:00:00:91"));
		assertEquals("work-pass", WifiUtils.getUserInputPassword("aa:00:00:00:00:92"));

		// Each pass stores one share row and one union row; for example, i = 1 gives "Share1", MAC
		// "aa:00:00:00:01:91" and "share-pw1".
		for (int i = 1; i <= 2; i++) {
			WifiUtils.saveShareWifi(model("Share" + i, "aa:00:00:00:01:9" + i, "share-pw" + i, 0));
			WifiUtils.saveUnionRoute(model("Union" + i, "aa:00:00:00:02:9" + i, "union-pw" + i, 1));
		}
		// assertRows expects exactly the two rows of each table, in the order they were saved.
		assertRows(WifiUtils.getShareWifiList(), "Share", "aa:00:00:00:01:9", "share-pw", 0);
		assertRows(WifiUtils.getUnionRoutes(), "Union", "aa:00:00:00:02:9", "union-pw", 1);
	}

	// first row the list shows in that group
	private static WifiInfoModel shown(WiFiUActivity screen, int group) {
		// Before the first scan has been handled the list may have no adapter yet.
		ExpandableListAdapter adapter = screen.wifiExpandListView.expandWifiListView.getExpandableListAdapter();
		// An empty model lets a waitFor condition on its ssid stay false instead of throwing while
		// the list is still empty.
		return adapter == null ? new WifiInfoModel() : (WifiInfoModel) adapter.getChild(group, 0);
	}

	/**
	 * Fills every field that assertRows checks; security type 2 and field3 7 are fixed so that
	 * each row can be compared against the same values.
	 */
	private static WifiInfoModel model(String ssid, String mac, String passwd, int netType) {
		WifiInfoModel m = new WifiInfoModel();
		m.ssid = ssid;
		m.routeMac = mac;
		m.passwd = passwd;
		m.netType = netType;
		m.wifiSecurityType = 2;
		m.field3 = 7;
		return m;
	}

	/**
	 * The row list is raw because the store returns an untyped List of SaveWifiModel.
	 */
	private static void assertRows(List rows, String ssid, String mac, String passwd, int netType) {
		assertEquals(2, rows.size());
		for (int i = 1; i <= 2; i++) {
			SaveWifiModel row = (SaveWifiModel) rows.get(i - 1);
			// A positive _id shows that each row was assigned a database key.
			assertTrue(row._id > 0);
			assertEquals(ssid + i, row.a_ssid);
			assertEquals(mac + i, row.g_routeMac);
			// Passwords are stored encrypted with AppState.passwordKey, so decrypting the stored
			// value must give back the plain password.
			assertEquals(passwd + i, CryptoUtil.decrypt(AppState.passwordKey, row.f_passwd));
			assertEquals(2, row.c_wifiSecurityType);
			assertEquals(netType, row.i_netType);
			assertEquals(7, row.r_field3);
		}
	}

	private void scan(ScanResult... results) {
		// The varargs are copied into a mutable ArrayList before the shadow takes them.
		shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(results)));
		// Sending the broadcast through the application reaches the receiver that the screen
		// registered.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	private void connectionInfo(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		// COMPLETED marks the link as fully set up, so the screen reads it as the current network.
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void connectedTo(String ssid, String bssid) {
		connectionInfo(ssid, bssid);
		// A connected, available TYPE_WIFI NetworkInfo; its subtype of 0 is unused by these tests.
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
	}

}
