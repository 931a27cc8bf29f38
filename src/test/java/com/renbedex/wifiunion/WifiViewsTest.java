/*
 * Robolectric tests that drive the Wi-Fi screen opened by openWifiScreen. scan sets the shadow
 * WifiManager's results and broadcasts them, row finds a network's clickable layout in the
 * laid-out list, touch feeds synthetic gestures, and netDialogs counts DialogPwdin instances among
 * Robolectric's shown dialogs. Each test then pulls, clicks or long-presses on the list and checks
 * the dialogs, header and connect view that follow. The portal test also switches the host's
 * server in and out of portal mode and fires the WebView client's page-finished callback by hand.
 */
package com.renbedex.wifiunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.util.PortalWebManager;
import com.renbedex.wifiunion.util.WifiUtils;
import com.renbedex.wifiunion.view.DialogHelper;
import com.renbedex.wifiunion.view.DialogPwdin;
import com.renbedex.wifiunion.view.MyProgressDialog;
import com.renbedex.wifiunion.view.XListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** The SDK screen's own views: pull-to-refresh, the long-press menu, the enable view, the portal login. */
@RunWith(RobolectricTestRunner.class)
public class WifiViewsTest extends WifiHost {

	/** A scan finishes; waits until the list shows and is laid out. */
	private XListView scan(WiFiUActivity act, ScanResult... results) throws InterruptedException {
		// The shadow only changes what getScanResults returns; the broadcast below is what makes
		// the screen read the new list.
		shadowOf(wifi).setScanResults(Arrays.asList(results));
		act.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		XListView list = act.wifiExpandListView.expandWifiListView;
		// Rows exist only once the list has been laid out, so this polls for the child count
		// instead of checking once; row() later searches just these laid-out children.
		waitFor(() -> list.getChildCount() >= 4);
		assertEquals(View.VISIBLE, list.getVisibility());
		return list;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x is fixed at 100 and down time equals event time, so only the action and y vary; the
		// event is recycled after dispatch since obtain takes it from a shared pool.
		MotionEvent ev = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/**
	 * Returns the inner child_item_layout_main rather than the row itself, because that is the
	 * view the tests click and long-press; children without the name view are skipped by the null
	 * check.
	 */
	private static View row(XListView list, String ssid) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.wifi_list_item_text);
			if (name != null && name.getText().toString().equals(ssid))
				return list.getChildAt(i).findViewById(R.id.child_item_layout_main);
		}
		// Failing with the SSID makes a missing network show up by name rather than as a null view
		// later on.
		throw new AssertionError(ssid + " not listed");
	}

	/**
	 * Counts every DialogPwdin in the shown list, so tests compare against the number expected
	 * since the test began, not just those still on screen.
	 */
	private static int netDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof DialogPwdin)
				n++;
		return n;
	}

	@Test
	public void pullingTheHeaderPastItsHeightRefreshesOnce() throws Exception {
		WiFiUActivity act = openWifiScreen();
		XListView list = scan(act, ap("OpenNet", "00:11:22:33:44:55", "[ESS]", -45));
		// offline: refreshShowList then offers mobile data in a dialog
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		View content = list.findViewById(R.id.xlistview_header_content);
		View header = (View) content.getParent();
		// The content's fixed height is the height the header holds while refreshing.
		int full = content.getLayoutParams().height;
		assertEquals(0, header.getHeight());

		touch(list, MotionEvent.ACTION_DOWN, 10);
		// With the down at y=10, moves go 40, 70, ... 400: thirteen moves and a total pull of 390
		// px, far past the content height.
		for (int y = 40; y <= 400; y += 30)
			touch(list, MotionEvent.ACTION_MOVE, y);
		assertTrue(header.getLayoutParams().height > full);
		assertEquals(act.getString(R.string.wifiu_sdk_fresh_wifi_on),
				((TextView) list.findViewById(R.id.xlistview_header_text)).getText().toString());
		touch(list, MotionEvent.ACTION_UP, 400);

		// refreshing: the header stays at its height, and refreshShowList ran once
		assertEquals(full, header.getLayoutParams().height);
		// A single dialog after thirteen moves and the release shows the pull triggered one
		// refresh, not one per move.
		assertEquals(1, netDialogs());
		DialogPwdin dialog = (DialogPwdin) ShadowDialog.getLatestDialog();
		// The first child of the dialog's centre view carries its message text.
		assertEquals(act.getString(R.string.wifiu_sdk_open_net),
				((TextView) dialog.getCenterView().getChildAt(0)).getText().toString());
		// cancel stops the refresh: the header folds back
		dialog.rightButton.performClick();
		assertEquals(0, header.getLayoutParams().height);
	}

	@Test
	public void longPressMenuConnects() throws Exception {
		WiFiUActivity act = openWifiScreen();
		View row = row(scan(act, ap("OpenNet", "00:11:22:33:44:55", "[ESS]", -45)), "OpenNet");
		// the menu consumes the long press, so lifting the finger does not also connect
		assertTrue(shadowOf(row).getOnLongClickListener().onLongClick(row));

		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// Idling the main looper lets the menu's ListView lay out its items, without which
		// getChildAt(0) would be null.
		shadowOf(Looper.getMainLooper()).idle();
		ListView items = (ListView) menu.findViewById(R.id.dialog_list_list);
		assertEquals(act.getString(R.string.wifiu_sdk_connect_to_net),
				((TextView) items.getChildAt(0).findViewById(R.id.dialog_item_name)).getText().toString());
		items.performItemClick(items.getChildAt(0), 0, 0);

		assertFalse(menu.isShowing());
		// A configured entry for OpenNet shows the menu's connect item went as far as adding the
		// network, not only closing the menu.
		assertNotNull(WifiConnector.getInstance().findConfiguredNetwork("OpenNet"));
		assertEquals("OpenNet", act.wifiExpandListView.connectView.nameText.getText().toString());
	}

	@Test
	public void dialogsCloseThemselvesWhenTheHelperHasMovedOn() throws Exception {
		WiFiUActivity act = openWifiScreen();
		XListView list = scan(act, ap("Locked", "00:11:22:33:44:66", "[WPA2-PSK-CCMP][ESS]", -45));
		// The WPA2 capability string makes the tap open the password dialog rather than connect
		// straight away.
		row(list, "Locked").performClick();
		DialogPwdin password = (DialogPwdin) ShadowDialog.getLatestDialog();
		act.invalidWifiRunnable.run();
		DialogPwdin invalid = (DialogPwdin) ShadowDialog.getLatestDialog();
		// Releasing the helper before either button is clicked is the case under test: each dialog
		// still has to dismiss itself.
		DialogHelper.getInstance().release();
		invalid.rightButton.performClick();
		password.rightButton.performClick();
		assertFalse(invalid.isShowing() || password.isShowing());

		// the sync dialog opened twice: the sync's end closes both
		act.conformOpenNet();
		// The second call opens another progress dialog while the first is showing; the wait
		// passes only when neither is still up.
		act.conformOpenNet();
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof MyProgressDialog && d.isShowing())
					return false;
			return true;
		});
	}

	@Test
	public void selfBuiltPortalLogsInThenChecksAgain() throws Exception {
		// Portal mode is set before the screen opens so its first check is redirected to the login
		// page.
		server.setPortal(true);
		WifiInfoModel route = new WifiInfoModel();
		route.ssid = "Station3";
		route.routeMac = "aa:00:00:00:00:33";
		route.netType = 3;
		WiFiUActivity act = openWifiScreen();
		WifiUtils.saveUnionRoute(route); // as a sync with the union server keeps it
		// The refresh follows saveUnionRoute so the route is in place before the scan below.
		WifiPasswordManager.getInstance().refreshPasswords(false);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Station3");
		shadowOf(info).setBSSID("aa:00:00:00:00:33");
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		// The connection info matches the scanned SSID and BSSID with a completed supplicant
		// state, so the screen sees Station3 as the current connection and runs its check.
		shadowOf(wifi).setConnectionInfo(info);
		scan(act, ap("Station3", "aa:00:00:00:00:33", "[ESS]", -45));

		// the check meets the portal: the login page opens in the manager's WebView, the auth button shows
		WebView web = PortalWebManager.getInstance().authWebView;
		View auth = act.wifiExpandListView.connectView.findViewById(R.id.auth_wifi);
		String portal = server.url() + "/portal/login.html";
		// Both conditions are awaited together because the page load and the auth button come from
		// the same check and may land in either order.
		waitFor(() -> portal.equals(shadowOf(web).getLastLoadedUrl()) && auth.isShown());
		// Robolectric's WebView loads nothing itself, so the client's callback is called by hand
		// with the login URL; idling then lets the posted submit load run.
		shadowOf(web).getWebViewClient().onPageFinished(web, portal);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:document.forms[0].submit();", shadowOf(web).getLastLoadedUrl());

		// the form went through (the host's WebView runs no script here, so the server is told),
		// and the page after the login makes the screen check the network again: online now
		server.setPortal(false);
		// The same callback fires again, and with portal mode off the check now succeeds, which
		// hides the auth button.
		shadowOf(web).getWebViewClient().onPageFinished(web, portal);
		waitFor(() -> !auth.isShown());
	}
}
