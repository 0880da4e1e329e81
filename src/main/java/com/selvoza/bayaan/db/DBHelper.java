/*
 * Holds one SQLiteAssetHelper-based helper and a database connection shared through an open
 * counter. createInstance must run before getDatabase, which uses the stored helper, and every
 * getDatabase should be matched by one closeDatabase. closeHelper closes everything regardless of
 * the count.
 */
package com.selvoza.bayaan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DBHelper extends SQLiteAssetHelper {

	private Context mContext;

	private static final String DATABASE_ASSET_PATH = "database/test7.jet";
	public static final String DATABASE_NAME = "test7.jet";
	public static int DATABASE_VERSION = 820;

	private static DBHelper dbHelper;
	private static SQLiteDatabase database;
	private static AtomicInteger mOpenCounter = new AtomicInteger();

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	public synchronized static DBHelper createInstance(Context context) {
		if (dbHelper == null)
			dbHelper = new DBHelper(context);
		return dbHelper;
	}

	public synchronized static SQLiteDatabase getDatabase() {
		// Only the first open creates the connection: two getDatabase calls bring the count to 2,
		// the first closeDatabase lowers it to 1 and leaves the connection open, and the second
		// lowers it to 0 and closes it.
		if (mOpenCounter.incrementAndGet() == 1)
			database = dbHelper.getWritableDatabase();
		return database;
	}

	public synchronized static void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0 && database != null && database.isOpen())
			database.close();
	}

	public synchronized static void closeHelper() {
		if (database != null && database.isOpen())
			database.close();
		DBHelper.mOpenCounter.set(0);
		if (dbHelper != null)
			dbHelper.close();
	}
}
