/*
 * Keeps local scores in its own SQLite file, managed by SQLiteOpenHelper rather than DBHelper.
 * onCreate builds a table of user name and score. onUpgrade drops and rebuilds that table, so
 * stored scores are lost when the version changes. The other methods insert one score, delete
 * every row, read all rows back as OnlineScore objects, or count them. None of the databases they
 * obtain are closed here.
 */
package com.selvoza.bayaan.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvoza.bayaan.model.OnlineScore;

import java.util.ArrayList;
import java.util.List;

public class OnlineScoreDAO extends SQLiteOpenHelper {
public static final String TABLE_Score="scoretable";
    public static final String COLUMN_UserName="user";
    public static final String COLUMN_Score="score";
    private static final String DATABASE_NAME = "sumooscoree.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards all stored scores.
     */
    private static final int DATABASE_VERSION = 1;

    public OnlineScoreDAO(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order is user first, then score; getAllScores reads by position and depends
        // on it. The user name may be null, but the score may not.
        String DATABASE_CREATE = "create table "
                + TABLE_Score + "("
                +COLUMN_UserName+" text, "
                + COLUMN_Score
                + " integer not null);";

        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS "+TABLE_Score);

        onCreate(db);
    }
    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A where clause of "1" is true for every row, so the whole table is emptied while the
        // table itself remains.
        db.delete(TABLE_Score, "1", null);

    }
    public void addScore(OnlineScore score){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The user name may be null, since that column allows it.
        values.put(COLUMN_UserName, score.getUserName());
        values.put(COLUMN_Score, score.getScore());
        db.insert(TABLE_Score, null, values);

    }
    public List<OnlineScore> getAllScores() {
        List<OnlineScore> scoreList = new ArrayList<OnlineScore>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_Score;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                OnlineScore score = new OnlineScore();
                // Column 1 is the score and column 0 the user, following the create statement's
                // order. The score is read as text and parsed back to an int.
                score.setScore(Integer.parseInt(cursor.getString(1)));
                score.setUserName(cursor.getString(0));

                // Adding score to list
                scoreList.add(score);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return score list
        return scoreList;
    }
    public int getScoresCount() {
        String countQuery = "SELECT  * FROM " + TABLE_Score;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Selects every row and takes the cursor's row count, so an empty table gives 0.
        int count = cursor.getCount();
        cursor.close();

        return count;
    }
}
