/*
 * Keeps one SQLiteDatabase in db, set by open(). Every public method is synchronized on the helper
 * and first checks isOpen(), so open() must succeed before anything is stored or read. History
 * writes run in one transaction that inserts with REPLACE and then trims the table to the limit;
 * the order comes from the time column, which nextTime keeps strictly increasing. Each call
 * catches its own failures and hands them to reportError, which logs them and, while the activity
 * from setTracker is still alive, also sends an analytics event.
 */
package com.drabetia.dictionary.korean;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The user's own data, in "history.db" beside the dictionary (SharedClass.DB_PATH, or the app's
 * databases folder when that is blank):
 * - history: the words opened, one row per word id, newest first, at most SharedClass.HISTORY_LIMIT;
 * - online_cache: the online translation of words the dictionary lacks, one row per word.
 * Nothing here throws: open() answers 0 or -1, and the other calls do nothing (or return empty
 * results) while the store is not open.
 */
public class HistoryDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "history.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_HISTORY = "history";
	private static final String TABLE_CACHE = "online_cache";

	/**
	 * The same name that was given to the superclass, kept so open() can create its parent folder.
	 */
	private final String dbFile;
	private SQLiteDatabase db;
	/**
	 * Starts as an empty reference, so reportError can call get() before setTracker has ever run.
	 */
	private WeakReference<Activity> tracker = new WeakReference<Activity>(null);

	public HistoryDBHelper(Context context, String dbPath) {
		super(context, fileName(dbPath), null, DATABASE_VERSION);
		this.dbFile = fileName(dbPath);
	}

	/**
	 * For example "/data/x" and "/data/x/" both give "/data/x/history.db", while null or "  "
	 * gives plain "history.db".
	 */
	private static String fileName(String dbPath) {
		if (dbPath == null || dbPath.trim().length() == 0) {
			return DB_NAME;
		}
		return dbPath.endsWith("/") ? dbPath + DB_NAME : dbPath + "/" + DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// id INTEGER PRIMARY KEY is the rowid, so a second insert of the same id under
		// CONFLICT_REPLACE replaces the old row.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " ("
				+ "id INTEGER PRIMARY KEY, "
				+ "word TEXT NOT NULL DEFAULT '', "
				+ "def TEXT NOT NULL DEFAULT '', "
				+ "time INTEGER NOT NULL DEFAULT 0)");
		// Speeds up the ORDER BY time queries used for reading and trimming.
		database.execSQL("CREATE INDEX IF NOT EXISTS history_time ON " + TABLE_HISTORY + " (time)");
		// COLLATE NOCASE on the key makes "Apple" and "apple" one row, and getCache's "word = ?"
		// also matches regardless of case.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE + " ("
				+ "word TEXT PRIMARY KEY COLLATE NOCASE, "
				+ "translation TEXT NOT NULL DEFAULT '', "
				+ "time INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only reruns the IF NOT EXISTS statements, so existing rows survive an upgrade.
		onCreate(database);
	}

	/**
	 * The activity whose tracker reports errors of this store. Only a weak reference is kept.
	 */
	public void setTracker(Activity activity) {
		tracker = new WeakReference<Activity>(activity);
	}

	/**
	 * Opens (and on first use creates) the store: 0 when open, -1 when it could not be opened.
	 */
	public synchronized int open() {
		if (isOpen()) {
			return 0;
		}
		try {
			// Only an absolute path needs its folder made here; a bare name is placed by
			// SQLiteOpenHelper in its own folder.
			if (dbFile.startsWith("/")) {
				File dir = new File(dbFile).getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
			}
			db = getWritableDatabase();
			return 0;
		} catch (Exception e) {
			// Cleared so isOpen() stays false and every other call does nothing.
			db = null;
			reportError("open", e);
			return -1;
		}
	}

	public synchronized boolean isOpen() {
		return db != null && db.isOpen();
	}

	/**
	 * Puts the word at the top of the history. A word already there (same id) is moved up and takes
	 * the new word and definition; the oldest rows beyond SharedClass.HISTORY_LIMIT are dropped.
	 */
	public synchronized void addHistory(int id, String word, String def) {
		if (!isOpen()) {
			return;
		}
		try {
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("id", id);
				values.put("word", word == null ? "" : word);
				values.put("def", def == null ? "" : def);
				values.put("time", nextTime());
				// REPLACE deletes the old row for this id, so the word moves to the top with its
				// new time.
				db.insertWithOnConflict(TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				// Keeps only the newest rows by time; with a limit of 3 and a fourth word added,
				// the row with the oldest time is deleted.
				db.execSQL("DELETE FROM " + TABLE_HISTORY + " WHERE id NOT IN (SELECT id FROM " + TABLE_HISTORY
						+ " ORDER BY time DESC LIMIT ?)", new Object[]{SharedClass.HISTORY_LIMIT});
				// Without this, endTransaction rolls back both the insert and the trim.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			reportError("addHistory", e);
		}
	}

	/**
	 * A time stamp later than every one stored, so two words added in the same millisecond keep
	 * their order.
	 */
	private long nextTime() {
		long now = System.currentTimeMillis();
		// Runs inside the caller's transaction and lock, so no other write can slip in between
		// reading the maximum and inserting.
		Cursor cursor = db.rawQuery("SELECT MAX(time) FROM " + TABLE_HISTORY, null);
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				// If the stored maximum is 1000 and the clock also reads 1000, the new row gets
				// 1001; a clock set back still yields a later time.
				now = Math.max(now, cursor.getLong(0) + 1);
			}
		} finally {
			cursor.close();
		}
		return now;
	}

	/**
	 * At most limit words, newest first, as rows (id, word, def).
	 */
	public synchronized ArrayList<SearchResultList> getHistory(int limit) {
		ArrayList<SearchResultList> list = new ArrayList<SearchResultList>();
		if (!isOpen()) {
			return list;
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT id, word, def FROM " + TABLE_HISTORY + " ORDER BY time DESC LIMIT ?",
					new String[]{String.valueOf(Math.max(limit, 0))});
			while (cursor.moveToNext()) {
				list.add(new SearchResultList(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
			}
		} catch (Exception e) {
			reportError("getHistory", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// After an error the list holds whatever rows were read before it.
		return list;
	}

	public synchronized void deleteHistory(int id) {
		if (!isOpen()) {
			return;
		}
		try {
			db.delete(TABLE_HISTORY, "id = ?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
			reportError("deleteHistory", e);
		}
	}

	public synchronized void clearHistory() {
		if (!isOpen()) {
			return;
		}
		try {
			db.delete(TABLE_HISTORY, null, null);
		} catch (Exception e) {
			reportError("clearHistory", e);
		}
	}

	/**
	 * Keeps the online translation of a word (replacing an earlier one for the same word, case
	 * ignored), so it can be shown again offline.
	 */
	public synchronized void addCache(String word, String translation) {
		// An empty or null word is never stored.
		if (!isOpen() || word == null || word.length() == 0) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("word", word);
			values.put("translation", translation == null ? "" : translation);
			values.put("time", System.currentTimeMillis());
			db.insertWithOnConflict(TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			reportError("addCache", e);
		}
	}

	/**
	 * The kept translation of the word, or "" when there is none.
	 */
	public synchronized String getCache(String word) {
		if (!isOpen() || word == null) {
			return "";
		}
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT translation FROM " + TABLE_CACHE + " WHERE word = ?", new String[]{word});
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			reportError("getCache", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	private void reportError(String action, Exception e) {
		// The error is always logged; the event is sent only while the activity is still alive.
		SharedClass.appendLog(e);
		Activity activity = tracker.get();
		if (activity != null) {
			try {
				// String.valueOf turns a null message into "null" rather than failing.
				SharedClass.sendTrackerEvent(activity, "Error", "History DB " + action, String.valueOf(e.getMessage()), 1l);
			} catch (Exception ex) {
				// the report is lost, nothing else
			}
		}
	}
}
