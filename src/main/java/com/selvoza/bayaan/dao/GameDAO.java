/*
 * Reads game content from the bundled SQLite database through the DAO base class: puzzle grids
 * with their word and synonym pairs, word sets by complexity and size, stages with their levels,
 * level number lists and the stage count. Each method calls openDB, runs one raw query built with
 * String.format, copies the cursor rows into arrays or model objects, and closes the cursor and
 * calls closeDB in finally. Locale.US keeps the formatted ids as ASCII digits in the SQL. On an
 * exception most methods log and return null, getRandomGame returns null without logging, and
 * getNbStages returns 0. getStages calls getNbStages and getLevelsFromStage while its own cursor
 * is open, and each of those calls openDB and closeDB again.
 */
package com.selvoza.bayaan.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvoza.bayaan.model.Level;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.Stage;
import com.selvoza.bayaan.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class GameDAO extends DAO {

	public GameDAO(Context context) {
		super(context);
	}

	/**
	 * Builds a Quiz from two queries. CELL rows ordered by RANK give the grid characters. SUM rows
	 * ordered by RANK give the words and synonyms as parallel arrays, with index i of both taken
	 * from the same row. The id is passed as both the first and last Quiz argument.
	 */
	public Quiz getGame(int id) {
		Cursor cursor = null;
		try {
			openDB();
			SQLiteDatabase db= getDatabase();
			cursor = db.rawQuery(String.format(Locale.US,"SELECT VALUE_CHAR FROM CELL WHERE GAME_ID=%d ORDER BY RANK",id), null);
			// The array is sized by the row count, so each row fills one slot. With no rows the
			// array is empty and moveToFirst skips the loop.
			String[] grid=new String[cursor.getCount()];
			if(cursor.moveToFirst()){
				int i=0;
				do{
					grid[i++]=cursor.getString(0);
				}while(cursor.moveToNext());
			}
			// The first cursor must be closed here, because the variable is reassigned next and
			// finally only sees the second cursor.
			cursor.close();
			cursor = db.rawQuery(String.format(Locale.US,"SELECT VALUE_CHAR, VALUE_SYNONYM FROM SUM WHERE GAME_ID=%d ORDER BY RANK",id), null);
			String[] synonyms=new String[cursor.getCount()];
            String[] words=new String[cursor.getCount()];
			if(cursor.moveToFirst()){
				int i=0;
				do{
					synonyms[i]=cursor.getString(1);
					words[i]=cursor.getString(0);
					i++;
				}while(cursor.moveToNext());
			}

			return new Quiz(id, grid,words, synonyms,id);

		} catch (Exception ex) {
			Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getGame(int id)");
		} finally {
			if (cursor != null)
				cursor.close();
			closeDB();
		}

		return null;

	}

    /**
     * Returns a two-element list: index 0 holds the words and index 1 the synonyms, aligned by
     * row. Any failure returns null with nothing logged.
     */
    public ArrayList<String[]> getRandomGame(int complexity,int size) {
        Cursor cursor = null;
        try {
            openDB();
            SQLiteDatabase db= getDatabase();

            // Sets the lower bound of the complexity window. Below 7 the window is four values
            // wide, above that five: complexity 5 selects 2 to 5, and complexity 8 selects 4 to 8.
            int minComplexity=complexity<7?complexity-3:complexity-4;

            cursor = db.rawQuery(String.format(Locale.US, "SELECT WORD, SYNONYM FROM DICTIONAIRE_SYN WHERE " +
                    "(COMPLEXITY <= %d AND COMPLEXITY >= %d) AND size=%d "
                    , complexity, minComplexity, size), null);


            String[] synonyms = new String[cursor.getCount()];
            String[] words = new String[cursor.getCount()];
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    synonyms[i] = cursor.getString(1);
                    words[i] = cursor.getString(0);
                    i++;
                } while (cursor.moveToNext());
            }

            ArrayList<String[]> wordsAndSynonyms=new ArrayList<>();
            wordsAndSynonyms.add(words);
            wordsAndSynonyms.add(synonyms);
            return wordsAndSynonyms;

        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }
    }

    /**
     * Reads the Arabic or default title, depending on Utilities.isArabicDisplay, and pairs it with
     * a fixed description. It returns null when no STAGE row has the id.
     */
    public Stage getStage(int id) {
            Cursor cursor = null;
            String title;
            try {
                openDB();
                cursor = getDatabase().rawQuery(String.format(Locale.US, Utilities.isArabicDisplay()?"SELECT TITLE_AR FROM STAGE WHERE ID=%d":"SELECT TITLE FROM STAGE WHERE ID=%d", id), null);
                if (cursor.moveToFirst()) {
                    title=cursor.getString(0);
                    return new Stage(id,title,"Up to 10");
                }
            } catch (Exception ex) {
                Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getStage(int id)");
            } finally {
                if (cursor != null)
                    cursor.close();
                closeDB();
            }

            return null;

    }

    public Stage[] getStages() {
        Cursor cursor = null;
        try {
            openDB();
            // The ID < 9 filter matches getNbStages, so the array has one slot for each row this
            // query returns.
            cursor = getDatabase().rawQuery(String.format(Locale.US, Utilities.isArabicDisplay()?"SELECT ID,TITLE_AR,DESCRIPTION_AR FROM STAGE WHERE ID < 9 ORDER BY ID":"SELECT ID,TITLE,DESCRIPTION FROM STAGE WHERE ID < 9 ORDER BY ID"), null);
            // The index starts at the last slot and counts down. With stages 1 to 8, stage 1 goes
            // to index 7 and stage 8 to index 0.
            int i=getNbStages()-1;
            Stage[] stages=new Stage[i+1];
            // stages are stored in reverse order of their ids
            if (cursor.moveToFirst()) {
                do {
                    Stage stage=new Stage(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
                    // Each stage's levels come from a separate query, which calls openDB and
                    // closeDB again while this cursor is still being read.
                    stage.setLevels(getLevelsFromStage(stage.getId()));
                    stages[i--]=stage;
                }while (cursor.moveToNext());
            }
            return stages;

        } catch (Exception ex) {
            Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getStages()");
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }

        return null;

    }

    /**
     * Returns the level's NUMBER values in ascending order. It returns an empty array when the
     * level has none and null on error.
     */
    public int[] getLevelNumbers(int level) {
        Cursor cursor = null;
        int[] numbers;

        try {
            openDB();
            cursor = getDatabase().rawQuery(String.format(Locale.US, "SELECT NUMBER FROM LEVEL_NUMBER WHERE LEVEL_ID=%d ORDER BY NUMBER",level), null);
            numbers=new int[cursor.getCount()];

            if (cursor.moveToFirst()) {
                int i=0;
                do {
                    numbers[i++]=cursor.getInt(0);
                } while (cursor.moveToNext());

            }


            return numbers;

        } catch (Exception ex) {
            Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getLevelNumbers(int level)");
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }

        return null;
    }

    /**
     * Works like getLevelNumbers but reads the LEVEL_NUMBER_MULTIPLAYER table.
     */
    public int[] getMultiplayerLevelNumbers(int level) {
        Cursor cursor = null;
        int[] numbers;

        try {
            openDB();
            cursor = getDatabase().rawQuery(String.format(Locale.US, "SELECT NUMBER FROM LEVEL_NUMBER_MULTIPLAYER WHERE LEVEL_ID=%d ORDER BY NUMBER",level), null);
            numbers=new int[cursor.getCount()];

            if (cursor.moveToFirst()) {
                int i=0;
                do {
                    numbers[i++]=cursor.getInt(0);
                } while (cursor.moveToNext());

            }

            return numbers;

        } catch (Exception ex) {
            Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getLevelNumbers(int level)");
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }

        return null;
    }

    public Level[] getLevelsFromStage(int stage) {
        Cursor cursor = null;
        Level[] levels;
        try {
            openDB();
            // Stage n owns level ids (n-1)*5+1 through n*5. For stage 2 the bounds are ID>5 and
            // ID<=10, giving ids 6 to 10.
            cursor = getDatabase().rawQuery(String.format(Locale.US, "SELECT ID,SIZE FROM LEVEL WHERE ID>%d AND ID<=%d",(stage-1)*5,stage*5), null);
            // The array always has five slots, so if fewer rows match, the trailing slots stay
            // null.
            levels=new Level[5];
            if (cursor.moveToFirst()) {
                int i=0;
                do {
                    // Every level gets the same fixed year and text; only the id and size come
                    // from the row.
                    Level level=new Level(cursor.getInt(0),cursor.getInt(1),-3400,"Mesopotamia, the summerians invent the first numeral system.");
                    levels[i++]=level;
                } while (cursor.moveToNext());
            }

            return levels;

        } catch (Exception ex) {
            Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getLevelsFromStage(int stage)");
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }

        return null;
    }

    public Level getLevel(int id) {
        Cursor cursor = null;
        Level level;
        try {
            openDB();
            cursor = getDatabase().rawQuery(String.format(Locale.US, "SELECT SIZE FROM LEVEL WHERE ID=%d",id), null);
            // When no LEVEL row has the id, this returns a fallback level of size 5 with year 2000
            // instead of null. Null comes back only after an exception.
            if (cursor.moveToFirst())
                level=new Level(id,cursor.getInt(0),-3400,"Mesopotamia, the summerians invent the first numeral system.");
            else
                level=new Level(id,5,2000,"The futur");
            return level;

        } catch (Exception ex) {
            Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getLevel(int id)");
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }

        return null;
    }

    /**
     * Uses the same ID < 9 filter as getStages. It returns 0 when the query yields no row or
     * fails.
     */
    public int getNbStages() {
        Cursor cursor = null;
        int count=0;
        try {
            openDB();
            cursor = getDatabase().rawQuery(String.format(Locale.US,"SELECT COUNT(*) FROM STAGE WHERE ID < 9"), null);
            if(cursor.moveToFirst()){
                count=cursor.getInt(0);
            }
            return count;

        } catch (Exception ex) {
            Log.e("TEST", ex.getClass().getName() + ": " + ex.getMessage() + "::getNbStages()");
        } finally {
            if (cursor != null)
                cursor.close();
            closeDB();
        }

        return 0;
    }

}
