/*
 * Keeps analytics log entries, send summaries and funnel names in a local SQLite database that one
 * shared instance reaches through create and getInstance. Log rows are grouped under a log_key
 * batch whose log_common_info row holds base_time, and each row stores only its passing_time
 * offset from that base. To send a batch, a caller runs loadNxLogInfo, which fills shared
 * builders, then reads them back with getBulkLog and getLogIds before calling deleteLog. Summary
 * rows build up one per log type and outcome code until popSummaryInfo counts them, clears the
 * table and returns the counts.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends SQLiteOpenHelper, so the tables are created or migrated the first time a readable or
 * writable database is requested.
 */
class NxDatabase extends SQLiteOpenHelper {

	static final class JournalMode {
		private JournalMode() {
		}

		public static final String OFF = "OFF";
		public static final String PERSIST = "PERSIST";
		public static final String TRUNCATE = "TRUNCATE";
		public static final String WAL = "WAL";
	}

	static final class SyncLevel {
		private SyncLevel() {
		}

		public static final int OFF = 0;
		public static final int NORMAL = 1;
		public static final int FULL = 2;
		public static final int EXTRA = 3;
	}

	/**
	 * Prefixes that get the mode or level appended as plain text, not bound as parameters.
	 */
	private final String QUERY_PRAGMA_SYNC = "PRAGMA synchronous=";
	private final String QUERY_PRAGMA_JOURNA = "PRAGMA journal_mode=";
	/**
	 * Each log row stores only passing_time, and its log_key points at the batch row that holds
	 * base_time.
	 */
	private final String QUERY_CREATE_LOG_TABLE = "CREATE TABLE log(log_id INTEGER PRIMARY KEY AUTOINCREMENT, contents TEXT, passing_time INTEGER, log_key INTEGER, log_type TEXT, is_nxlog_type INTEGER, FOREIGN KEY(log_key) REFERENCES log_common_info (log_key));";
	private final String QUERY_CREATE_LOG_COMMON_INFO_TABLE = "CREATE TABLE log_common_info(log_key INTEGER PRIMARY KEY AUTOINCREMENT, base_time INTEGER, time_sync INTEGER DEFAULT 0)";
	private final String QUERY_CREATE_SUMMARY_INFO_TABLE = "CREATE TABLE summary_info(log_type TEXT, summary_type INTEGER );";
	private final String QUERY_CREATE_SUMMARY_SUB_INFO_TABLE = "CREATE TABLE summary_sub_info(summary_begin_time INTEGER );";
	private final String QUERY_CREATE_FUNNELS_TABLE = "CREATE TABLE funnels ( funnel_id INTEGER PRIMARY KEY AUTOINCREMENT, funnel_name TEXT  );";
	private final String QUERY_SELECT_SUMMARY_INFO = "SELECT log_type, summary_type FROM summary_info";
	private final String QUERY_INSERT_SUMMARY_INFO = "INSERT INTO summary_info ( log_type, summary_type ) VALUES ( ?, ? )";
	/**
	 * The %s is filled with a list of already escaped "(type,code)" tuples built by
	 * insertBulkSummaryInfo.
	 */
	private final String QUERY_INSERT_BULK_SUMMARY_INFO = "INSERT INTO summary_info VALUES %s;";
	/**
	 * Lowest log_key, which is the oldest batch that is still stored.
	 */
	private final String QUERY_SELECT_LOG_KEY = "SELECT log_key FROM log_common_info ORDER BY log_key ASC LIMIT 1;";

	/**
	 * The summary begin time is kept as the single row with rowid 1, which insertSummaryBeginTime
	 * creates and updateSummaryBeginTime overwrites.
	 */
	private final String QUERY_SELECT_SUMMARY_BEGIN_TIME = "SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1";
	private final String QUERY_SELECT_FUNNEL_NAMES = "SELECT funnel_name FROM funnels";
	private final String QUERY_INSERT_SUMMARY_BEGIN_TIME = "INSERT INTO summary_sub_info ( summary_begin_time ) VALUES ( %d )";
	private final String QUERY_INSERT_FUNNEL_NAME = "INSERT INTO funnels ( funnel_name ) VALUES ( ? )";
	private final String QUERY_UPDATE_SUMMARY_BEGIN_TIME = "UPDATE summary_sub_info SET summary_begin_time = %d WHERE rowid = 1";
	private final String QUERY_DELETE_SUMMARY_INFO = "DELETE FROM summary_info";
	private final String QUERY_SELECT_COUNT = "SELECT COUNT(log_id) FROM log";
	/**
	 * Templates with %d are filled with String.format, so only numeric values go into them.
	 */
	private final String QUERY_INSERT_COMMON_BASE_TIME_VALUE = "INSERT INTO log_common_info ( base_time) VALUES ( %d );";
	private final String QUERY_SELECT_LAST_INSERT_ROWID = "SELECT LAST_INSERT_ROWID();";
	private final String QUERY_INSERT_LOG = "INSERT INTO log ( contents, passing_time, log_key, log_type, is_nxlog_type) VALUES ( ?, ?, ?, ?, ? );";
	/**
	 * Has no ORDER BY, so the rows returned are whichever ones SQLite scans first.
	 */
	private final String QUERY_SELECT_LOG_TO_DELETE = "SELECT log_id, log_type, is_nxlog_type FROM log LIMIT %d;";
	/**
	 * Joins each log row to its batch so the absolute time can be rebuilt, reading one log_key at
	 * a time in log_id order.
	 */
	private final String QUERY_SELECT_LOG = "SELECT log.log_id, log.contents, log.passing_time, log.log_type, log.is_nxlog_type, log_common_info.base_time, log_common_info.time_sync FROM log INNER JOIN log_common_info ON log.log_key = log_common_info.log_key WHERE log_common_info.log_key = %d ORDER BY log.log_id ASC LIMIT %d ;";
	private final String QUERY_SELECT_BASETIME = "SELECT base_time FROM log_common_info WHERE log_key = %d ";
	private final String QUERY_UPDATE_BASETIME_TIMESYNC = "UPDATE log_common_info SET base_time = %d, time_sync = %d  WHERE log_key = %d;";
	/**
	 * Bare WHERE clauses for SQLiteDatabase.delete, not full statements.
	 */
	private final String QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY = "log_key = %d";
	private final String QUERY_DELETE_BULK_LOG_IN_LOGID = "log_id IN ( %s );";
	private final String QUERY_DELETE_LOG_WHERE_SELECTED_LOGID = "log_id IN ( %s )";

	public final static String DATABASE_NAME = "nxlog";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade with the version stored on the
	 * device.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String TABLE_NAME_LOG = "log";
	private static final String TABLE_NAME_LOG_COMMON_INFO = "log_common_info";
	private static final String TABLE_NAME_SUMMARY_INFO = "summary_info";
	private static final String TABLE_NAME_SUMMARY_SUB_INFO = "summary_sub_info";
	private static final String TABLE_NAME_FUNNELS = "funnels";

	private static final String COLUMN_LOGID = "log_id";
	private static final String COLUMN_CONTENTS = "contents";
	private static final String COLUMN_PASSINGTIME = "passing_time";
	private static final String COLUMN_LOG_KEY = "log_key";
	private static final String COLUMN_LOG_TYPE = "log_type";
	private static final String COLUMN_FUNNEL_ID = "funnel_id";

	private static final String COLUMN_BASETIME = "base_time";
	private static final String COLUMN_TIMESYNC = "time_sync";
	private static final String COLUMN_SUMMARY_BEGIN_TIME = "summary_begin_time";
	private static final String COLUMN_FUNNEL_NAME = "funnel_name";
	private static final String COLUMN_IS_NXLOG_TYPE = "is_nxlog_type";
	private static final String COLUMN_SUMMARY_TYPE = "summary_type";

	/**
	 * Stored in is_nxlog_type. Only rows marked 1 are reported in loaded types and bulk summaries.
	 */
	public static final int IS_NXLOG = 1;
	public static final int IS_NOT_NXLOG = 0;

	/**
	 * Set by create. Until then getInstance returns null.
	 */
	private static NxDatabase database;

	/**
	 * Only stored and returned here. Zero is ignored by the setter.
	 */
	private int storageLimitCount = 1000;

	/**
	 * Shared between loadNxLogInfo and the getters that read and reset them, so one load must be
	 * read back before the next load starts.
	 */
	private StringBuilder logIdsBuilder = new StringBuilder(2048);
	private StringBuilder logContentBuilder = new StringBuilder(40960);

	/**
	 * Log types of the nxlog rows in the last load. It is cleared at the start of each non-empty
	 * load.
	 */
	private ArrayList<String> loadedNxLogType = new ArrayList<String>();

	private NxDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Warns and returns null when create has not run yet, so callers must check the result.
	 */
	static NxDatabase getInstance() {
		if (database == null) {
			NxLogcat.w("You must create Nxdatabase!");
			return null;
		}
		return database;
	}

	/**
	 * Replaces any earlier instance. The database file is opened lazily on first use, not here.
	 */
	public static void create(Context context) {
		database = new NxDatabase(context);
	}

	/**
	 * Runs once, when the database file is new.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// log_common_info is created before log, whose log_key column references it.
			db.execSQL(QUERY_CREATE_LOG_COMMON_INFO_TABLE);
			db.execSQL(QUERY_CREATE_LOG_TABLE);

			db.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
			db.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);
			db.execSQL(QUERY_CREATE_FUNNELS_TABLE);
		} catch (SQLException e) {
			NxLogcat.e("NxDatabase onCreate : " + e.getMessage());
		}
	}

	@Override
	public void onConfigure(SQLiteDatabase db) {
		setDatabaseMode(db);
	}

	/**
	 * Migrates by the stored version: 1 gets summary and funnel tables, 2 gets only funnels, and 3
	 * or higher gets nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		NxLogcat.d("Old DB Version : " + oldVersion + ", Current DB version : "
				+ DATABASE_VERSION);
		if (oldVersion >= 3) {
			return;
		}

		// The cases do not fall through, so case 1 calls addFunnelDB itself.
		switch (oldVersion) {
		case 1:
			addSummaryDB(db);
			addFunnelDB(db);
			break;
		case 2:
			addFunnelDB(db);
			break;
		}
	}

	/**
	 * Checks sqlite_master first. When summary_info already exists, the log columns are assumed to
	 * exist too and nothing is changed.
	 */
	public void addSummaryDB(SQLiteDatabase db) {
		Cursor cursor = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name ='summary_info'",
						null);
		try {
			// Summary tables already exist, nothing to migrate
			if (cursor.moveToFirst()) {
				String name = cursor.getString(0);
				if (name != null && name.equals("summary_info")) {
					return;
				}
			}
		} finally {
			cursor.close();
		}

		// Adds the two columns that later inserts and QUERY_SELECT_LOG use. Older rows get NULL in
		// both.
		db.execSQL("ALTER TABLE log ADD COLUMN log_type TEXT ");
		db.execSQL("ALTER TABLE log ADD COLUMN is_nxlog_type INTEGER ");
		db.execSQL(QUERY_CREATE_SUMMARY_INFO_TABLE);
		db.execSQL(QUERY_CREATE_SUMMARY_SUB_INFO_TABLE);
	}

	/**
	 * Creates the funnels table with no existence check.
	 */
	public void addFunnelDB(SQLiteDatabase db) {
		db.execSQL(QUERY_CREATE_FUNNELS_TABLE);
	}

	/**
	 * A zero count leaves the current limit unchanged. Any other value, negative ones included, is
	 * stored.
	 */
	public void setStorageLimitCount(int count) {
		if (count == 0) {
			return;
		} else {
			this.storageLimitCount = count;
		}
	}

	public int getStorageLimitCount() {
		return storageLimitCount;
	}

	/**
	 * With journal_mode OFF and synchronous OFF, SQLite keeps no rollback journal and does not
	 * wait for writes to reach the disk.
	 */
	public void setDatabaseMode(SQLiteDatabase db) {
		setJournalMode(db, JournalMode.OFF);
		setSynchronous(db, SyncLevel.OFF);
	}

	public void setJournalMode(SQLiteDatabase db, String journalMode) {
		Cursor cursor = db.rawQuery(QUERY_PRAGMA_JOURNA + journalMode, null);
		cursor.moveToNext();
		NxLogcat.i("Database journal mode : " + journalMode);
		cursor.close();
	}

	public void setSynchronous(SQLiteDatabase db, int synchLevel) {
		if (synchLevel > SyncLevel.EXTRA || synchLevel < SyncLevel.OFF) {
			NxLogcat.w("Sqlite Sync level Out of range.");
		}

		Cursor cursor = db.rawQuery(QUERY_PRAGMA_SYNC + synchLevel, null);
		cursor.moveToNext();
		NxLogcat.i("Sqlite Sync level : " + synchLevel);
		cursor.close();
	}

	/**
	 * Starts a new batch row. Its log_key is then read with getLatestLogKey.
	 */
	public void insertBaseTime(long value) {
		SQLiteDatabase db = this.getWritableDatabase();
		String query = String.format(QUERY_INSERT_COMMON_BASE_TIME_VALUE,
				value);

		try {
			db.execSQL(query);
		} catch (SQLException e) {
			NxLogcat.e("insertBaseTime : " + e.getMessage());
		}
	}

	public void updateBaseTimeAndTimeSync(long basetime, int timeSync, long logKey) {
		SQLiteDatabase db = getWritableDatabase();
		String query = String.format(QUERY_UPDATE_BASETIME_TIMESYNC, basetime, timeSync, logKey);
		try {
			db.execSQL(query);
		} catch (SQLException e) {
			NxLogcat.e("updateBaseTimeAndTimeSync : " + e.getMessage());
		}
	}

	/**
	 * Reads the first row without checking whether one exists, so the log_key must be present.
	 */
	public long getBaseTime(long logKey) {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = String.format(QUERY_SELECT_BASETIME, logKey);
		Cursor cursor = db.rawQuery(query, null);
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * LAST_INSERT_ROWID is tracked per connection and covers any table. It matches the new log_key
	 * only when called right after insertBaseTime, with no other insert in between.
	 */
	public long getLatestLogKey() {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = QUERY_SELECT_LAST_INSERT_ROWID;
		Cursor cursor = db.rawQuery(query, null);
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Synchronized across instances of this method. The values are bound in the column order of
	 * QUERY_INSERT_LOG, and the boolean is stored as IS_NXLOG or IS_NOT_NXLOG.
	 */
	public synchronized void insertLog(String contents, long logKey,
			long passingTime, String log_type, boolean isNxlogType) {
		SQLiteDatabase db = this.getWritableDatabase();
		Object[] bindArgs = new Object[] { contents, passingTime,
				logKey, log_type, isNxlogType ? IS_NXLOG : IS_NOT_NXLOG };

		try {
			db.execSQL(QUERY_INSERT_LOG, bindArgs);
		} catch (SQLException e) {
			NxLogcat.e("insertLog : " + e.getMessage());
		}
	}

	/**
	 * Returns 0 when log_common_info is empty. Otherwise it returns the smallest log_key.
	 */
	public long getOldestLogKey() {
		SQLiteDatabase db = getReadableDatabase();
		String query = QUERY_SELECT_LOG_KEY;
		Cursor cursor = db.rawQuery(query, null);

		try {
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return 0;
			}

			// Read with getInt, so the key is narrowed to int before it is widened to the long
			// return type.
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * COUNT always yields one row, so reading it without a check works even on an empty table.
	 */
	public int getLogCount() {
		SQLiteDatabase db = getReadableDatabase();
		String query = QUERY_SELECT_COUNT;
		Cursor cursor = db.rawQuery(query, null);
		int countLog;

		cursor.moveToFirst();
		countLog = cursor.getInt(0);
		cursor.close();
		return countLog;
	}

	/**
	 * Builds a bracketed, comma-separated batch from up to loadCount rows of one log_key and
	 * returns the number of rows read. With zero rows it returns 0 and leaves the builders
	 * untouched.
	 */
	public int loadNxLogInfo(long logKey, int loadCount) {
		SQLiteDatabase db = getReadableDatabase();
		String query = String.format(QUERY_SELECT_LOG, logKey, loadCount);
		Cursor cursor = db.rawQuery(query, null);
		// The count is taken before iterating and becomes the return value.
		int loadedCount = cursor.getCount();

		try {
			cursor.moveToFirst();
			if (loadedCount == 0) {
				return 0;
			}

			// logIdsBuilder is reset here, but logContentBuilder is not, so getBulkLog must have
			// emptied it before this call.
			loadedNxLogType.clear();
			logIdsBuilder.setLength(0);
			logContentBuilder.append("[");

			while (!cursor.isAfterLast()) {
				long logId = cursor.getLong(0);
				String contents = cursor.getString(1);
				long passingTime = cursor.getLong(2);
				String logType = cursor.getString(3);
				int isNxlogType = cursor.getInt(4);
				long baseTime = cursor.getLong(5);
				int timeSync = cursor.getInt(6);

				// The start index of this entry lets NxUtils.completeLog work on just this entry.
				// It gets the absolute time, for example baseTime 1000 plus passingTime 250 gives
				// 1250, and the builder it returns replaces the field.
				int builderIndex = logContentBuilder.length();
				logContentBuilder.append(contents);
				logContentBuilder = NxUtils.completeLog(logContentBuilder,
						builderIndex, baseTime + passingTime, timeSync);
				logContentBuilder.append(",");

				// Two rows with ids 12 and 13 give "12,13," here, and "12,13 " after the trailing
				// comma is replaced.
				logIdsBuilder.append(logId + ",");

				if (isNxlogType == IS_NXLOG) {
					loadedNxLogType.add(logType);
				}
				cursor.moveToNext();
			}

			// Replace the trailing commas with spaces
			logIdsBuilder.setCharAt(logIdsBuilder.length() - 1,
					' ');
			logContentBuilder.setCharAt(logContentBuilder.length() - 1,
					' ');
			// The result has the form "[e1,e2 ]", with the last comma turned into a space before
			// the closing bracket.
			logContentBuilder.append("]");

		} finally {
			cursor.close();
		}

		return loadedCount;
	}

	/**
	 * Returns the built batch and empties the builder, which lets the next loadNxLogInfo start a
	 * new array.
	 */
	public String getBulkLog() {
		String bulkLog = logContentBuilder.toString();
		logContentBuilder.setLength(0);
		return bulkLog;
	}

	/**
	 * Returns the field itself, not a copy, so the next non-empty load clears what the caller
	 * holds.
	 */
	public List<String> getBulkNxLogType() {
		return loadedNxLogType;
	}

	/**
	 * The returned text fits the %s of QUERY_DELETE_LOG_WHERE_SELECTED_LOGID, for example "12,13 "
	 * becomes log_id IN ( 12,13  ).
	 */
	public String getLogIds() {
		String logIds = logIdsBuilder.toString();
		logIdsBuilder.setLength(0);
		return logIds;
	}

	/**
	 * Removes only the log_common_info row and reports whether one was deleted. Log rows with that
	 * key are removed through deleteLog.
	 */
	public boolean deleteLogKey(long logKey) {
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = String
				.format(QUERY_DELETE_LOG_COMMON_WHERE_LOG_KEY, logKey);
		NxLogcat.d("delete logKey Number : " + logKey);
		return db.delete(TABLE_NAME_LOG_COMMON_INFO, whereClause, null) > 0;
	}

	/**
	 * Takes rows from selectLogToDelete and uses element 0, the log_id, of each one. Returns the
	 * number of rows deleted.
	 */
	public long deleteLog(List<Object[]> logInfo) {
		SQLiteDatabase db = getWritableDatabase();
		StringBuilder ids = new StringBuilder();
		for (Object[] info : logInfo) {
			ids.append(info[0]).append(",");
		}

		// The list must not be empty, because the trailing comma is overwritten by index.
		ids.setCharAt(ids.length() - 1, ' ');
		String whereClause = String.format(QUERY_DELETE_BULK_LOG_IN_LOGID,
				ids.toString());
		return db.delete(TABLE_NAME_LOG, whereClause, null);
	}

	/**
	 * The ids are placed into the WHERE clause as given, so the text must be a comma-separated id
	 * list such as getLogIds returns.
	 */
	public long deleteLog(String logIds) {
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = String.format(QUERY_DELETE_LOG_WHERE_SELECTED_LOGID, logIds);
		return db.delete(TABLE_NAME_LOG, whereClause, null);
	}

	/**
	 * The summary type is the outcome code that popSummaryInfo reads as 1 to 4.
	 */
	public void insertSummaryInfo(String log_type, int type) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL(QUERY_INSERT_SUMMARY_INFO, new Object[] { log_type, type });
		} catch (SQLException e) {
			NxLogcat.e("insertSummaryInfo : " + e.getMessage());
		}
	}

	/**
	 * Each element is {Long log_id, String log_type, Integer is_nxlog_type}, which is the shape
	 * that deleteLog(List) and insertBulkSummaryInfo expect.
	 */
	public List<Object[]> selectLogToDelete(int limit) {
		SQLiteDatabase db = getWritableDatabase();
		String query = String.format(QUERY_SELECT_LOG_TO_DELETE, limit);
		Cursor cursor = db.rawQuery(query, null);
		ArrayList<Object[]> infoList = new ArrayList<Object[]>();
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Object[] logInfo = new Object[3];
				logInfo[0] = cursor.getLong(0);
				logInfo[1] = cursor.getString(1);
				logInfo[2] = cursor.getInt(2);
				cursor.moveToNext();
				infoList.add(logInfo);
			}
		}

		finally {
			cursor.close();
		}

		return infoList;
	}

	/**
	 * Returns 0 while summary_sub_info has no row 1.
	 */
	public long getSummaryBeginTime() {
		SQLiteDatabase db = getReadableDatabase();
		String query = QUERY_SELECT_SUMMARY_BEGIN_TIME;
		Cursor cursor = db.rawQuery(query, null);

		try {
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return 0;
			}

			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Passes each stored funnel name to NxLogInfo.checkAndSetFunnelName in table order.
	 */
	public void loadFunnelNames() {
		SQLiteDatabase db = getReadableDatabase();
		String query = QUERY_SELECT_FUNNEL_NAMES;
		Cursor cursor = db.rawQuery(query, null);

		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				NxLogInfo.checkAndSetFunnelName(cursor.getString(0));
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Has no effect until insertSummaryBeginTime has created row 1.
	 */
	public void updateSummaryBeginTime(long time) {
		SQLiteDatabase db = getWritableDatabase();
		String query = String.format(QUERY_UPDATE_SUMMARY_BEGIN_TIME, time);
		try {
			db.execSQL(query);
		} catch (SQLException e) {
			NxLogcat.e("updateSummaryBeginTime : " + e.getMessage());
		}
	}

	/**
	 * Returns false when the insert throws, after logging the error.
	 */
	public boolean insertFunnelName(String funnelName) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL(QUERY_INSERT_FUNNEL_NAME, new Object[] { funnelName });
			return true;
		} catch (SQLException e) {
			NxLogcat.e("insert FunnelName : " + e.getMessage());
			return false;
		}
	}

	public void insertSummaryBeginTime(long time) {
		SQLiteDatabase db = getWritableDatabase();
		String query = String.format(QUERY_INSERT_SUMMARY_BEGIN_TIME, time);

		try {
			db.execSQL(query);
		} catch (SQLException e) {
			NxLogcat.e("insertSummaryBeginTime : " + e.getMessage());
		}
	}

	/**
	 * Writes all rows in one multi-row INSERT. An empty list does nothing.
	 */
	public <T> void insertBulkSummaryInfo(List<T> types, int type) {
		if (types.size() == 0) {
			return;
		}

		SQLiteDatabase db = getWritableDatabase();
		StringBuilder sql = new StringBuilder();
		int insertedCount = 0;

		// Elements are either log type names or rows from selectLogToDelete;
		// rows are counted only when they are nxlog types
		for (T contents : types) {
			String logType = null;
			// For rows from selectLogToDelete, non-nxlog rows are skipped. For example
			// {5,"a",1},{6,"b",0} with type 4 gives ('a',4) and nothing else.
			if (contents instanceof Object[]) {
				Object[] logInfo = (Object[]) contents;
				if ((int) logInfo[2] != IS_NXLOG) {
					continue;
				}

				insertedCount++;
				logType = (String) logInfo[1];
			} else if (contents instanceof String) {
				logType = (String) contents;
			}

			sql.append("(");
			// appendEscapedSQLString wraps the value in single quotes and doubles any quote inside
			// it, so the log type is inserted as text.
			DatabaseUtils.appendEscapedSQLString(sql, String.valueOf(logType));
			sql.append(",").append(type)
					.append(")")
					.append(",");
		}

		// Only the first element decides this check, so a list of rows with no nxlog entries
		// returns before the SQL is run.
		if (types.get(0) instanceof Object[]) {
			if (insertedCount == 0) {
				return;
			}
		}

		// Turns the trailing comma after the last tuple into a space so the VALUES list stays
		// valid.
		sql.setCharAt(sql.length() - 1, ' ');
		String query = String.format(QUERY_INSERT_BULK_SUMMARY_INFO,
				sql.toString());
		try {
			db.execSQL(query);
		} catch (SQLException e) {
			NxLogcat.e("insertBulkSummaryInfo : " + e.getMessage());
		}
	}

	/**
	 * Counts summary rows by outcome code and log type, then clears the table. Returns null when
	 * there are no rows. Otherwise it returns a map holding only the categories that have entries.
	 */
	public Map<String, Object> popSummaryInfo() {
		Map<String, Integer> failedTypes = new HashMap<String, Integer>();
		Map<String, Integer> requestedTypes = new HashMap<String, Integer>();
		Map<String, Integer> sentTypes = new HashMap<String, Integer>();
		Map<String, Integer> deletedTypes = new HashMap<String, Integer>();
		int failedCount = 0;
		int requestedCount = 0;
		int sentCount = 0;
		int deletedCount = 0;
		String logType = null;
		Cursor cursor = null;
		SQLiteDatabase db = getWritableDatabase();
		Map<String, Object> summaryMap = null;
		try {
			// The read and the DELETE share one transaction, so the rows deleted are the rows that
			// were counted.
			db.beginTransaction();
			cursor = db.rawQuery(QUERY_SELECT_SUMMARY_INFO, null);
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				return null;
			}

			while (!cursor.isAfterLast()) {
				logType = cursor.getString(0);
				// Codes 1 to 4 map to failed, requested, sent and deleted. Any other code is not
				// counted, but its row is still deleted.
				switch (cursor.getInt(1)) {
				case 1:
					failedCount++;
					failedTypes.put(logType,
							failedTypes.containsKey(logType) ? failedTypes
									.get(logType) + 1 : 1);
					break;

				case 2:
					requestedCount++;
					requestedTypes.put(logType,
							requestedTypes.containsKey(logType) ? requestedTypes
									.get(logType) + 1 : 1);
					break;

				case 3:
					sentCount++;
					sentTypes.put(logType,
							sentTypes.containsKey(logType) ? sentTypes
									.get(logType) + 1 : 1);
					break;

				case 4:
					deletedCount++;
					deletedTypes.put(logType,
							deletedTypes.containsKey(logType) ? deletedTypes
									.get(logType) + 1 : 1);
					break;
				}
				cursor.moveToNext();
			}

			// Runs only after every row has been counted.
			db.execSQL(QUERY_DELETE_SUMMARY_INFO);
		} catch (SQLException e) {
			NxLogcat.e("popSummaryInfo : " + e.getMessage());
		} finally {
			// Always closes the cursor and commits, and this block also runs on the early null
			// return.
			cursor.close();
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		// The four categories are added in a fixed order, and each one that has no counts is left
		// out.
		summaryMap = new HashMap<String, Object>();
		checkAndSetSummary(failedTypes, summaryMap, "failed_messages", failedCount);
		checkAndSetSummary(requestedTypes, summaryMap, "requested_messages", requestedCount);
		checkAndSetSummary(sentTypes, summaryMap, "sent_messages", sentCount);
		checkAndSetSummary(deletedTypes, summaryMap, "deleted_messages", deletedCount);

		return summaryMap;
	}

	/**
	 * Adds nothing for an empty map. For failed counts {a:2, b:1} and a total of 3, it stores a
	 * list of {typename, count} maps for a and b in HashMap key order, followed by
	 * {typename:"total", count:3}.
	 */
	public void checkAndSetSummary(Map<String, Integer> type, Map<String, Object> summaryMap, String key, int totalCount) {
		if (!type.isEmpty()) {
			ArrayList<Object> typeList = new ArrayList<Object>();
			for (String typeName : type.keySet()) {
				int count = type.get(typeName);
				HashMap<String, Object> typeCount = new HashMap<String, Object>();
				typeCount.put("typename", typeName);
				typeCount.put("count", count);
				typeList.add(typeCount);
			}

			HashMap<String, Object> totalCountMap = new HashMap<String, Object>();
			totalCountMap.put("typename", "total");
			totalCountMap.put("count", totalCount);
			typeList.add(totalCountMap);
			summaryMap.put(key, typeList);
		}
	}
}
