/*
 * Base class for data access objects. The constructor sets up the shared DBHelper instance. openDB
 * then fetches the database from DBHelper, and closeDB asks DBHelper to close it only while that
 * handle is still open.
 */
package com.selvoza.bayaan.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selvoza.bayaan.db.DBHelper;

public class DAO {

	private SQLiteDatabase database;

	public DAO(Context context) {
		DBHelper.createInstance(context);
	}

    public void openDB() throws SQLException {
		database = DBHelper.getDatabase();
	}
	
	public void closeDB() {
		if (database != null && database.isOpen())
            DBHelper.closeDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
}
