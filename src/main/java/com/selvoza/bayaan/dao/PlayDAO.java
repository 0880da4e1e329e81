/*
 * Keeps the player's progress, settings and per-level accuracy and speed in SharedPreferences.
 * Each save method queues its write on the shared save thread and returns at once, while each load
 * method reads on the caller's thread and falls back to a default when the key is absent.
 * resetGame first waits for the queued saves, then clears two of the files. Level statistics use
 * keys made of a prefix plus the level number, and a level with no stored value is reported as
 * LevelStatistics.EMPTY_LEVEL_STATISTICS.
 */
package com.selvoza.bayaan.dao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selvoza.bayaan.model.LevelStatistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores game progress and settings in three SharedPreferences files: GENERAL, SETTINGS and
 * LVL_STCS. Every save is written on one background thread, in the order the saves were made, so
 * a load issued right after a save may still return the previous value.
 */
public class PlayDAO {

	/**
	 * Because this executor is static, all PlayDAO instances share one queue, so saves made
	 * through different instances also keep their order.
	 */
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * The queued save tasks read this context after the save method has returned, so it has to
	 * stay usable until those tasks run.
	 */
	private Context mContext;

	public PlayDAO(Context context) {
		mContext = context;
	}

	/**
	 * The INITIAL_ values are never written; they are only the defaults the loads return for a
	 * missing key, which is also what they return after resetGame.
	 */
	private static final int INITIAL_HINTS = 1000;
	private static final int INITIAL_POWERS = 1000;
	private static final int INITIAL_ACTIVE_LEVEL = 1;
	private static final int INITIAL_LAST_PLAYED_GAME = 0;
	private static final int INITIAL_NB_PLAYED_GAMES_SINCE_LAST_RATE_MSG = 0;
	private static final boolean INITIAL_NEVER_RATE = false;
	private static final boolean INITIAL_SOUND_ENABLED = true;

	private static final String GENERAL_PREFRENCE = "GENERAL";
	private static final String HINTS_KEY = "HINTS_KEY";
	private static final String POWERS_KEY = "POWERS_KEY";
	private static final String ACTIVE_LEVEL_KEY = "ACTIVE_LEVEL_KEY";
	/**
	 * The stored key string differs from the constant's name, and changing the string would leave
	 * existing saved values unread.
	 */
	private static final String LAST_PLAYED_GAME_KEY = "LAST_GAME_KEY";
	private static final String NB_PLAYED_GAMES_SINCE_LAST_RATE_MSG_KEY = "NB_PLAYED_SINCE_RATE_KEY";

	private static final String LANG_KEY = "lang_key";

	private static final String LEVEL_STATISTICS_PREFRENCE = "LVL_STCS";
	/**
	 * The level number is appended to this prefix, so level 3 uses the keys
	 * "LVL_STCS_ACCURACY_KEY3" and "LVL_STCS_SPEED_KEY3".
	 */
	private static final String LEVEL_STATISTICS_ACCURACY_KEY = "LVL_STCS" + "_ACCURACY_KEY";
	private static final String LEVEL_STATISTICS_SPEED_KEY = "LVL_STCS" + "_SPEED_KEY";

	private static final String SETTINGS_PREFRENCE = "SETTINGS";
	private static final String NEVER_RATE_KEY = "NEVER_RATE_KEY";
	private static final String SOUND_ENABLED_KEY = "SOUND_ENABLED_KEY";

	/**
	 * Clears progress and level statistics but leaves SETTINGS, so language, sound and never-rate
	 * survive. Afterwards the loads fall back to the INITIAL_ values, e.g. 1000 hints and active
	 * level 1. These two clears commit on the calling thread, after the saves made before them.
	 */
	public void resetGame() {
		// The empty task joins the end of the single-thread queue, so get() returns only after
		// every save queued before it has committed, and no older save can then rewrite a key that
		// has just been cleared.
		try {
			SAVE_EXECUTOR.submit(new Runnable() {
				public void run() {
				}
			}).get();
		} catch (Exception e) {
			// A failed or interrupted wait is only logged, and the clears below still run.
			Log.e("PlayDAO", "Pending saves not written: " + e.getMessage());
		}
		// commit() writes synchronously, so the file is already empty when this call returns.
		mContext.getSharedPreferences(GENERAL_PREFRENCE, Activity.MODE_PRIVATE).edit().clear().commit();

		mContext.getSharedPreferences(LEVEL_STATISTICS_PREFRENCE, Activity.MODE_PRIVATE).edit().clear().commit();
	}

	public void saveNbPlayedGamesSinceLastRateMessage(int nb) {
		putIntPreference(GENERAL_PREFRENCE, NB_PLAYED_GAMES_SINCE_LAST_RATE_MSG_KEY, nb);
	}

	public void saveNeverRate(boolean neverRate) {
		putBooleanPreference(SETTINGS_PREFRENCE, NEVER_RATE_KEY, neverRate);
	}

	public void saveSoundEnabled(boolean soundEnabled) {
		putBooleanPreference(SETTINGS_PREFRENCE, SOUND_ENABLED_KEY, soundEnabled);
	}

	public void saveHints(int hints) {
		putIntPreference(GENERAL_PREFRENCE, HINTS_KEY, hints);
	}

	public void savePowers(int powers) {
		putIntPreference(GENERAL_PREFRENCE, POWERS_KEY, powers);
	}

	// language settings
	public void saveLang(String lang) {
		putStringPreference(SETTINGS_PREFRENCE, LANG_KEY, lang);
	}

	public String getLang() {
		// When no language has been saved, "ar" is returned.
		return getStringPreference(SETTINGS_PREFRENCE, LANG_KEY, "ar");
	}

	public void saveActiveLevel(int level) {
		putIntPreference(GENERAL_PREFRENCE, ACTIVE_LEVEL_KEY, level);
	}

	public void saveLastPlayedGame(int game) {
		putIntPreference(GENERAL_PREFRENCE, LAST_PLAYED_GAME_KEY, game);
	}

	public void saveLevelStatistics(LevelStatistics levelStatistics, int levelNo) {
		// Accuracy and speed are queued as two separate writes, so a load made between them can
		// find accuracy without speed, a case that loadLevelStatistics reports as empty.
		putFloatPreference(LEVEL_STATISTICS_PREFRENCE, LEVEL_STATISTICS_ACCURACY_KEY + levelNo, levelStatistics.getAccuracy());
		putFloatPreference(LEVEL_STATISTICS_PREFRENCE, LEVEL_STATISTICS_SPEED_KEY + levelNo, levelStatistics.getSpeed());
	}

	public int loadNbPlayedGamesSinceLastRateMessage() {
		return getIntPreference(GENERAL_PREFRENCE, NB_PLAYED_GAMES_SINCE_LAST_RATE_MSG_KEY, INITIAL_NB_PLAYED_GAMES_SINCE_LAST_RATE_MSG);
	}

	public boolean loadNeverRate() {
		return getBooleanPreference(SETTINGS_PREFRENCE, NEVER_RATE_KEY, INITIAL_NEVER_RATE);
	}

	public boolean loadSoundEnabled() {
		return getBooleanPreference(SETTINGS_PREFRENCE, SOUND_ENABLED_KEY, INITIAL_SOUND_ENABLED);
	}

	public int loadHints() {
		return getIntPreference(GENERAL_PREFRENCE, HINTS_KEY, INITIAL_HINTS);
	}

	public int loadPowers() {
		return getIntPreference(GENERAL_PREFRENCE, POWERS_KEY, INITIAL_POWERS);
	}

	public int loadActiveLevel() {
		return getIntPreference(GENERAL_PREFRENCE, ACTIVE_LEVEL_KEY, INITIAL_ACTIVE_LEVEL);
	}

	public int loadLastPlayedGame() {
		return getIntPreference(GENERAL_PREFRENCE, LAST_PLAYED_GAME_KEY, INITIAL_LAST_PLAYED_GAME);
	}

	public LevelStatistics loadLevelStatistics(int levelNo) {
		// -1 marks a missing key, so an accuracy actually stored as -1 also reads as no
		// statistics.
		float accuracy = getFloatPreference(LEVEL_STATISTICS_PREFRENCE, LEVEL_STATISTICS_ACCURACY_KEY + levelNo, -1);
		if (accuracy == -1)
			return LevelStatistics.EMPTY_LEVEL_STATISTICS;

		float speed = getFloatPreference(LEVEL_STATISTICS_PREFRENCE, LEVEL_STATISTICS_SPEED_KEY + levelNo, -1);
		// The speed is checked on its own, because it may not be written yet even when the
		// accuracy is.
		if (speed == -1)
			return LevelStatistics.EMPTY_LEVEL_STATISTICS;
		return new LevelStatistics(accuracy, speed);
	}

	/**
	 * Every save goes through the one save thread, so two writes to the same key land in the order
	 * they were made.
	 */
	private void putIntPreference(final String preferenceName, final String key, final int value) {
		ExecutorService executor = SAVE_EXECUTOR;
		executor.execute(new Runnable() {
			public void run() {
				// The commit runs on the save thread, so the caller never waits for disk I/O.
				SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(key, value);
				editor.commit();
			}
		});
	}

	/**
	 * Reads like this one see only the writes the save thread has committed so far.
	 */
	private boolean getBooleanPreference(final String preferenceName, final String key, boolean defaultValue) {
		SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}

	private void putBooleanPreference(final String preferenceName, final String key, final boolean value) {
		ExecutorService executor = SAVE_EXECUTOR;
		executor.execute(new Runnable() {
			public void run() {
				SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(key, value);
				editor.commit();
			}
		});
	}

	private void putStringPreference(final String preferenceName, final String key, final String value) {
		ExecutorService executor = SAVE_EXECUTOR;
		executor.execute(new Runnable() {
			public void run() {
				SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(key, value);
				editor.commit();
			}
		});
	}

	private String getStringPreference(final String preferenceName, final String key, final String defaultValue) {
		SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}

	private int getIntPreference(final String preferenceName, final String key, int defaultValue) {
		SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		return settings.getInt(key, defaultValue);
	}

	private void putFloatPreference(final String preferenceName, final String key, final float value) {
		ExecutorService executor = SAVE_EXECUTOR;
		executor.execute(new Runnable() {
			public void run() {
				SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putFloat(key, value);
				editor.commit();
			}
		});
	}

	private float getFloatPreference(final String preferenceName, final String key, float defaultValue) {
		SharedPreferences settings = mContext.getSharedPreferences(preferenceName, Activity.MODE_PRIVATE);
		return settings.getFloat(key, defaultValue);
	}
}
