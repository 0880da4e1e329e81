/*
 * Fetches the stored solution sequences of one game by joining the tables SOLUTION1 to SOLUTIONn
 * and reading the first matching row, then passes them to SolutionPath.sequencesToCombination. It
 * returns null when no row matches or the query throws. openDB and closeDB are always called as a
 * pair, with the close in the finally block.
 */
package com.selvoza.bayaan.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvoza.bayaan.model.SolutionPath;

import java.util.List;
import java.util.Map;

public class SolutionDAO extends DAO {

	public SolutionDAO(Context context) {
		super(context);
	}

	public List<Integer>[] getCombination(int game, int nbSolutions, Map<Integer, Long> codeMap) {
		String sequences[] = null;
		Cursor cursor = null;
		int i;

		try {
			openDB();
			SQLiteDatabase database = getDatabase();
			StringBuilder sql = new StringBuilder();

			// For game 5 and nbSolutions 2, this builds "SELECT
			// SOLUTION1.SEQUENCE,SOLUTION2.SEQUENCE FROM SOLUTION1,SOLUTION2 WHERE SOLUTION1.GAME
			// = 5 AND SOLUTION2.GAME = 5 LIMIT 1".
			sql.append("SELECT ");

			for (i = 0; i < nbSolutions; i++) {
				if (i != 0)
					sql.append(",");
				sql.append("SOLUTION");
				sql.append(i + 1);
				sql.append('.');
				sql.append("SEQUENCE");
			}

			sql.append(" FROM ");

			for (i = 0; i < nbSolutions; i++) {
				if (i != 0)
					sql.append(",");
				sql.append("SOLUTION");
				sql.append(i + 1);
			}

			sql.append(" WHERE ");

			for (i = 0; i < nbSolutions; i++) {
				if (i != 0)
					sql.append(" AND ");
				sql.append("SOLUTION");
				sql.append(i + 1);
				sql.append('.');
				sql.append("GAME");
				sql.append(" = ");
				sql.append(game);
			}
			sql.append(" LIMIT ");
			sql.append(1);

			cursor = database.rawQuery(sql.toString(), null);
			if (cursor.moveToFirst()) {
				sequences = new String[nbSolutions];
				for (i = 0; i < nbSolutions; i++) {
					// Column i comes from table SOLUTION(i+1), so the sequences stay in table
					// order.
					sequences[i] = cursor.getString(i);
				}
				return SolutionPath.sequencesToCombination(sequences);
			}

		} catch (Exception e) {
			Log.e("SolutionDAO", "Exception: " + e.getMessage());
		} finally {
			// The finally block runs before the return inside the try as well, so the cursor and
			// the database are released on every path.
			if (cursor != null)
				cursor.close();
			closeDB();
		}

		return null;
	}
}
