/*
 * Tests of the SDK's SQLite store, called the way the SDK calls it. They cover a boxed-type field,
 * batch inserts and whether a failed batch still lets the next transaction run, first and last
 * rows of an empty table, the lookup keys insertValues matches on, reopening after close and
 * deleting the file, and calls made before the database is opened. Most tests first open the
 * screen, on top of the inherited @Before that deleted the earlier database file.
 * assertNextTransactionRuns checks from another thread, within a time bound, that beginTransaction
 * and endTransaction are not blocked.
 */
package com.renbedex.wifiunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.renbedex.wifiunion.db.DBBase;
import com.renbedex.wifiunion.db.DBColumn;
import com.renbedex.wifiunion.db.DBManager;
import com.renbedex.wifiunion.model.SaveWifiModel;
import com.renbedex.wifiunion.model.WifiInfoModel;
import com.renbedex.wifiunion.util.WifiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The SDK's SQLite store, through DBManager, DBBase and WifiUtils as the SDK calls them. */
@RunWith(RobolectricTestRunner.class)
public class WifiStoreTest extends WifiHost {

	/**
	 * Route MACs used as the lookup keys for user-typed passwords.
	 */
	private static final String HOME = "aa:00:00:00:00:91";
	private static final String WORK = "aa:00:00:00:00:92";

	/** No SDK model has a wrapper-typed field; this one does. */
	public static class Hotspot {
		@DBColumn(columnName = "_id") public int _id;
		@DBColumn(columnName = "a_ssid") public String a_ssid;
		/**
		 * The Integer field is what makes this model different: the store has to write and read a
		 * boxed value.
		 */
		@DBColumn(columnName = "b_visits") public Integer b_visits;
		@DBColumn(columnName = "c_place") public String c_place;
	}

	@Test
	public void wrapperFieldIsStoredAndReadBack() {
		openWifiScreen();
		Hotspot saved = new Hotspot();
		saved.a_ssid = "Cafe";
		saved.b_visits = 5;
		saved.c_place = "corner";
		// updateValue writes the annotated fields into the table given by name.
		DBManager.getInstance().updateValue("_hotspot", saved);
		// selectTheValueByTerm returns the matching row's column as text, so the stored Integer
		// reads back as "5".
		assertEquals("5", DBBase.getInstance().selectTheValueByTerm("_hotspot", "a_ssid", "Cafe", "b_visits"));

		// Reading back through the class fills the boxed field with an Integer again.
		Hotspot read = (Hotspot) DBManager.getInstance().selectAllByTableName("_hotspot", Hotspot.class).get(0);
		assertEquals(Integer.valueOf(5), read.b_visits);
		assertEquals("corner", read.c_place);
	}

	@Test
	public void batchesStoreTheirRowsAndEndTheirTransaction() throws Exception {
		openWifiScreen();
		DBBase db = DBBase.getInstance();
		// Writes a row before the batch, so the key_value table already exists.
		db.updateKeyValue("k0", "v0");
		String[] keyValue = { "sign_key", "sign_value" };
		ArrayList rows = new ArrayList();
		ArrayList flat = new ArrayList();
		// Eleven rows, kept both as pairs for insertListValue and as a flat list of 22 strings for
		// insertValue.
		for (int i = 1; i <= 11; i++) {
			rows.add(new String[] { "k" + i, "v" + i });
			flat.addAll(Arrays.asList("k" + i, "v" + i));
		}
		// A batch of three copied rows into the existing table; k3 must be readable afterwards.
		db.insertListValue("key_value", keyValue, new ArrayList(rows.subList(0, 3)));
		assertEquals("v3", db.getKeyValue("k3"));

		// batches of more than ten into a table not created yet fail; the next transaction still runs
		db.insertListValue("_notYetCreated", keyValue, rows);
		// After the eleven-row batch into the missing table, another thread must still be able to
		// begin and end a transaction.
		assertNextTransactionRuns();
		// The flat variant into the same missing table must leave transactions usable too.
		db.insertValue("_notYetCreated", keyValue, flat);
		assertNextTransactionRuns();
	}

	@Test
	public void firstAndLastOfAnEmptyTableAreNull() {
		openWifiScreen();
		WifiInfoModel route = new WifiInfoModel();
		route.ssid = "Union";
		route.routeMac = HOME;
		// Saving first makes sure the table exists; clearing leaves it empty.
		WifiUtils.saveUnionRoute(route);
		WifiUtils.clearUnionRoutes();
		assertNull(DBBase.getInstance().selectFirstObj("_unionRoute", SaveWifiModel.class));
		assertNull(DBBase.getInstance().selectLastObj("_unionRoute", SaveWifiModel.class));
	}

	@Test
	public void insertValuesLooksUpByTheKeysGiven() {
		openWifiScreen();
		WifiUtils.saveUserInputWifi("Home", "home-pass", HOME);
		// keyed on route MAC and ssid, the map has the MAC only: the row is found and updated
		DBBase.getInstance().insertValues("_userInputWifiInfo", row(HOME, "new-pass"),
				Arrays.asList("c_routeMac", "a_ssid"), new ArrayList(Arrays.asList("INTEGER", "TEXT", "TEXT")));
		// The row was found through c_routeMac alone, so its password was updated in place.
		assertEquals("new-pass", WifiUtils.getUserInputPassword(HOME));
		// keyed on ssid alone, which the map lacks: no row matches, a new one is written
		DBBase.getInstance().insertValues("_userInputWifiInfo", row(WORK, "work-pass"),
				Arrays.asList("a_ssid"), new ArrayList(Arrays.asList("INTEGER", "TEXT", "TEXT")));
		// With a_ssid missing from the map, nothing matched and a new row holds WORK's password.
		assertEquals("work-pass", WifiUtils.getUserInputPassword(WORK));
	}

	@Test
	public void storeOpensAgainAfterCloseAndDeletesItsFile() {
		openWifiScreen();
		DBBase db = DBBase.getInstance();
		WifiUtils.saveUserInputWifi("Home", "home-pass", HOME);
		// Closing does not stop the next save: the store opens again when it is next used.
		db.close();
		WifiUtils.saveUserInputWifi("Work", "work-pass", WORK);
		assertEquals("home-pass", WifiUtils.getUserInputPassword(HOME));
		assertEquals("work-pass", WifiUtils.getUserInputPassword(WORK));

		// Clearing the context leaves an already open store open.
		db.setContext(null);
		assertTrue(db.isOpen());

		// The file lives on external storage, which the inherited @Before marks as mounted.
		File file = new File(Environment.getExternalStorageDirectory() + "/wifiusdk/wifiusdk.db");
		assertTrue(file.exists());
		db.deleteDataBase();
		assertFalse(file.exists());
		// After the file is deleted, the earlier password is gone.
		assertNull(WifiUtils.getUserInputPassword(HOME));
	}

	@Test
	public void storeBeforeItIsOpenedCountsAndSavesNothing() throws Exception {
		// as in a process where the SDK has not opened its database yet
		Field shared = DBBase.class.getDeclaredField("dbBase");
		shared.setAccessible(true);
		Object started = shared.get(null);
		shared.set(null, null);
		try {
			DBBase db = DBBase.getInstance(RuntimeEnvironment.getApplication());
			assertEquals(0, db.getTableCount("_shareWifiInfo"));
			assertFalse(DBManager.getInstance().updateValue("_shareWifiInfo", new SaveWifiModel()));
			DBManager.getInstance().beginTransaction();
			DBManager.getInstance().endTransaction();
			assertNextTransactionRuns();
		} finally {
			// Puts the original instance back even if an assertion fails, so later tests still
			// find it.
			shared.set(null, started);
		}
	}

	private static Map row(String mac, String passwd) {
		Map row = new LinkedHashMap();
		// The "0" _id and two more columns match, in order, the three types passed to
		// insertValues.
		row.put("_id", "0");
		row.put("c_routeMac", mac);
		row.put("b_passwd", passwd);
		return row;
	}

	// another caller begins and ends a transaction, within a bound
	private static void assertNextTransactionRuns() throws InterruptedException {
		// The transaction runs on its own thread, so a lock left held by an earlier call shows up
		// as a timeout rather than a hang.
		Thread next = new Thread(() -> {
			DBManager.getInstance().beginTransaction();
			DBManager.getInstance().endTransaction();
		});
		// A daemon thread so that a stuck transaction cannot keep the JVM alive.
		next.setDaemon(true);
		next.start();
		next.join(5000);
		// The thread must have ended within the five-second join.
		assertFalse(next.isAlive());
	}
}
