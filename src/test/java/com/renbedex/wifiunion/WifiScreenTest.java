/*
 * Robolectric tests of the Wi-Fi list screen and the SDK classes behind it. They cover startup,
 * switching Wi-Fi on, splitting scan results into group 0 (saved and union networks) and group 1
 * (other nearby networks), connecting to open, saved, secured and union networks, the header's
 * progress and error states, the thread pools, and how the receiver maps system broadcasts to
 * statuses. Helpers build fake Wi-Fi state through shadows of the inherited WifiManager. send()
 * delivers a broadcast and then pumps the main looper until the screen's executor is idle, so
 * assertions made right after it see the finished list. Rows are read back through the expandable
 * list's adapter.
 */
package com.renbedex.wifiunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.method.PasswordTransformationMethod;

import com.renbedex.wifiunion.callback.WifiStateListener;
import com.renbedex.wifiunion.dialog.AppState;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.threadpool.ThreadPool;
import com.renbedex.wifiunion.util.WifiListReceiver;
import com.renbedex.wifiunion.util.WifiUtils;
import com.renbedex.wifiunion.view.ConnectView;
import com.renbedex.wifiunion.view.DialogPwdin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiScreenTest extends WifiHost {

	/**
	 * Networks scanned with this capability string are treated as secured, while "[ESS]" alone
	 * marks an open network in these tests.
	 */
	private static final String PSK = "[WPA2-PSK-CCMP][ESS]";
	/**
	 * Set by open() or by a test itself, and must be set before send(), row() or header() are
	 * used.
	 */
	private WiFiUActivity screen;

	private void open() {
		screen = openWifiScreen();
	}

	private void scan(ScanResult... aps) {
		// Replaces the shadow's whole scan list, so any earlier results are gone.
		shadowOf(wifi).setScanResults(Arrays.asList(aps));
		send(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	// runs the main looper until the screen's worker threads are done
	private void send(Intent intent) {
		// The broadcast goes out through the screen, which registered the receiver.
		screen.sendBroadcast(intent);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) screen.executorService;
		// Runs up to 60 rounds of 400 ms fake main-looper time plus a 20 ms real sleep, and stops
		// after three rounds in a row with no active or queued task; the worst case is 24 s of
		// fake time and about 1.2 s of real sleeping.
		for (int i = 0, quiet = 0; i < 60 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			// One busy round resets the quiet count, so a task that posts more work keeps the loop
			// going.
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The helper declares no checked exceptions, so an interrupt is turned into a test
				// failure.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Registers a configuration with the shadow WifiManager and returns its network id for later
	 * comparison.
	 */
	private int saved(String ssid) {
		WifiConfiguration c = new WifiConfiguration();
		// WifiConfiguration expects the SSID wrapped in double quotes.
		c.SSID = "\"" + ssid + "\"";
		c.preSharedKey = "\"saved-pw\"";
		return wifi.addNetwork(c);
	}

	private void joined(String ssid) {
		// Sets an SSID without a BSSID, with a COMPLETED supplicant state, so the screen reads it
		// as the joined network.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private static Intent supplicant(SupplicantState state) {
		// The cast picks the Parcelable overload of putExtra for the supplicant state.
		return new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) state);
	}

	private static Intent wifiNet(DetailedState state, String ssid) {
		// A CONNECTED detailed state maps to State.CONNECTED and any other to DISCONNECTED.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
				state == DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The extra info carries the SSID in quotes, in the form the receiver gets from the
		// system.
		shadowOf(info).setExtraInfo("\"" + ssid + "\"");
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
	}

	private ExpandableListView listView() {
		return screen.wifiExpandListView.expandWifiListView;
	}

	private ConnectView header() {
		return screen.wifiExpandListView.connectView;
	}

	// "ssid/description;" for each row of a group
	private String group(int g) {
		ExpandableListAdapter adapter = listView().getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < adapter.getChildrenCount(g); c++) {
			WifiInfoModel w = (WifiInfoModel) adapter.getChild(g, c);
			sb.append(w.ssid).append('/').append(w.description).append(';');
		}
		return sb.toString();
	}

	private View row(int g, int c) {
		// A fresh child view with no recycled view, so its click listeners are the adapter's
		// current ones.
		return listView().getExpandableListAdapter().getChildView(g, c, false, null, listView());
	}

	private String str(int id) {
		return screen.getString(id);
	}

	private void click(int g, int c) {
		row(g, c).findViewById(R.id.child_item_layout_main).performClick();
	}

	private void type(DialogPwdin dialog, String password) {
		((EditText) dialog.findViewById(R.id.wifipwdinput_eText)).setText(password);
		// The left button confirms, and idling the looper runs the work the confirmation posted.
		dialog.leftButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenStartsWithTitleEnableViewAndReceiver() {
		open();
		assertEquals(str(R.string.wifiu_sdk_main_title), screen.wifiExpandListView.topBar.titleText.getText().toString());
		assertEquals(View.VISIBLE, screen.wifiExpandListView.wifiEnableView.getVisibility());
		List<String> actions = new ArrayList<>();
		// Collects every action registered for the SDK's shared receiver, whichever filter it came
		// in.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.broadcastReceiver == AppState.receiver) {
				w.intentFilter.actionsIterator().forEachRemaining(actions::add);
			}
		}
		// Registration order is not checked, only that all four actions are present.
		assertTrue(actions.containsAll(Arrays.asList(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, WifiManager.WIFI_STATE_CHANGED_ACTION,
				WifiManager.SUPPLICANT_STATE_CHANGED_ACTION, ConnectivityManager.CONNECTIVITY_ACTION)));
		screen.wifiExpandListView.topBar.findViewById(R.id.back).performClick();
		// The top bar's back button finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void turningWifiOnStartsTheScan() {
		// Switched off before the screen opens, so the enable view shows its button with the
		// animation stopped.
		wifi.setWifiEnabled(false);
		open();
		View button = screen.findViewById(R.id.wifi_enable_view_button);
		AnimationDrawable signal = (AnimationDrawable) ((ImageView) screen.findViewById(R.id.wifi_enable_view_signal)).getDrawable();
		assertTrue(button.isShown() && !signal.isRunning());
		button.performClick();
		assertTrue(wifi.isWifiEnabled());
		// The click hides the button and starts the signal animation while the screen waits for
		// Wi-Fi to come on.
		assertTrue(button.getVisibility() == View.GONE && signal.isRunning());
		// The results are set before the enabled broadcast, so the scan the screen starts on that
		// broadcast finds Cafe.
		shadowOf(wifi).setScanResults(Arrays.asList(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -50)));
		// the system reports Wi-Fi on; the screen's scan then reports its results
		send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		assertEquals(View.GONE, screen.wifiExpandListView.wifiEnableView.getVisibility());
		// Cafe is open, so it lands in group 1 with the no-password description.
		assertEquals("Cafe/" + str(R.string.wifiu_sdk_has_no_pwd) + ";", group(1));
	}

	@Test
	public void scanFillsFreeAndNearbyGroupsAndHeader() {
		// Home is saved and Office is joined; Street and Cafe are neither.
		saved("Home");
		joined("Office");
		open();
		scan(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -60), ap("Home", "00:00:00:00:00:01", PSK, -50),
				ap("Office", "00:00:00:00:00:04", PSK, -55), ap("Street", "00:00:00:00:00:03", PSK, -80));
		// Office, although secured, is not a row in either group: it appears in the header as the
		// current network instead.
		assertEquals("Home/已保存;", group(0));
		assertEquals("Cafe/" + str(R.string.wifiu_sdk_has_no_pwd) + ";Street/未保存;", group(1));
		// Home's -50 dBm is expected to show as 100%.
		assertEquals("100%", ((TextView) row(0, 0).findViewById(R.id.child_item_righttext)).getText().toString());
		// Row 1 of group 1 is Street, whose -80 dBm is expected to show as 40%.
		assertEquals("40%", ((TextView) row(1, 1).findViewById(R.id.child_item_righttext)).getText().toString());
		assertEquals("Office", header().nameText.getText().toString());
		assertEquals(WifiInfoModel.CONNECTED, header().connectText.getText().toString());
		// nothing saved nor shared nearby: the free group shows its placeholder row
		joined("none");
		scan(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -60));
		// With Home gone from the scan, group 0 holds only a placeholder row whose ssid is null.
		assertNull(((WifiInfoModel) listView().getExpandableListAdapter().getChild(0, 0)).ssid);
		assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.wifi_list_item_novalue).getVisibility());
	}

	@Test
	public void connectOpenSavedAndWithPassword() {
		// Kept to check that connecting to Home reuses this configuration instead of adding one.
		int home = saved("Home");
		open();
		// With this scan, group 0 holds Home, and group 1 holds Office at row 0 and Cafe at row 1.
		scan(ap("Home", "00:00:00:00:00:01", PSK, -50), ap("Office", "00:00:00:00:00:04", PSK, -55),
				ap("Cafe", "00:00:00:00:00:02", "[ESS]", -60));
		click(1, 1); // Cafe, open: joined at once
		// An open network is joined without a dialog, through a configuration the connector adds
		// and then enables.
		assertEquals(WifiConnector.getInstance().findConfiguredNetwork("Cafe").networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		assertEquals("Cafe", header().nameText.getText().toString());
		// Right after the click the header already names Cafe as connecting.
		assertEquals(WifiInfoModel.CONNECTING, header().connectText.getText().toString());

		click(0, 0); // Home, through its saved configuration
		assertEquals(home, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		// Two configurations means Home plus the one added for Cafe: no duplicate was made for
		// Home.
		assertEquals(2, wifi.getConfiguredNetworks().size());

		click(1, 0); // Office, secured: the password dialog
		DialogPwdin dialog = (DialogPwdin) ShadowDialog.getLatestDialog();
		// The two-character password is refused: the dialog stays open and shows its error view.
		type(dialog, "ab");
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, dialog.getCenterView().getChildAt(1).getVisibility());
		// The show-password toggle removes the password masking from the input.
		dialog.findViewById(R.id.wifipwdinput_showpwd).performClick();
		assertFalse(((EditText) dialog.findViewById(R.id.wifipwdinput_eText)).getTransformationMethod() instanceof PasswordTransformationMethod);
		type(dialog, "secret1");
		assertFalse(dialog.isShowing());
		WifiConfiguration office = WifiConnector.getInstance().findConfiguredNetwork("Office");
		// The connector stores the typed password in the quoted form WifiConfiguration expects.
		assertEquals("\"secret1\"", office.preSharedKey);
		assertEquals(office.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		// The typed password is also kept in the store under Office's route MAC.
		assertEquals("secret1", WifiUtils.getUserInputPassword("00:00:00:00:00:04"));
		assertEquals("Office", header().nameText.getText().toString());
	}

	@Test
	public void unionNetworkUsesItsSharedPassword() {
		open();
		WifiInfoModel union = new WifiInfoModel();
		union.ssid = "Shop";
		union.routeMac = "00:00:00:00:00:05";
		union.netType = 1;
		union.passwd = "shared-pw";
		// Saving the route and then refreshing the password manager stands for a finished sync, so
		// the scan below sees Shop as a union network.
		WifiUtils.saveUnionRoute(union); // as a sync with the union server keeps it
		WifiPasswordManager.getInstance().refreshPasswords(false);
		scan(ap("Shop", "00:00:00:00:00:05", PSK, -50));
		// A union network goes to group 0 even though it has no saved configuration.
		assertEquals("Shop", ((WifiInfoModel) listView().getExpandableListAdapter().getChild(0, 0)).ssid);
		click(0, 0);
		// The shared password is used directly, with no dialog shown.
		assertEquals("\"shared-pw\"", WifiConnector.getInstance().findConfiguredNetwork("Shop").preSharedKey);
		assertEquals("Shop", header().nameText.getText().toString());
	}

	@Test
	public void progressPasswordErrorConnectedAndDisconnected() {
		saved("Home");
		open();
		scan(ap("Home", "00:00:00:00:00:01", PSK, -50));
		click(0, 0);
		// Each supplicant state is shown in the header as its resource text followed by "...".
		send(supplicant(SupplicantState.ASSOCIATING));
		assertEquals(str(R.string.wifiu_sdk_conn_router) + "...", header().stateText.getText().toString());
		send(supplicant(SupplicantState.FOUR_WAY_HANDSHAKE));
		assertEquals(str(R.string.wifiu_sdk_hands_up) + "...", header().stateText.getText().toString());
		// The progress indicator shows while the handshake is under way.
		assertEquals(View.VISIBLE, header().wifiHeaderConnectProgress.getVisibility());

		// the router refuses the saved password: it is dropped and the user asked again
		send(supplicant(SupplicantState.DISCONNECTED).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		// The authentication error removes Home's saved configuration.
		assertNull(WifiConnector.getInstance().findConfiguredNetwork("Home"));
		// Home now shows as unsaved among the nearby networks.
		assertTrue(group(1).startsWith("Home/未保存;"));
		DialogPwdin dialog = (DialogPwdin) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog opens again with its error view showing, so the user can retry.
		assertEquals(View.VISIBLE, dialog.getCenterView().getChildAt(1).getVisibility());
		type(dialog, "newpass");

		// The connection info must name Home before the connected broadcast, or the header would
		// have no network to show.
		joined("Home");
		send(wifiNet(DetailedState.CONNECTED, "Home"));
		assertEquals(WifiInfoModel.CONNECTED, header().connectText.getText().toString());
		assertEquals("Home", header().nameText.getText().toString());

		send(wifiNet(DetailedState.DISCONNECTED, "Home"));
		// A disconnect switches the header to its no-connection layout and clears the screen's
		// current network.
		assertEquals(View.VISIBLE, header().noConnectLayout.getVisibility());
		assertNull(screen.getCurrentWifiInfo());
	}

	@Test
	public void scanOversWaitingOnAConnectAllGoOnWhenItEnds() throws Exception {
		open();
		scan(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -60));
		// Lets the first scan's work settle before the connect starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Each scan broadcast that arrives while connecting holds a pool worker until the connect
		// ends.
		click(1, 0); // connecting: a finished scan waits until the connect ends
		for (int i = 0; i < 3; i++)
			screen.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ThreadPoolExecutor pool = (ThreadPoolExecutor) screen.executorService;
		// Waits until all three held scans occupy a worker at the same time.
		waitFor(() -> pool.getActiveCount() >= 3);
		// A short real sleep so the workers reach the point where they wait.
		Thread.sleep(200);
		joined("Cafe");
		send(wifiNet(DetailedState.CONNECTED, "Cafe"));
		// The connected broadcast releases every waiting scan, not just one.
		assertEquals(0, pool.getActiveCount());
	}

	@Test
	public void failedConnectReportsRunBeyondThePoolsThreeWorkers() throws Exception {
		CountDownLatch go = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(5);
		for (int i = 0; i < 5; i++) {
			// All five tasks are submitted before the latch opens, so none can finish early.
			ThreadPool.getInstance().execute(() -> {
				try {
					go.await();
				} catch (InterruptedException e) {
				}
				done.countDown();
			});
		}
		go.countDown();
		// The test passes only if none of the five is rejected or lost and all of them finish
		// within five seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void closingTheScreenEndsItsThreads() throws Exception {
		// The controller is kept so the test can drive the screen's lifecycle to its end.
		ActivityController<WiFiUActivity> controller = wifiScreen();
		screen = controller.get();
		scan(ap("Cafe", "00:00:00:00:00:02", "[ESS]", -60));
		ThreadPoolExecutor pool = (ThreadPoolExecutor) screen.executorService;
		// The scan has started at least one pool thread.
		assertTrue(pool.getPoolSize() > 0);
		controller.pause().stop().destroy();
		// Destroying the screen is expected to shut its executor down; the pool size drops to zero
		// once its threads exit.
		waitFor(() -> pool.getPoolSize() == 0);
	}

	@Test
	public void breakOffReturnsNetworkAsSaved() {
		int home = saved("Home");
		joined("Home");
		open();
		scan(ap("Home", "00:00:00:00:00:01", PSK, -50), ap("Cafe", "00:00:00:00:00:02", "[ESS]", -60));
		assertEquals("Home", header().nameText.getText().toString());
		// Breaking off puts Home back in group 0 as saved and shows the no-connection layout.
		header().findViewById(R.id.breakoff_wifi).performClick();
		assertEquals("Home/已保存;", group(0));
		assertEquals(View.VISIBLE, header().noConnectLayout.getVisibility());
		// The network is disabled, but its configuration is kept.
		assertFalse(shadowOf(wifi).isNetworkEnabled(home));
		assertNotNull(WifiConnector.getInstance().findConfiguredNetwork("Home"));
	}

	@Test
	public void scanListGroupsOneStrongestEntryPerNetwork() {
		// No screen is opened here, so the SDK is set up directly before the connector is called.
		WiFiUnionInit.init(RuntimeEnvironment.getApplication(), "key");
		saved("Home");
		saved("Cafe");
		joined("Office");
		// Home appears twice, at -90 and -50 dBm, and one entry has an empty SSID.
		shadowOf(wifi).setScanResults(Arrays.asList(ap("Home", "00:00:00:00:00:11", PSK, -90),
				ap("Home", "00:00:00:00:00:01", PSK, -50), ap("Cafe", "00:00:00:00:00:02", "[ESS]", -60),
				ap("Office", "00:00:00:00:00:04", PSK, -55), ap("Street", "00:00:00:00:00:03", "[WEP]", -80),
				ap("", "00:00:00:00:00:06", "[ESS]", -40)));
		Map map = WifiConnector.getInstance().scanWifiList();
		List lists = (List) map.get("wifiList");
		List<String> nearby = new ArrayList<>();
		WifiInfoModel home = (WifiInfoModel) ((List) lists.get(0)).get(0);
		// Only one Home row remains, and it carries the stronger entry's BSSID ending in :01.
		assertEquals("Home 00:00:00:00:00:01 已保存 1", home.ssid + " " + home.routeMac + " " + home.description + " " + ((List) lists.get(0)).size());
		for (Object o : (List) lists.get(1)) {
			WifiInfoModel w = (WifiInfoModel) o;
			// Security type, signal percent and description are joined per row, so one list
			// comparison covers all of them.
			nearby.add(w.ssid + " " + w.wifiSecurityType + " " + w.wifiLevel + " " + w.description);
		}
		Context c = RuntimeEnvironment.getApplication();
		// Cafe is expected among the nearby networks, open (type 0, -60 dBm shown as 80), despite
		// its saved configuration; Street is WEP (type 1, -80 dBm shown as 40).
		assertEquals(Arrays.asList("Cafe 0 80 " + c.getString(R.string.wifiu_sdk_has_no_pwd), "Street 1 40 未保存"), nearby);
		WifiInfoModel current = (WifiInfoModel) map.get("currentWifi");
		assertEquals("Office", current.ssid);
		// The joined Office becomes the map's current network, with the connected status.
		assertEquals(WifiInfoModel.CONNECTED, current.wifiStatus);
		assertEquals(5, ((List) map.get("allScanWifiList")).size());
		// nothing connected, nothing saved: each group holds the placeholder
		joined("none");
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
		List empty = (List) WifiConnector.getInstance().scanWifiList().get("wifiList");
		for (Object g : empty) {
			WifiInfoModel p = (WifiInfoModel) ((List) g).get(0);
			assertEquals(1, ((List) g).size());
			// Each placeholder has a null ssid and routeMac and a netType of 1.
			assertTrue(p.ssid == null && p.routeMac == null && p.netType == 1);
		}
	}

	@Test
	public void receiverTurnsBroadcastsIntoScreenStatuses() {
		Context c = RuntimeEnvironment.getApplication();
		WiFiUnionInit.init(c, "key");
		final List<String> calls = new ArrayList<>();
		// Called directly through onReceive, without registering, so each broadcast gives exactly
		// one listener call in order.
		WifiListReceiver receiver = new WifiListReceiver();
		receiver.setWifiStateListener(new WifiStateListener() {
			public boolean onWifiStateChanged(String status, String ssid) {
				calls.add(status + "@" + ssid);
				return true;
			}

			public void onMobileNetConnect() {
				calls.add("mobile");
			}

			public void onScanOver() {
				calls.add("scan");
			}

			public void onWifiEnable(boolean enable) {
				calls.add("enable " + enable);
			}
		});
		// Statuses take their SSID from the connection info, so every status below carries Home.
		joined("Home");
		receiver.onReceive(c, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		receiver.onReceive(c, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		// GROUP_HANDSHAKE is expected to give the same hands-up text as FOUR_WAY_HANDSHAKE, and
		// COMPLETED the request-IP text.
		for (SupplicantState s : new SupplicantState[] { SupplicantState.SCANNING, SupplicantState.DORMANT, SupplicantState.ASSOCIATING,
				SupplicantState.ASSOCIATED, SupplicantState.AUTHENTICATING, SupplicantState.GROUP_HANDSHAKE, SupplicantState.COMPLETED }) {
			receiver.onReceive(c, supplicant(s));
		}
		receiver.onReceive(c, supplicant(SupplicantState.DISCONNECTED).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		receiver.onReceive(c, wifiNet(DetailedState.OBTAINING_IPADDR, "Home"));
		receiver.onReceive(c, wifiNet(DetailedState.CONNECTED, "Home"));
		receiver.onReceive(c, wifiNet(DetailedState.DISCONNECTED, "Home"));
		// A connected mobile network triggers onMobileNetConnect instead of a Wi-Fi status.
		receiver.onReceive(c, new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)));
		// Fourteen broadcasts give fourteen calls in the same order; OBTAINING_IPADDR gives the
		// get-IP text.
		assertEquals(Arrays.asList("scan", "enable false", "扫描中@Home", "休眠中@Home",
				c.getString(R.string.wifiu_sdk_conn_router) + "@Home", c.getString(R.string.wifiu_sdk_conn_router_success) + "@Home",
				c.getString(R.string.wifiu_sdk_auth_id) + "@Home", c.getString(R.string.wifiu_sdk_hands_up) + "@Home",
				c.getString(R.string.wifiu_sdk_request_ip) + "@Home", "密码错误@Home", c.getString(R.string.wifiu_sdk_get_ip) + "@Home",
				WifiInfoModel.CONNECTED + "@Home", "已断开@Home", "mobile"), calls);
	}
}
