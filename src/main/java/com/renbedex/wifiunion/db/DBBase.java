/*
 * Wraps one SQLite database file behind a single shared instance and offers table creation,
 * upserts, deletes and queries built from table and column names passed in as strings.
 * createOrOpenDatabase must run first, because mSQLiteDatabase stays null until then and most
 * public methods return early on a null handle. Most methods follow one path: return a default for
 * a missing handle or empty name, reopen a closed handle through openDatabase, confirm the table
 * with tableIsExist (which caches hits in tableNameMap), run the SQL, and swallow SQLiteException.
 * Upserts call check, which returns true when no row matches and so selects insert over update.
 * Typed values pass through column-type names such as "TEXT" or "BLOB", in buildContentValue going
 * in and in getValuesByType coming out, while DBAssist maps the @DBColumn fields of a class to
 * those names and back.
 */
package com.renbedex.wifiunion.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.renbedex.wifiunion.AppContextHolder;
import com.renbedex.wifiunion.dialog.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBBase {

	/**
	 * The live handle. It stays null until createOrOpenDatabase succeeds. After close or
	 * deleteDataBase it is kept but closed, so later calls reopen it through openDatabase.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;

	/**
	 * Shared instance, set by the first getInstance call that has a non-null context and returned
	 * unchanged after that.
	 */
	private static DBBase dbBase = null;
	/**
	 * True from beginTransaction until endTransaction and read under dbLock. It is set even when
	 * no handle exists, so every beginTransaction still needs its endTransaction.
	 */
	private boolean inTransaction = false;

	private Context context;
	private String databaseName;

	/**
	 * Holds the statement built by the execSQL-based methods; it is a shared field, so it only
	 * ever holds the most recent statement.
	 */
	private String sql;
	private final String keyValueTable = "key_value";
	/**
	 * The key column comes first, so creatTable(String, String[]) makes sign_key the primary key
	 * and the typed insertValue upserts on it.
	 */
	private String[] keyValueColumns = new String[] { "sign_key", "sign_value" };
	private final String historyValueTable = "history_value";
	private String[] historyValueTable_columns = new String[] { "_onlymark",
			"_updatetime", "_historyvalue" };
	private String[] historyValueTable_columns_type = new String[] { "TEXT",
			"TEXT", "BLOB" };

	/**
	 * Batches larger than this are wrapped in beginTransaction/endTransaction by insertListValue
	 * and by the ArrayList insertValue. The latter compares the cell count, not the row count.
	 */
	public static final int BEGIN_TRANSACTION_SIZE = 10;

	/**
	 * Table name to Boolean: true after a create or a positive lookup in sqlite_master, false
	 * after deleteTable, emptied by deleteDataBase.
	 */
	private Map tableNameMap = new HashMap();
	/**
	 * Serialises the code paths that open or create the database file.
	 */
	private Object objLock = new Object();
	/**
	 * Monitor for the transaction hand-off: beginTransaction waits on it and endTransaction
	 * notifies it.
	 */
	private Object dbLock = new Object();

	/**
	 * Pairs the i-th key in the map's iteration order with the i-th entry of typeList. The map
	 * order and the type order must line up. Keys whose type matches none of the listed names are
	 * left out. A value that does not parse throws NumberFormatException to the caller.
	 */
	private ContentValues buildContentValue(Map valueMap, List typeList) {
		int i = 0;
		ContentValues cv = new ContentValues();
		Iterator mapiterator = valueMap.keySet().iterator();
		while (mapiterator.hasNext()) {
			String key = (String) mapiterator.next();
			if (valueMap.get(key) != null) {
				if (typeList.get(i) == "TEXT")
					cv.put(key, valueMap.get(key).toString());

				if (typeList.get(i) == "INTEGER") {
					cv.put(key, Integer.parseInt(valueMap.get(key).toString()));
				}
				if (typeList.get(i) == "BIGINT") {
					cv.put(key, Long.parseLong(valueMap.get(key).toString()));
				}
				if (typeList.get(i) == "FLOAT") {
					cv.put(key, Float.parseFloat(valueMap.get(key).toString()));
				}
				if (typeList.get(i) == "INT") {
					cv.put(key, Short.parseShort(valueMap.get(key).toString()));
				}
				if (typeList.get(i) == "DOUBLE") {
					cv.put(key, Double.parseDouble(valueMap.get(key).toString()));
				}
				if (typeList.get(i) == "BLOB") {
					cv.put(key, (byte[]) valueMap.get(key));
				}
			}
			// The index advances for null values too, so a skipped key does not shift the types of
			// the keys after it.
			i++;
		}
		return cv;
	}

	/**
	 * Walks columns, values and types by the same index and skips null values. With a null
	 * columns_type array, the NullPointerException is caught and the ContentValues built so far
	 * (empty here) is returned.
	 */
	private ContentValues buildContentValue(String columns[], Object values[],
			String columns_type[]) {
		ContentValues contentValues = new ContentValues();
		try {
			for (int i = 0; i < columns.length; i++)
				if (values[i] != null) {
					if (columns_type[i] == "TEXT")
						contentValues.put(columns[i], values[i].toString());

					if (columns_type[i] == "INTEGER") {
						contentValues.put(columns[i],
								Integer.parseInt(values[i].toString()));
					}
					if (columns_type[i] == "BIGINT") {
						contentValues.put(columns[i],
								Long.parseLong(values[i].toString()));
					}
					if (columns_type[i] == "FLOAT") {
						contentValues.put(columns[i],
								Float.parseFloat(values[i].toString()));
					}
					if (columns_type[i] == "INT") {
						contentValues.put(columns[i],
								Short.parseShort(values[i].toString()));
					}
					if (columns_type[i] == "DOUBLE") {
						contentValues.put(columns[i],
								Double.parseDouble(values[i].toString()));
					}
					if (columns_type[i] == "BLOB") {
						// A BLOB value must already be a byte[]; anything else throws
						// ClassCastException, which is not caught here.
						contentValues.put(columns[i], (byte[]) values[i]);
					}
				}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return contentValues;
	}

	/**
	 * Private, so instances come only from the getInstance methods.
	 */
	private DBBase(Context context) {
		this.context = context;
	}

	/**
	 * Uses the application context from AppContextHolder. It returns null only when no instance
	 * exists yet and that context is null.
	 */
	public static DBBase getInstance() {
		if (dbBase == null) {
			Context context = AppContextHolder.getAppContext();
			if (context == null) {
				return null;
			}
			dbBase = new DBBase(context);
		}
		return dbBase;
	}

	/**
	 * Once an instance exists, the context passed here is ignored; setContext is the way to
	 * replace it.
	 */
	public static DBBase getInstance(Context context) {
		if (dbBase == null) {
			if (context == null) {
				return null;
			}
			dbBase = new DBBase(context);
		}
		return dbBase;
	}

	/**
	 * Builds one slot per cursor column of the current row and reads column i with the getter
	 * chosen by typeList entry i. A column whose type name matches none of the listed names stays
	 * null. A null typeList gives null.
	 */
	private Object[] getValuesByType(Cursor mCursor, ArrayList typeList) {
		if (typeList != null) {
			Object[] objs = new Object[mCursor.getColumnCount()];
			for (int i = 0; i < mCursor.getColumnCount(); i++) {
				if (typeList.get(i) == "TEXT")
					objs[i] = mCursor.getString(mCursor
							.getColumnIndex(mCursor.getColumnNames()[i]));

				if (typeList.get(i) == "INTEGER") {
					objs[i] = mCursor.getInt(mCursor.getColumnIndex(mCursor
							.getColumnNames()[i]));
				}
				if (typeList.get(i) == "BIGINT") {
					objs[i] = mCursor.getLong(mCursor.getColumnIndex(mCursor
							.getColumnNames()[i]));
				}
				if (typeList.get(i) == "FLOAT") {
					objs[i] = mCursor.getFloat(mCursor.getColumnIndex(mCursor
							.getColumnNames()[i]));
				}
				if (typeList.get(i) == "INT") {
					objs[i] = mCursor.getShort(mCursor.getColumnIndex(mCursor
							.getColumnNames()[i]));
				}
				if (typeList.get(i) == "DOUBLE") {
					objs[i] = mCursor.getDouble(mCursor.getColumnIndex(mCursor
							.getColumnNames()[i]));
				}
				if (typeList.get(i) == "BLOB") {
					objs[i] = mCursor.getBlob(mCursor.getColumnIndex(mCursor
							.getColumnNames()[i]));
				}
			}
			return objs;
		} else
			return null;
	}

	/**
	 * Appends a TEXT column through ALTER TABLE. It does nothing without a handle or names, and
	 * only prints an SQLite error, for example for a column that already exists.
	 */
	public void addColumn(String sqlName, String columnName) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;
		if (columnName == null || columnName == "")
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {
			sql = "ALTER table " + sqlName + " add " + columnName + " TEXT";
			mSQLiteDatabase.execSQL(sql);
		} catch (SQLiteException e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Blocks while another transaction is flagged open; endTransaction's notify wakes one waiter.
	 * An interrupt is printed and the method carries on into beginTransaction anyway.
	 */
	public void beginTransaction() {
		synchronized (dbLock) {
			try {
				// wait until a running transaction has been ended
				if (inTransaction)
					dbLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mSQLiteDatabase != null) {
				if (!mSQLiteDatabase.isOpen())
					openDatabase();
				mSQLiteDatabase.beginTransaction();
			}
			inTransaction = true;
		}
	}

	/**
	 * Returns true when no row has key equal to object, meaning "insert is needed". It returns
	 * false when a row matches, the table is missing or there is no handle, which sends callers
	 * down the update path. The value is bound as String.valueOf(object), so a null object is
	 * matched as the text "null".
	 */
	public boolean check(String sqlName, String key, Object object) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return false;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		if (!tableIsExist(sqlName))
			return false;

		Cursor mCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " WHERE " + key + " = ?", new String[] { String.valueOf(object) });
		try {
			if (mCursor.getCount() == 0) {
				mCursor.close();
				return true;
			} else {
				mCursor.close();
				return false;
			}
		} catch (SQLiteException e) {
			mCursor.close();
			return false;
		}
	}

	/**
	 * Deletes every row but keeps the table, so tableNameMap is left as it is; SQL errors are
	 * ignored.
	 */
	public void clearTable(String sqlName) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {
			sql = "DELETE FROM " + sqlName;
			mSQLiteDatabase.execSQL(sql);
		} catch (SQLiteException e) {

		}
	}

	/**
	 * Closes but keeps the handle, so isOpen reports false and the next method call reopens the
	 * file through openDatabase.
	 */
	public void close() {
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen())
			try {
				mSQLiteDatabase.close();
			} catch (SQLiteException e) {

			}
	}

	/**
	 * The body is appended straight after the name and must carry its own parentheses, for example
	 * "(id TEXT, name TEXT)". The table is only created when tableIsExist says it is missing, and
	 * the cache is then marked true.
	 */
	public void creatTable(String sqlName, String body) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;
		if (body == null || body == "")
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		try {
			if (!tableIsExist(sqlName)) {
				sql = "Create table " + sqlName + body;
				mSQLiteDatabase.execSQL(sql);
				tableNameMap.put(sqlName, true);
			}
		} catch (SQLiteException e) {

		}
	}

	/**
	 * Every column becomes TEXT and the first one is the primary key. For {"a","b"}, the loop
	 * builds "Create table t(a TEXT PRIMARY KEY, b TEXT )". There is no existence check, so for an
	 * existing table the SQLiteException is swallowed. An empty array throws
	 * ArrayIndexOutOfBoundsException from body[0] before the try can catch it.
	 */
	public void creatTable(String sqlName, String body[]) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;
		if (body == null)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {
			String str = "";
			String first = body[0];
			for (int i = 0; i < body.length; i++) {
				if (body[i] == first) {
					str += body[i] + " TEXT"
							+ ((i == body.length - 1) ? " PRIMARY KEY " : " PRIMARY KEY, ");
				} else {
					str += body[i] + " TEXT"
							+ ((i == body.length - 1) ? " " : ", ");
				}
			}
			sql = "Create table " + sqlName + "(" + str + ")";
			mSQLiteDatabase.execSQL(sql);
			tableNameMap.put(sqlName, true);
		} catch (SQLiteException e) {

		}
	}

	/**
	 * The database file lives under a fixed directory on external storage when it is mounted, and
	 * under a fixed internal path otherwise. That directory path is kept in AppState.databaseDir. A
	 * null name does nothing.
	 */
	public void createOrOpenDatabase(String name) throws FileNotFoundException {
		// the database directory has to exist
		synchronized (objLock) {
			if (name != null) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					AppState.databaseDir = Environment.getExternalStorageDirectory()
							+ "/wifiusdk/";
				} else {
					AppState.databaseDir = "/mnt/emmc/wifiusdk/";
				}
				File file = new File(AppState.databaseDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				try {
					// Stored before opening so that openDatabase and deleteDataBase can rebuild
					// the same path later.
					databaseName = name;

					// A null context throws NullPointerException out of this method, because only
					// SQLiteException is caught below.
					if (context == null)
						throw new NullPointerException("context is null!");
					// A failed open leaves the previous handle in place; it is only replaced on
					// success.
					mSQLiteDatabase = context.openOrCreateDatabase(
							AppState.databaseDir + name + ".db",
							Context.MODE_APPEND, null);

				} catch (SQLiteException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Deletes the file at the path built from AppState.databaseDir and databaseName, after closing
	 * the handle. Because the closed handle is kept, the next method call reopens and so recreates
	 * an empty file at that path.
	 */
	public void deleteDataBase() {
		if (context != null) {
			close();
			context.deleteDatabase(AppState.databaseDir + databaseName+".db");
			tableNameMap.clear();
		}
	}

	/**
	 * DROP TABLE IF EXISTS makes a missing table a no-op. The cache is set to false, so the next
	 * tableIsExist queries sqlite_master again.
	 */
	public void deleteTable(String sqlName) {

		if (mSQLiteDatabase == null)
			return;
		if (sqlName == null || sqlName == "")
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {
			sql = " DROP TABLE IF EXISTS " + sqlName;
			mSQLiteDatabase.execSQL(sql);
			tableNameMap.put(sqlName, false);
		} catch (SQLiteException e) {

		}
	}

	/**
	 * Deletes every row whose column equals the value, bound as its String.valueOf text.
	 */
	public void deleteValue(String sqlName, String column, Object value) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;
		if (column == null)
			return;
		if (value == null)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		if (!tableIsExist(sqlName))
			return;

		try {
			sql = "DELETE FROM " + sqlName + " WHERE " + column + " = ?";
			mSQLiteDatabase.execSQL(sql, new Object[] { String.valueOf(value) });
		} catch (SQLiteException e) {

		}
	}

	/**
	 * ANDs one equality per column. {"a","b"} gives "WHERE  a = ?  and b = ? ". It returns true
	 * whenever the statement runs, even if no row matched. Empty arrays leave a bare WHERE, which
	 * fails and returns false.
	 */
	public boolean deleteValue(String sqlName, String columns[],
			Object values[]) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return false;
		if (columns == null)
			return false;
		if (values == null)
			return false;
		if (columns.length != values.length)
			return false;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		if (!tableIsExist(sqlName))
			return false;

		try {
			String arg = "";
			Object[] args = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				if (i == 0) {
					arg += " " + columns[i] + " = ? ";

				} else {
					arg += " and " + columns[i] + " = ? ";
				}
				args[i] = String.valueOf(values[i]);
			}
			sql = "DELETE FROM " + sqlName + " WHERE " + arg;
			mSQLiteDatabase.execSQL(sql, args);
			return true;
		} catch (SQLiteException e) {

		}
		return false;
	}

	/**
	 * Always marks the transaction successful before ending it, so everything written since
	 * beginTransaction commits. It then wakes one thread waiting in beginTransaction.
	 */
	public void endTransaction() {
		synchronized (dbLock) {
			if (mSQLiteDatabase != null) {
				mSQLiteDatabase.setTransactionSuccessful();
				mSQLiteDatabase.endTransaction();
			}
			dbLock.notify();
			inTransaction = false;
		}
	}

	/**
	 * Synchronised on the instance, as updateKeyValue is. It reads sign_value from the key_value
	 * table; if several rows match, the last one read wins. It gives null for a missing table, a
	 * missing key or no handle.
	 */
	public synchronized String getKeyValue(String key) {
		if (mSQLiteDatabase == null)
			return null;
		if (key == null || key == "")
			return null;

		String keyValue = null;
		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		if (!tableIsExist(keyValueTable))
			return null;
		Cursor cursor = mSQLiteDatabase
				.rawQuery("SELECT sign_value FROM key_value WHERE sign_key=?",
						new String[] { key });
		try {

			while (cursor.moveToNext()) {
				keyValue = cursor.getString(cursor.getColumnIndex("sign_value"));
			}
			cursor.close();
			return keyValue;
		} catch (Exception e) {
			cursor.close();
		}
		return keyValue;
	}

	/**
	 * May return null before createOrOpenDatabase, or a closed handle after close.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		return mSQLiteDatabase;
	}

	/**
	 * Returns the row count, or 0 with no database, for a null name, a missing table or any error.
	 * The name is quoted and trimmed.
	 */
	public int getTableCount(String sqlName) {
		int rowCount = 0;
		if (sqlName != null && mSQLiteDatabase != null){
			if (!mSQLiteDatabase.isOpen())
				openDatabase();
			try {
				String sql = "select count(*) as c from "+ "'" + sqlName.trim()+ "' ";
				Cursor mCursor = mSQLiteDatabase.rawQuery(sql, null);
				if (mCursor.moveToNext()) {
					rowCount = mCursor.getInt(0);
					if (rowCount > 0) {
						mCursor.close();
						return rowCount;
					}
				}
				mCursor.close();
			} catch (Exception e) {
			}
		}
		return rowCount;
	}

	public Object[] getValuesByCursor(Cursor mCursor, Class clazz) {

		Object[] obj = null;
		Field[] fields = DBAssist.sortProperty(clazz.getDeclaredFields());

		if (mCursor != null && clazz != null) {
			ArrayList types = new ArrayList();
			if (fields != null && fields.length > 0) {
				for (int i = 0; i < fields.length; i++) {
					DBColumn column = fields[i].getAnnotation(DBColumn.class);
					if (column != null) {
						types.add(i, DBAssist.checkType(fields[i].getType()));
					}
				}
			}

			obj = getValuesByType(mCursor, types);
		}

		return obj;

	}

	/**
	 * Reports 0 when no handle exists rather than failing.
	 */
	public int getVersion() {
		return (mSQLiteDatabase == null) ? 0 : mSQLiteDatabase.getVersion();
	}

	/**
	 * Each list item is a String[] row aligned with columns, and the first column is the key
	 * checked per row. Only the first row's length is validated. With 11 rows the loop runs inside
	 * one transaction. A later row with the same key in the batch finds the earlier one on the
	 * same connection and updates it.
	 */
	public void insertListValue(String sqlName, String[] columns,
			ArrayList values) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (columns == null)
			return;

		if (values == null)
			return;

		if (values.size() > 0 && ((String[]) values.get(0)).length != columns.length)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {
			ContentValues contentValues;
			if (values.size() > BEGIN_TRANSACTION_SIZE)
				beginTransaction();
			for (int i = 0; i < values.size(); i++) {
				contentValues = new ContentValues();
				for (int j = 0; j < columns.length; j++) {
					contentValues.put(columns[j], ((String[]) values.get(i))[j]);
				}

				if (this.check(sqlName, columns[0],
						((String[]) values.get(i))[0])) {
					mSQLiteDatabase.insert(sqlName, null, contentValues);
				} else {
					mSQLiteDatabase.update(sqlName, contentValues, columns[0]
							+ "=?", new String[] { String.valueOf(((String[]) values.get(i))[0]) });
				}

			}

			if (values.size() > BEGIN_TRANSACTION_SIZE)
				endTransaction();
		} catch (SQLiteException e) {
			if (values.size() > BEGIN_TRANSACTION_SIZE)
				endTransaction();
		}
	}

	/**
	 * A single-column upsert: key is the column name and value its content. When a row already
	 * holds that value, the update writes the same value again, so the net effect is
	 * insert-if-absent.
	 */
	public void insertValue(String sqlName, String key, String value) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (key == null || key == "")
			return;

		if (value == null)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(key, value);

			if (this.check(sqlName, key, value)) {
				mSQLiteDatabase.insert(sqlName, null, contentValues);
			} else {
				mSQLiteDatabase.update(sqlName, contentValues, key + "=?",
						new String[] { value });
			}
		} catch (SQLiteException e) {

		}

	}

	/**
	 * Values form a flat list in row-major order: row i, column j sits at columns.length * i + j.
	 * With columns {"k","v"}, the list [k1, v1, k2, v2] is two rows. A size that is not a multiple
	 * of the column count does nothing; an empty columns array throws ArithmeticException from the
	 * modulo.
	 */
	public void insertValue(String sqlName, String columns[], ArrayList values) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (columns == null)
			return;

		if (values == null)
			return;

		if (values.size() % columns.length != 0)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {
			ContentValues contentValues;

			// The threshold counts list cells: three columns times four rows is 12, which is over
			// 10, so a transaction is used.
			if (values.size() > BEGIN_TRANSACTION_SIZE)
				beginTransaction();
			for (int i = 0; i < values.size() / columns.length; i++) {
				contentValues = new ContentValues();
				for (int j = 0; j < columns.length; j++) {
					contentValues.put(columns[j],
							((String) values.get(columns.length * i + j))
									.toString());
				}
				if (this.check(sqlName, columns[0],
						((String) values.get(columns.length * i)).toString())) {

					mSQLiteDatabase.insert(sqlName, null, contentValues);
				} else {
					mSQLiteDatabase.update(sqlName, contentValues, columns[0]
							+ "=?", new String[] {
							((String) values.get(columns.length * i))
									.toString() });
				}
			}
			if (values.size() > BEGIN_TRANSACTION_SIZE)
				endTransaction();

		} catch (SQLiteException e) {
			if (values.size() > BEGIN_TRANSACTION_SIZE)
				endTransaction();
		}
	}

	/**
	 * Converts values through buildContentValue, then upserts keyed on the first column. When
	 * every value is null the ContentValues is empty and nothing is written.
	 */
	public void insertValue(String sqlName, String columns[],
			Object values[],String colum_type[]) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (columns == null)
			return;

		if (values == null)
			return;

		if (values.length != columns.length)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {

			ContentValues contentValues = this.buildContentValue(columns,
					values, colum_type);

			if (contentValues.size() == 0)
				return;

			if (this.check(sqlName, columns[0], values[0])) {
				mSQLiteDatabase.insert(sqlName, null, contentValues);
			} else {
				mSQLiteDatabase.update(sqlName, contentValues, columns[0]
						+ "=?", new String[] { String.valueOf(values[0]) });
			}

		} catch (SQLiteException e) {

		}

	}

	/**
	 * Inserts when no row matches on the third column, or when none matches on the second. It
	 * updates only when both already match, and the update is keyed on the first column. Fewer
	 * than three columns throws ArrayIndexOutOfBoundsException, which is not caught.
	 */
	public void insertValue(String sqlName, String columns[],
			Object values[],String colum_type[], boolean flag) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (columns == null)
			return;

		if (values == null)
			return;

		if (values.length != columns.length)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {

			ContentValues contentValues = this.buildContentValue(columns,
					values, colum_type);

			if (this.check(sqlName, columns[2], values[2]) || this.check(sqlName, columns[1], values[1])) {
				mSQLiteDatabase.insert(sqlName, null, contentValues);
			} else {
				mSQLiteDatabase.update(sqlName, contentValues, columns[0]
						+ "=?", new String[] { String.valueOf(values[0]) });
			}

		} catch (SQLiteException e) {

		}

	}

	/**
	 * valueMap holds column to value, and columnList names the columns that identify an existing
	 * row. typeList follows valueMap's iteration order and starts with the type for _id. Both
	 * valueMap and typeList passed in are changed by this method.
	 */
	public void insertValues(String sqlName, Map valueMap, List columnList,
			List typeList) {
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (valueMap == null)
			return;
		if (valueMap.size() == 0)
			return;
		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		Cursor cursor = null;
		try {

			// Only columns of columnList that are present in valueMap join the WHERE clause, joined
			// with "and". When none is present, no row matches and the values are inserted.
			String queryExist = "select * from " + sqlName + " where ";
			ArrayList<String> queryArgs = new ArrayList<String>();
			Iterator it = columnList.iterator();
			while (it.hasNext()) {
				String value = (String) it.next();

				if (valueMap.containsKey(value)) {
					if (!queryArgs.isEmpty())
						queryExist += "and ";
					queryExist += value + "=? ";
					queryArgs.add(String.valueOf(valueMap.get(value)));
				}
			}
			if (queryArgs.isEmpty())
				queryExist += "0";

			cursor = mSQLiteDatabase.rawQuery(queryExist,
					queryArgs.toArray(new String[queryArgs.size()]));
			int isexist = 0;
			if (cursor.moveToNext()) {
				// Only used to tell whether a row exists. The update below takes its id from the
				// first matched row.
				isexist = cursor.getCount();
			}

			if (isexist > 0) {
				// Takes the first column of the matched row as its id, so the table's first column
				// must be _id for this update to hit the right row.
				String oldid = cursor.getString(cursor.getColumnIndex(cursor
						.getColumnNames()[0]));
				valueMap.put("_id", oldid);

				ContentValues contentValues = this.buildContentValue(valueMap,
						typeList);
				mSQLiteDatabase.update(sqlName, contentValues, "_id=?",
						new String[] { String.valueOf(oldid) });

			} else {
				valueMap.remove("_id");
				// Drops the leading _id type so the remaining types line up with the map once _id
				// has been removed.
				typeList.remove(0);
				ContentValues contentValues = this.buildContentValue(valueMap,
						typeList);
				mSQLiteDatabase.insert(sqlName, null, contentValues);
			}
		} catch (SQLiteException e) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Inserts when the first value equals Integer 0 and otherwise updates keyed on the first
	 * column. A Long 0 or the string "0" therefore takes the update path, and a null first value
	 * throws NullPointerException.
	 */
	public void insertValues(String sqlName, String[] columns, Object[] values,
			String[] columns_type) {
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (columns == null)
			return;

		if (values == null)
			return;

		if (values.length != columns.length)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {

			ContentValues contentValues = this.buildContentValue(columns,
					values, columns_type);
			if (values[0].equals(0)) {

				mSQLiteDatabase.insert(sqlName, null, contentValues);
			} else {
				mSQLiteDatabase.update(sqlName, contentValues, columns[0]
						+ "=?", new String[] { String.valueOf(values[0]) });
			}

		} catch (SQLiteException e) {

		}

	}

	public boolean isOpen() {
		// False with no context or handle, otherwise the handle's own open state.
		return (context == null || mSQLiteDatabase == null) ? false
				: mSQLiteDatabase.isOpen();
	}

	/**
	 * Always inserts, with no existence check. It returns the new row id cast to int, or -1 for
	 * invalid input or when insert reports failure; ids beyond the int range wrap in the cast.
	 */
	public int onlyInsertValue(String sqlName, String columns[],
			Object values[], String colum_type[]) {
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return -1;

		if (columns == null)
			return -1;

		if (values == null)
			return -1;

		if (values.length != columns.length)
			return -1;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		try {

			ContentValues contentValues = this.buildContentValue(columns,
					values, colum_type);
			return (int) mSQLiteDatabase.insert(sqlName, null, contentValues);
		} catch (SQLiteException e) {

		}
		return -1;
	}

	/**
	 * Reopens the file recorded by createOrOpenDatabase from AppState.databaseDir and
	 * databaseName. It does nothing without a context or when the handle is already open. Holding
	 * both the instance monitor and objLock keeps it from racing createOrOpenDatabase.
	 */
	public synchronized void openDatabase() {
		synchronized (objLock) {
			if (context != null && (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()))
				mSQLiteDatabase = context.openOrCreateDatabase(AppState.databaseDir + databaseName+".db", Context.MODE_PRIVATE,
						null);

		}
	}

	/**
	 * Flattens every row into one list of strings, row after row. Two rows of three columns give
	 * six entries, so callers split by column count. It returns null only for no handle or an
	 * empty name, and an empty list for a missing table.
	 */
	public ArrayList selectAll(String sqlName) {

		ArrayList values = null;

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		values = new ArrayList();
		if (!tableIsExist(sqlName))
			return values;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName,
				null);
		try {
			while (cursor.moveToNext()) {

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					values.add(cursor.getString(cursor.getColumnIndex(cursor
							.getColumnNames()[i])));
				}
			}

			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * Maps each row to an object through getValuesByCursor and DBAssist.setAttriValue. Null
	 * results are kept in the list.
	 */
	public ArrayList selectAll(String sqlName, Class clazz) {

		ArrayList values = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		values = new ArrayList();
		if (!tableIsExist(sqlName))
			return values;
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName,
				null);
		try {
			while (cursor.moveToNext()) {
				values.add(DBAssist.setAttriValue(getValuesByCursor(cursor,
						clazz), clazz));
			}

			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * One equality term; the value is bound as String.valueOf, so null becomes the text "null".
	 */
	public ArrayList selectAllByTerm(String sqlName, Class clazz, String column,
			String value) {

		ArrayList values = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		values = new ArrayList();
		if (!tableIsExist(sqlName))
			return values;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " WHERE " + column + " = ?", new String[] { String.valueOf(value) });
		try {
			while (cursor.moveToNext()) {
				values.add(DBAssist.setAttriValue(getValuesByCursor(cursor,
						clazz), clazz));
			}

			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	public ArrayList selectAllByTermAndPage(String sqlName, Class clazz,
			List column, List value, int pageSize, int pageIndex) {

		ArrayList values = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		values = new ArrayList();
		if (!tableIsExist(sqlName))
			return values;

		// Pairs column i with value i. ["a","b"] gives "a = ? and b = ?". An empty column list
		// leaves the WHERE clause with no term, and rawQuery runs outside the try below, so its
		// exception reaches the caller.
		String arg = "";
		String[] args = new String[column.size()];
		for (int i = 0; i < column.size(); i++) {
			if (i == 0) {
				arg += column.get(i) + " = ?";
			} else {
				arg += " and " + column.get(i) + " = ?";
			}
			args[i] = String.valueOf(value.get(i));
		}

		// pageIndex is zero-based here, and rows come newest first by _id. With pageSize 20 and
		// pageIndex 2, this gives LIMIT 40,20, rows 41 to 60. Rows that map to null objects are
		// dropped.
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " WHERE " + arg + " order by _id DESC LIMIT "
				+ pageIndex * pageSize + "," + pageSize, args);
		try {
			while (cursor.moveToNext()) {
				Object object = DBAssist.setAttriValue(getValuesByCursor(
						cursor, clazz), clazz);

				if (object != null)
					values.add(object);
			}

			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * The same AND-joined terms as the paged query, but with no ordering or limit, and null
	 * objects are kept.
	 */
	public ArrayList selectAllByTerms(String sqlName, Class clazz,
			List columns, List values) {

		ArrayList arrayValues = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return arrayValues;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		arrayValues = new ArrayList();
		if (!tableIsExist(sqlName))
			return arrayValues;

		String arg = "";
		String[] args = new String[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			if (i == 0) {
				arg += columns.get(i) + " = ?";
			} else {
				arg += " and " + columns.get(i) + " = ?";
			}
			args[i] = String.valueOf(values.get(i));
		}

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " WHERE " + arg, args);
		try {
			while (cursor.moveToNext()) {
				arrayValues.add(DBAssist.setAttriValue(getValuesByCursor(
						cursor, clazz), clazz));
			}

			cursor.close();
			return arrayValues;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return arrayValues;
	}

	/**
	 * Sizes the array to the match count and fills it in cursor order. It returns null, not an
	 * empty array, when nothing matches.
	 */
	public Object[] selectArrayByTerm(String sqlName, Class clazz,
			String column, String value) {

		Object[] values = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		if (!tableIsExist(sqlName))
			return values;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " WHERE " + column + " = ?", new String[] { String.valueOf(value) });
		int i = 0;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				values = new Object[cursor.getCount()];
				while (cursor.moveToNext()) {
					values[i] = DBAssist.setAttriValue(getValuesByCursor(
							cursor, clazz), clazz);
					i++;
				}
			}
			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * The cursor holds only the requested columns, so the outer count is 1 and j is 0. The index
	 * (j + 1) * i then reduces to i. For columns {"a","b"} each row becomes a String[] of a and b
	 * in that order.
	 */
	public ArrayList selectByColumns(String sqlName, String[] columns) {
		ArrayList values = null;

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		values = new ArrayList();
		if (!tableIsExist(sqlName))
			return values;

		Cursor cursor = mSQLiteDatabase.query(sqlName, columns, null, null,
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				for (int j = 0; j < cursor.getColumnCount() / columns.length; j++) {
					String str[] = new String[columns.length];
					for (int i = 0; i < columns.length; i++) {
						str[i] = cursor.getString(cursor
								.getColumnIndex(cursor.getColumnNames()[(j + 1)
										* i]));
					}

					values.add(str);
				}
			}

			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * pageIndex is one-based. With pageSize 20 and pageIndex 3, this gives LIMIT 40,20. It returns
	 * null rather than an empty list when pageSize or pageIndex is not positive.
	 */
	public ArrayList selectByPage(String sqlName, int pageSize, int pageIndex) {

		ArrayList values = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;
		if (pageSize > 0 && pageIndex > 0) {
			if (!mSQLiteDatabase.isOpen())
				openDatabase();

			values = new ArrayList();
			if (!tableIsExist(sqlName))
				return values;

			Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
					+ " LIMIT " + (pageIndex - 1) * pageSize + "," + pageSize, null);
			try {
				while (cursor.moveToNext()) {

					// Flattened row by row like selectAll(String).
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						values.add(cursor.getString(cursor
								.getColumnIndex(cursor.getColumnNames()[i])));
					}
				}

				cursor.close();
				return values;
			} catch (SQLiteException e) {
				cursor.close();

			}
		}
		return values;
	}

	/**
	 * Unlike the overload above, this one does not check pageSize and pageIndex before building
	 * the query.
	 */
	public ArrayList selectByPage(String sqlName, Class clazz, int pageSize,
			int pageIndex) {
		ArrayList values = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		values = new ArrayList();
		if (!tableIsExist(sqlName))
			return values;

		// One-based like the overload above. With pageSize 10 and pageIndex 1, this gives LIMIT 10
		// offset 0.
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " LIMIT " + pageSize + " offset " + (pageIndex - 1) * pageSize, null);
		try {
			while (cursor.moveToNext()) {
				values.add(DBAssist.setAttriValue(getValuesByCursor(cursor,
						clazz), clazz));
			}

			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * Returns every column after the first of the matching row; with columns (k, a, b) the result
	 * is [a, b]. If several rows match, the last row read fills the array. With no match it is an
	 * array of nulls, and a one-column table gives null.
	 */
	public String[] selectByTerm(String sqlName, String column, String value) {

		String[] values = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (column == null || column == "")
			return values;

		if (value == null || value == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		if (!tableIsExist(sqlName))
			return values;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " WHERE " + column + "=?", new String[] { value });
		try {
			if (cursor.getColumnCount() > 1) {
				values = new String[cursor.getColumnCount() - 1];
				while (cursor.moveToNext()) {
					for (int i = 1; i < cursor.getColumnCount(); i++) {
						values[i - 1] = cursor
								.getString(cursor.getColumnIndex(cursor
										.getColumnNames()[i]));
					}
				}

				cursor.close();
				return values;
			}
			cursor.close();
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * Flattens only the listed columns, row by row, in the order given.
	 */
	public ArrayList selectBycolumns(String sqlName, String columns[]) {

		ArrayList values = null;

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		values = new ArrayList();
		if (!tableIsExist(sqlName))
			return values;

		Cursor cursor = mSQLiteDatabase.query(sqlName, columns, null, null,
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				for (int i = 0; i < columns.length; i++) {
					values.add(cursor.getString(cursor
							.getColumnIndex(columns[i])));
				}
			}

			cursor.close();
			return values;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * Takes the first row in the order SQLite returns it, as no ORDER BY is given; null when the
	 * table is empty or missing.
	 */
	public Object selectFirstObj(String sqlName, Class clazz) {
		Object obj = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return obj;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		if (!tableIsExist(sqlName))
			return obj;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName,
				null);
		try {
			if (cursor.moveToFirst())
				obj = DBAssist.setAttriValue(getValuesByCursor(cursor, clazz),
						clazz);

			cursor.close();
		} catch (SQLiteException e) {
			cursor.close();

		}
		return obj;
	}

	/**
	 * Same as selectFirstObj but moves to the last row of the unordered result.
	 */
	public Object selectLastObj(String sqlName, Class clazz) {
		Object obj = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return obj;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		if (!tableIsExist(sqlName))
			return obj;

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName,
				null);
		try {
			if (cursor.moveToLast())
				obj = DBAssist.setAttriValue(getValuesByCursor(cursor, clazz),
						clazz);

			cursor.close();
		} catch (SQLiteException e) {
			cursor.close();

		}
		return obj;
	}

	/**
	 * Scans every row of the single column and keeps the last value read; null for an empty table.
	 */
	public String selectLastValueBycolumn(String sqlName, String column) {

		String value = null;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return value;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		if (!tableIsExist(sqlName))
			return value;

		Cursor cursor = mSQLiteDatabase.query(sqlName, new String[] { column },
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				value = cursor.getString(cursor.getColumnIndex(column));
			}
			cursor.close();
			return value;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return value;
	}

	/**
	 * Counts the rows that match the same AND-joined terms as selectAllByTermAndPage, across all
	 * pages. The ordering does not change the count.
	 */
	public int selectSizeByTermAndPage(String sqlName, Class clazz,
			List column, List value) {

		int sum = 0;
		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return sum;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();
		if (!tableIsExist(sqlName))
			return sum;

		String arg = "";
		String[] args = new String[column.size()];
		for (int i = 0; i < column.size(); i++) {
			if (i == 0) {
				arg += column.get(i) + " = ?";
			} else {
				arg += " and " + column.get(i) + " = ?";
			}
			args[i] = String.valueOf(value.get(i));
		}

		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + sqlName
				+ " WHERE " + arg + " order by _id DESC", args);
		try {
			sum = cursor.getCount();

			cursor.close();
			return sum;
		} catch (SQLiteException e) {
			cursor.close();

		}
		return sum;
	}

	/**
	 * 获取指定哨兵值指定列
	 */
	public String selectTheValueByTerm(String tableName, String keyColumn,
			String keyValue, String reColumn) {
		// Reads reColumn from the first row where keyColumn equals keyValue; the query is limited
		// to one row. It gives null when nothing matches.
		String values = null;
		if (mSQLiteDatabase == null || tableName == null || tableName == "")
			return values;

		if (keyColumn == null || keyColumn == "")
			return values;

		if (keyValue == null || keyValue == "")
			return values;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		if (!tableIsExist(tableName))
			return values;

		Cursor cursor = mSQLiteDatabase.query(tableName, new String[] { reColumn },
				keyColumn + "=?", new String[] { keyValue }, null, null, null, "1");
		try {
			if (cursor.moveToFirst()) {
				values = cursor.getString(0);
			}
			cursor.close();
		} catch (SQLiteException e) {
			cursor.close();

		}
		return values;
	}

	/**
	 * Takes a non-null context. It then opens the database again under the stored name if no
	 * handle is held.
	 */
	public void setContext(Context context) {
		// Acts only once an instance exists. The database is reopened under the stored name only
		// when no handle was ever set.
		if (dbBase != null && context != null){
			this.context = context;
			if (mSQLiteDatabase == null){
				try {
					// If createOrOpenDatabase was never called, databaseName is null and this call
					// does nothing.
					createOrOpenDatabase(databaseName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setVersion(int version) {
		// Silently ignored before a handle exists.
		if (mSQLiteDatabase != null)
			mSQLiteDatabase.setVersion(version);
	}

	/**
	 * Only positive results are cached, so a missing table queries sqlite_master on every call.
	 * The query uses the trimmed name, but the cache key is the name as passed.
	 */
	public boolean tableIsExist(String sqlName) {

		if (sqlName == null) {
			return false;
		}

		// An entry set to false by deleteTable falls through to the live lookup below.
		if (tableNameMap.get(sqlName) != null &&
				((Boolean) tableNameMap.get(sqlName)).equals(true)){
			return true;
		}

		if (mSQLiteDatabase == null) {
			return false;
		}

		int isTable = 0;
		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		Cursor mCursor = null;
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			mCursor = mSQLiteDatabase.rawQuery(sql, new String[] { sqlName.trim() });
			if (mCursor.moveToNext()) {
				isTable = mCursor.getInt(0);
				if (isTable > 0) {
					tableNameMap.put(sqlName, true);
					mCursor.close();
					return true;
				}
			}
			mCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return false;
	}

	/**
	 * Creates the key_value table on first use, with sign_key as primary key, then upserts on
	 * sign_key. After updateKeyValue("k", "v"), getKeyValue("k") returns "v".
	 */
	public synchronized void updateKeyValue(String key, String value) {

		if (mSQLiteDatabase == null)
			return;
		if (key == null || key == "")
			return;

		if (value == null)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		if (!tableIsExist(keyValueTable))
			creatTable(keyValueTable, keyValueColumns);

		insertValue(keyValueTable, keyValueColumns, new Object[] { key, value },
				new String[] { "TEXT", "TEXT" });

	}

	/**
	 * Sets one column on every row whose condition column equals object. Both values are bound as
	 * parameters, and the table and column names are joined into the SQL.
	 */
	public void updateValue(String sqlName, String condition, String object,
			String column, String value) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (condition == null || condition == "")
			return;

		if (object == null)
			return;

		if (column == null || column == "")
			return;
		if (value == null)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		try {
			sql = "update " + sqlName + " set " + column + "=?"
					+ " where " + condition + "=?";
			mSQLiteDatabase.execSQL(sql, new Object[] { value, object });
		} catch (SQLiteException e) {

		}
	}

	/**
	 * Goes through ContentValues and update so the byte[] is stored as a BLOB; it matches the same
	 * condition column as the String overload.
	 */
	public void updateValue(String sqlName, String condition, String object,
			String column, byte[] value) {

		if (mSQLiteDatabase == null || sqlName == null || sqlName == "")
			return;

		if (condition == null || condition == "")
			return;

		if (object == null)
			return;

		if (column == null || column == "")
			return;
		if (value == null)
			return;

		if (!mSQLiteDatabase.isOpen())
			openDatabase();

		try {
			ContentValues arg = new ContentValues();
			arg.put(column, value);
			mSQLiteDatabase.update(sqlName, arg, condition + "=?", new String[] { object });
		} catch (SQLiteException e) {

		}
	}

}
