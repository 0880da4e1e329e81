/*
 * Manages a separate SQLite file for scores, holding one table of user names and integer scores.
 * SQLiteOpenHelper calls onCreate when the file is first created and onUpgrade when the stored
 * version is lower than DATABASE_VERSION.
 */
package com.selvoza.bayaan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ScoreDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_Score = "scoretable";
	public static final String COLUMN_UserName = "user";
	public static final String COLUMN_Score = "score";

	public static final String DATABASE_NAME = "sumooscoree.db";
	public static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	public static final String DATABASE_CREATE = "create table "

			+ TABLE_Score + "(" + COLUMN_UserName + " text, " + COLUMN_Score
			+ " integer not null);";

	public ScoreDBHelper(Context context) {
		
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(ScoreDBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The upgrade drops the table and recreates it empty, so going from version 1 to 2
		// discards all stored scores.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Score);
		onCreate(db);
	}

}
