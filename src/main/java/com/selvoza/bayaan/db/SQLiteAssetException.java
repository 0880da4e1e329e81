/*
 * A SQLiteException subtype that carries an optional message and adds no behavior.
 */
package com.selvoza.bayaan.db;

import android.database.sqlite.SQLiteException;

public class SQLiteAssetException extends SQLiteException{

	public SQLiteAssetException() {
		
	}

	public SQLiteAssetException(String error) {
		super(error);
	}
}
