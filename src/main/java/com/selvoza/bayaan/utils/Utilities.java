package com.selvoza.bayaan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.selvoza.bayaan.R;
import com.selvoza.bayaan.RandomGameGenerator.GameGenerator3x3;
import com.selvoza.bayaan.RandomGameGenerator.GameGenerator4x4;
import com.selvoza.bayaan.RandomGameGenerator.LoopException;
import com.selvoza.bayaan.dao.GameDAO;
import com.selvoza.bayaan.dao.PlayDAO;
import com.selvoza.bayaan.dao.SolutionDAO;
import com.selvoza.bayaan.model.Level;
import com.selvoza.bayaan.model.LevelStatistics;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.Stage;
import com.selvoza.bayaan.pathvalidator.PathValidator;
import com.selvoza.bayaan.ui.activity.PlayActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.lucene.util.collections.LRUHashMap;

/**
 * Static holder of game state. setContext must run first, since the DAOs stay null until then.
 * There are five levels per stage and five games per level, both numbered from 1. Negative numbers
 * are bonus levels.
 */
public class Utilities {
    /**
     * Power costs passed to consumePower. A request is refused when the balance would drop below
     * zero.
     */
    public static final int ALL_SOLUTIONS_POWER_CONSUMPTION = 7;
    public static final int GAME_EQUATION_POWER_CONSUMPTION = 1;
    public static final String GAME_INTENT = "GAME_INTENT";
    public static final String IMPOSSIBLE_SOLUTION_ACTION = "Impossible Solution";
    public static final String LEVEL_ACTION_LABEL = "Level %d (Stage %d)";
    public static final int LEVEL_EQUATION_POWER_CONSUMPTION = 3;
    public static final String LEVEL_TIMEOUT_ACTION = "Level Timeout";
    private static final int NB_PLAYED_GAMES_BEFORE_RATE_MESSAGE = 10;
    public static final int ONE_SOLUTION_POWER_CONSUMPTION = 3;
    public static final int PLAY_ACTIVITY_REQUEST_CODE = 1;
    public static final String PLAY_CATEGORY = "Play";
    public static final String PLAY_LEVEL_ACTION = "Play Level";
    public static final String RATE_APP_ACTION = "Rate App";
    public static final String RATE_APP_LATER_LABEL = "Later";
    public static final String RATE_APP_NEVER_LABEL = "Never";
    public static final String RATE_APP_RATE_LABEL = "Rate";
    public static final String RESET_GAME_ACTION = "Reset Game";
    public static final String SETTINGS_CATEGORY = "Settings";
    public static final int SOLUTIONS_STARTS_POWER_CONSUMPTION = 3;
    public static final String UNLOCK_LEVEL_ACTION = "Unlock Level";
    public static final int UNLOCK_LEVEL_POWER_CONSUMPTION = 2000;
    public static final String USE_POWER_ACTION = "Use Power";

    /**
     * Set by startLevel for negative levels. Nothing in this class clears it.
     */
    private static boolean sIsBonusLevelJustPlayed;
    // The currently played game
    private static int sLastPlayedGame;
    // The currently played level
    private static int sLastPlayedLevel = -1;
    // Remaining number of hints
    private static int sRemainingHints;
    // Remaining number of powers
    private static int sRemainingPowers;
    // The number of all stages
    private static int sNbStages = -1;
    // The current active level
    private static int sCurrentActiveLevel;
    // New level completed
    private static boolean sNewLevelCompleted;
    // A transient data to clear all stages from
    private static boolean sClearAllStages;

    /**
     * Stays true until setContext loads the saved choice.
     */
    private static boolean sIsSoundEnabled = true;
    // Boolean telling if a purchase unlocked all levels
    private static boolean sAreAllLevelsUnlocked;
    // The data access object of the sums
    private static GameDAO sGameDAO;
    // The solutions access object of the sums
    private static SolutionDAO sSolutionDAO;
    // The data access object of the played games
    private static PlayDAO sPlayDAO;

    // Cache of Stage map : <StageID, Stage>
    private static LRUHashMap<Integer, Stage> sStageMap = new LRUHashMap<>(3);
    // Cache of Level map : <LevelID, Level>
    private static LRUHashMap<Integer, Level> sLevelMap = new LRUHashMap<>(5);


    // The number of played games of any level between two rating messages
    private static int sNbPlayedGamesSinceLastRateMessage = 0;

    // To mark the fact that the App will never be rated
    private static boolean sNeverRate = false;

    /**
     * Each list holds the sums array at index 0 and the synonyms at index 1. The list is filled
     * from stage 1, one list per sum size from 2 to 9.
     */
    public ArrayList<String[]> mSum_synonym2;
    public ArrayList<String[]> mSum_synonym3;
    public ArrayList<String[]> mSum_synonym4;
    public ArrayList<String[]> mSum_synonym5;
    public ArrayList<String[]> mSum_synonym6;
    public ArrayList<String[]> mSum_synonym7;
    public ArrayList<String[]> mSum_synonym8;
    public ArrayList<String[]> mSum_synonym9;

    /**
     * Constructor
     */
    public Utilities() {
        // Needs setContext first, since sGameDAO is null until then.
        mSum_synonym2 = sGameDAO.getRandomGame(1, 2);
        mSum_synonym3 = sGameDAO.getRandomGame(1, 3);
        mSum_synonym4 = sGameDAO.getRandomGame(1, 4);
        mSum_synonym5 = sGameDAO.getRandomGame(1, 5);
        mSum_synonym6 = sGameDAO.getRandomGame(1, 6);
        mSum_synonym7 = sGameDAO.getRandomGame(1, 7);
        mSum_synonym8 = sGameDAO.getRandomGame(1, 8);
        mSum_synonym9 = sGameDAO.getRandomGame(1, 9);
    }

    /**
     * Mark the app as never to be rated again.
     *
     * @return the saved never-rate flag
     */
    public static boolean rateApp() {
        // Save the fact that the App will never be rated
        neverRate();

        return sNeverRate;
    }

    /**
     * @return the last played game
     */
    public static int getLastPlayedGame() {
        return sLastPlayedGame;
    }


    /**
     * Opens the Play Store on the app page
     * OR
     * opens the Google Play web site on the app page if no store app is available.
     *
     * @param context
     */
    public static void rate(Context context) {
        final Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The market: scheme needs a store app. Without one, the web page is opened instead.
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            final Intent webIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())
            );
            context.startActivity(webIntent);
        }
    }

    /**
     * @return the last played level
     */
    public static int getLastPlayedLevel() {
        return sLastPlayedLevel;
    }

    /**
     * Start the GAME according to the currently played level.
     */
    static public <T extends PlayActivity> void startLevel(Context context, int level, Class<T> activityClass) {
        // Create Intent to start Play activity
        Intent intent = new Intent(context, activityClass);

        // Negative bonus levels pass through as their own game number. Level 3 starts at game 11.
        final int game = getFirstGameOfLevel(level);

        // Put the game into the Intent extra
        intent.putExtra(Utilities.GAME_INTENT, game);

        // Save the level played
        sLastPlayedLevel = level;

        // Tell by the way if a bonus level is played
        if (level < 0) sIsBonusLevelJustPlayed = true;

        // Launch the activity
        context.startActivity(intent);
    }


    /**
     * Put the "flag" to say the App will never be rated
     */
    public static void neverRate() {
        // The assignment inside the call updates the memory flag and the saved flag together.
        sPlayDAO.saveNeverRate(sNeverRate = true);
    }

    /**
     * Increment the number of played games since the last rate message.
     */
    public static void incrementNbPlayedGamesSinceLastRateMessage(Context context) {
        // May run before setContext, so the PlayDAO is created here when missing. In that case the
        // counter starts from 0 in memory rather than from the saved value.
        if (sPlayDAO == null)
            sPlayDAO = new PlayDAO(context);

        sPlayDAO.saveNbPlayedGamesSinceLastRateMessage(++sNbPlayedGamesSinceLastRateMessage);
    }

    /**
     * Set a context enabling the utilities to get data
     */
    public static synchronized void setContext(Context context) {
        // If already initialized, do nothing
        if (sGameDAO != null) return;

        // Every DAO is created before init(), since init reads from sPlayDAO. The null check above
        // and synchronized make repeated calls initialize only once.
        sGameDAO = new GameDAO(context);
        sSolutionDAO = new SolutionDAO(context);
        sPlayDAO = new PlayDAO(context);

        // Init. the utilities
        init();

        // Init. sound in the app
        sIsSoundEnabled = sPlayDAO.loadSoundEnabled();

        // Get persisted value to keep in mind if the App must be rate
        sNeverRate = sPlayDAO.loadNeverRate();
    }

    /**
     * Reloads the persisted counters. resetGame calls it again, so after a reset these values come
     * from the reset store. The sound and never-rate flags are not reloaded here.
     */
    private static void init() {
        // Initial values
        sCurrentActiveLevel = sPlayDAO.loadActiveLevel();
        sRemainingPowers = sPlayDAO.loadPowers();
        sRemainingHints = sPlayDAO.loadHints();
        sLastPlayedGame = sPlayDAO.loadLastPlayedGame();
        sNbPlayedGamesSinceLastRateMessage = sPlayDAO.loadNbPlayedGamesSinceLastRateMessage();
    }

    /**
     * Make a human readable string from remaining hints number
     *
     * @param remainingHints
     * @return
     */
    public static String nbRemainingHintsToString(int remainingHints) {
        // Zero shows as the letter O; other values get a plus sign, so 4 becomes "+4".
        return (remainingHints == 0) ? "O" : ("+" + remainingHints);
    }

    /**
     * Add hints to the available ones
     *
     * @param nbHints
     */
    public static void addHints(int nbHints) {
        // No bound check: a negative count subtracts and can take the balance below zero.
        sPlayDAO.saveHints(sRemainingHints += nbHints);
    }

    /**
     * Add powers to the available ones
     *
     * @param nbPowers
     */
    public static void addPowers(int nbPowers) {
        sPlayDAO.savePowers(sRemainingPowers += nbPowers);
    }

    /**
     * Try to consume a hint.
     *
     * @return true if an hint was available and was consumed.
     * False is returned if no hints are available
     */
    public static boolean consumeHint() {
        if (sRemainingHints > 0) {
            // Saves only when a hint was actually spent.
            sPlayDAO.saveHints(--sRemainingHints);
            return true;
        } else return false;
    }

    /**
     * Returns the event corresponding to the level
     */
    public static String getLevelEvent(int level) {
        return getLevel(level).getHistoryEvent();
    }

    /**
     * Returns the year corresponding to the level
     */
    public static String getLevelYear(int level) {
        int year = getLevel(level).getYear();

        // Negative years are BC: -500 gives "500 BC".
        return (year < 0) ? (-year + " BC") : ("" + year);
    }

    /**
     * Returns the grid size corresponding to the level
     */
    public static String getLevelSize(int level) {
        int size = getLevel(level).getSize();

        // A size of 4 gives "4x4".
        return "" + size + "x" + size;
    }

    /**
     * Get the detail corresponding to  level from cache if hit.
     * Otherwise, get it from data base and put in cache
     */
    public static Level getLevel(int level) {
        // Looks up by the requested number but stores under detail.getId(). The LRU cache keeps at
        // most 5 levels. The DAO result is dereferenced without a null check, so the level must
        // exist.
        Level detail = sLevelMap.get(level);
        if (detail == null) {
            detail = sGameDAO.getLevel(level);
            sLevelMap.put(detail.getId(), detail);
        }
        return detail;
    }

    /**
     * True for the fifth level of a stage whose number is at least getNbStages() - 1. For example,
     * with 4 stages, levels 15 and 20.
     */
    public static boolean isLastLevel(int level) {
        return (((level - 1) % 5) == (5 - 1))
                && (getStageFromLevel(level) >= getNbStages() - 1);
    }

    /**
     * Put the game as the currently played game
     *
     * @param game
     */
    public static void setGameAsPlayed(int game) {
        // Only moves forward: replaying an earlier game keeps the highest number saved.
        if (game > sLastPlayedGame) {
            sPlayDAO.saveLastPlayedGame(sLastPlayedGame = game);
        }
    }

    /**
     * Tell if a game is already played
     *
     * @return
     */
    public static boolean isGameAlreadyPlayed(int game) {
        // Assumes games are played in order: every game up to the highest one reached counts as
        // played.
        return (game <= sLastPlayedGame);
    }

    /**
     * Test if exactly three levels of the stage of the given level have three stars
     *
     * @param previousLevel : the previous level
     * @return
     */
    public static boolean threeTimesThreeStarsInOneStage(int previousLevel) {
        // The stage just finished
        int stage = getStageFromLevel(previousLevel);

        // The levels in the stage
        List<Integer> levels = getLevels(stage);

        // Get the levels achieved with three stars
        List<Integer> threeStarsLevels = new LinkedList<>();
        // One statistics read per level of the stage. The test is for exactly three, so it holds
        // only when the third three-star level arrives and the just-finished level is one of them.
        for (Integer level : levels) {
            if (getLevelStatistics(level).getNbStars() == 3)
                threeStarsLevels.add(level);
        }

        // Three levels with three stars, the just-finished one among them
        return (threeStarsLevels.size() == 3
                && threeStarsLevels.contains(previousLevel));
    }

    /**
     * Consume an solutionsStart power if available.
     *
     * @return true if an power was available and was consumed.
     * False is returned if no power are available
     */
    public static boolean consumeSolutionsStartsPower() {
        return consumePower(SOLUTIONS_STARTS_POWER_CONSUMPTION);
    }

    /**
     * Consume an unlockLevel power if available.
     *
     * @return true if a power was available and was consumed.
     * False is returned if no power are available
     */
    public static boolean consumeUnlockLevelPower() {
        return consumePower(UNLOCK_LEVEL_POWER_CONSUMPTION);
    }

    public static boolean consumeLevelEquationPower() {
        return consumePower(LEVEL_EQUATION_POWER_CONSUMPTION);
    }

    public static boolean consumeGameEquationPower() {
        return consumePower(GAME_EQUATION_POWER_CONSUMPTION);
    }

    public static boolean consumeShowSolutionPower() {
        return consumePower(ONE_SOLUTION_POWER_CONSUMPTION);
    }

    public static boolean consumeShowAllSolutionsPower() {
        return consumePower(ALL_SOLUTIONS_POWER_CONSUMPTION);
    }

    /**
     * Generic method to consume powers.
     *
     * @return
     */
    private static boolean consumePower(int powerConsumption) {
        // Checks before subtracting, so the balance never goes below zero here. An exact balance
        // is allowed: 3 left with cost 3 leaves 0 and returns true. With 5 left and cost 7 it
        // returns false and nothing is saved.
        if (sRemainingPowers - powerConsumption >= 0) {
            sPlayDAO.savePowers(sRemainingPowers -= powerConsumption);
            return true;
        } else return false;
    }

    /**
     * @return Remaining hints
     */
    public static int getRemainingHints() {
        return sRemainingHints;
    }

    /**
     * @return Remaining powers
     */
    public static int getRemainingPowers() {
        return sRemainingPowers;
    }

    /**
     * @return number of stages in the game
     */
    public static int getNbStages() {
        // The -1 sentinel means not yet read. The database is queried once per process.
        if (sNbStages == -1) sNbStages = sGameDAO.getNbStages();

        return sNbStages;
    }

    /**
     * @param game
     * @return the order of the game in its level
     */
    public static int getGameOrderInLevel(int game) {
        // Games 1 to 5 map to 1 to 5, and game 7 gives 2. Java's % keeps the sign, so game -1
        // gives -1.
        return ((game - 1) % 5) + 1;
    }

    /**
     * @return the current active level
     */
    public static int getCurrentActiveLevel() {
        return sCurrentActiveLevel;
    }

    /**
     * Stores the fact that a new level has just been completed.
     */
    public static void setNewLevelCompleted(boolean newLevelCompleted) {
        sNewLevelCompleted = newLevelCompleted;
    }

    /**
     * @return : a boolean telling if a new level has just been completed
     */
    public static boolean isNewLevelCompleted() {
        return sNewLevelCompleted;
    }


    /**
     * Unlock the next level
     */
    public static void advanceCurrentActiveLevel() {
        advanceToLevel(sCurrentActiveLevel + 1);
    }


    /**
     * Advance the level to the specified one
     *
     * @param level
     */
    public static void advanceToLevel(int level) {
        sPlayDAO.saveActiveLevel(sCurrentActiveLevel = level);
    }

    /**
     * @param level
     * @return if the level is the last of the stage
     */
    public static boolean isLastLevelOfStage(int level) {
        // Fifth level of each stage: 5, 10, 15 and so on.
        return (((level - 1) % 5) == (5 - 1));
    }

    /**
     * @param game
     * @return if the game is the last of the level
     */
    public static boolean isLastGameOfLevel(int game) {
        // getNbGamesInLevel ignores its argument and returns 5, so games 5, 10, 15 and so on are
        // last.
        return ((game - 1) % getNbGamesInLevel(0)) == (getNbGamesInLevel(0) - 1);
    }

    /**
     * Get the stage from level
     *
     * @param level
     * @return the corresponding stage
     */
    public static int getStageFromLevel(int level) {
        // Rounds level / 5 up. For example, level 5 gives stage 1, 6 gives 2 and 10 gives 2.
        boolean modulo = (level % 5) != 0;

        return level / 5 + ((modulo) ? 1 : 0);
    }

    /**
     * @param stage
     * @return the associated stage
     */
    public static Stage getStage(int stage) {
        // Same pattern as getLevel: the LRU cache keeps at most 3 stages, and the stage must
        // exist.
        Stage detail = sStageMap.get(stage);
        if (detail == null) {
            detail = sGameDAO.getStage(stage);
            sStageMap.put(detail.getId(), detail);
        }
        return detail;
    }

    public static int getStageBonusLevel(int stage) {
        // Stage n's bonus level is -n. startLevel then uses -n as the game number too.
        return -stage;
    }

    /**
     * @param stage
     * @return the label of the stage
     */
    public static String getStageLabel(int stage) {
        return getStage(stage).getTitle();
    }

    /**
     * The level has just been played with these stats.
     *
     * @param level      level played
     * @param statistics the statistics of the level
     */
    public static void putLevelStatistics(int level, LevelStatistics statistics) {
        sPlayDAO.saveLevelStatistics(statistics, level);
    }

    /**
     * @param level
     * @return the saved statistics of the level
     */
    public static LevelStatistics getLevelStatistics(int level) {
        return sPlayDAO.loadLevelStatistics(level);
    }

    /**
     * @return the current time in milliseconds
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * @param game
     * @return the number of games in current level (Always 5)
     */
    public static int getNbGamesInLevel(int game) {
        return 5;
    }

    /**
     * @param game
     * @return the level of the specified game
     */
    public static int getLevelFromGame(int game) {
        // Integer division: game 5 gives level 1 and game 6 gives level 2.
        return ((game - 1) / getNbGamesInLevel(game)) + 1;
    }

    /**
     * @param stage
     * @return the levels in the specified stage
     */
    public static List<Integer> getLevels(int stage) {
        // Descending: stage 2 gives [10, 9, 8, 7, 6].
        List<Integer> levels = new ArrayList<>(5);

        for (int i = stage * 5; i > (stage - 1) * 5; --i)
            levels.add(i);

        return levels;
    }

    /**
     * Precondition: entry 0 holds the sums and entry 1 the synonyms, as parallel arrays of equal
     * length. One index serves both, so each sum stays paired with its synonym. Math.random() is
     * below 1, so the index is below the length. An empty sums array throws.
     */
    public static String[] getNSizeSum_Synonym(ArrayList<String[]> sumSynonym) {
        String[] sums_array = sumSynonym.get(0);
        String[] synonym_array = sumSynonym.get(1);

        String[] sum_synonym = new String[2];

        int index = (int) (sums_array.length * Math.random());
        sum_synonym[0] = sums_array[index];
        sum_synonym[1] = synonym_array[index];

        return sum_synonym;
    }

    /**
     * Level 1 games are read as stored. Levels 2 to 5 get a 3x3 quiz built from random sums, and
     * later levels get a 4x4 quiz. Both generated kinds draw their sums from the pools of the
     * game's stage.
     */
    public static Quiz getQuiz(int game, PathValidator pathValidator) {
        // Get the level corresponding to the current game
        int level = Utilities.getLevelFromGame(game);

        // Get the stage corresponding to the level
        int stage = Utilities.getStageFromLevel(Utilities.getLevelFromGame(game));

        // True quiz of the first level
        if (level == 1)
            return sGameDAO.getGame(game);
            // Generated game of other levels
        else {

            // These four pools are fetched for every generated quiz. The 4x4 branch fetches sizes
            // 6 and 7 as well.
            ArrayList<String[]> sumSynonym2 = sGameDAO.getRandomGame(stage, 2);
            ArrayList<String[]> sumSynonym3 = sGameDAO.getRandomGame(stage, 3);
            ArrayList<String[]> sumSynonym4 = sGameDAO.getRandomGame(stage, 4);
            ArrayList<String[]> sumSynonym5 = sGameDAO.getRandomGame(stage, 5);
            // Levels 2 to 5 create 3x3 quiz
            if (level <= 5) {
                // Picks 0, 1 or 2 with equal odds. Cases 0 and 1 both take three size-3 sums, so
                // that mix comes up two times in three. Case 2 takes sizes 4, 3 and 2.
                int randomGeneratedGame3by3Number = (int) (Math.random() * 3);
                String[] sums = new String[3];
                String[] synonyms = new String[3];
                String[] generatedSumSynonym = null;

                switch (randomGeneratedGame3by3Number) {
                    case 0:
                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                        sums[0] = generatedSumSynonym[0];
                        synonyms[0] = generatedSumSynonym[1];

                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                        sums[1] = generatedSumSynonym[0];
                        synonyms[1] = generatedSumSynonym[1];

                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                        sums[2] = generatedSumSynonym[0];
                        synonyms[2] = generatedSumSynonym[1];
                        break;
                    case 1:
                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                        sums[0] = generatedSumSynonym[0];
                        synonyms[0] = generatedSumSynonym[1];

                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                        sums[1] = generatedSumSynonym[0];
                        synonyms[1] = generatedSumSynonym[1];

                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                        sums[2] = generatedSumSynonym[0];
                        synonyms[2] = generatedSumSynonym[1];
                        break;
                    case 2:
                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym4);
                        sums[0] = generatedSumSynonym[0];
                        synonyms[0] = generatedSumSynonym[1];

                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                        sums[1] = generatedSumSynonym[0];
                        synonyms[1] = generatedSumSynonym[1];

                        generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym2);
                        sums[2] = generatedSumSynonym[0];
                        synonyms[2] = generatedSumSynonym[1];
                        break;
                }

                // Holds three null entries. The 3x3 quiz is created without generated
                // combinations.
                List combination[] = new List[3];

                return Quiz.createRandomQuiz(game, Utilities.getLevel(level).getSize(),
                        sums, synonyms,
                        combination
                );
            }
            // Other levels create a 4x4 quiz
            else {
                List combination[];
                String[] sums = new String[4];
                String[] synonyms = new String[4];
                ArrayList<String[]> sumSynonym6 = sGameDAO.getRandomGame(stage, 6);
                ArrayList<String[]> sumSynonym7 = sGameDAO.getRandomGame(stage, 7);

                String[] generatedSumSynonym = null;
                // On the 4x4 path only sums.length is read, so the still-empty array picks the 4x4
                // generator. The sums are chosen afterwards to fit each combination.
                combination = Utilities.getRandomCombination(sums);
                for (int i = 0; i < 4; i++) {
                    // A combination's cell count picks the pool of matching size. For example, a
                    // 3-cell combination takes a sum from sumSynonym3. Sizes outside 2 to 7
                    // leave sums[i] and synonyms[i] null.
                    switch (combination[i].size()) {
                        case 2: {
                            generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym2);
                            sums[i] = generatedSumSynonym[0];
                            synonyms[i] = generatedSumSynonym[1];
                            break;
                        }
                        case 3: {
                            generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym3);
                            sums[i] = generatedSumSynonym[0];
                            synonyms[i] = generatedSumSynonym[1];
                            break;
                        }
                        case 4: {
                            generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym4);
                            sums[i] = generatedSumSynonym[0];
                            synonyms[i] = generatedSumSynonym[1];
                            break;
                        }
                        case 5: {
                            generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym5);
                            sums[i] = generatedSumSynonym[0];
                            synonyms[i] = generatedSumSynonym[1];
                            break;
                        }
                        case 6: {
                            generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym6);
                            sums[i] = generatedSumSynonym[0];
                            synonyms[i] = generatedSumSynonym[1];
                            break;
                        }
                        case 7: {
                            generatedSumSynonym = Utilities.getNSizeSum_Synonym(sumSynonym7);
                            sums[i] = generatedSumSynonym[0];
                            synonyms[i] = generatedSumSynonym[1];
                            break;
                        }
                    }
                }

                return Quiz.createRandomQuiz(game, Utilities.getLevel(level).getSize(), sums, synonyms, combination);
            }
        }
    }

    /**
     * @param level
     * @return random numbers of the specified max level
     */
    public static int[] getRandomNumbersByLevel(int level) {
        // Maps the level to a random base level in a band. Level 0 gives 1 to 5, levels 1 to 5
        // give 1 to 10, 6 to 10 give 11 to 20, 11 to 14 give 21 to 28, and 15 and above give 29 to
        // 38. A negative level gives 1. For example, level 7 drawing 14 becomes 70 after the
        // multiply below.
        level = (level == 0) ? (1 + (int) (Math.random() * 5)) :
                ((level >= 15) ? (29 + (int) (Math.random() * 10)) : (
                        (level >= 11) ? (21 + (int) (Math.random() * 8)) :
                                (
                                        (level >= 6) ? (11 + (int) (Math.random() * 10)) :
                                                ((level >= 1) ? (1 + (int) (Math.random() * 10)) : 1)
                                )
                )
        );

        // There are five games per level
        level *= 5;

        // Get the random numbers
        return sGameDAO.getMultiplayerLevelNumbers(level);
    }

    /**
     * Reset the games results:
     * reinitialize the data base
     */
    public static void resetGame() {
        // Mark all stages to be cleared
        sClearAllStages = true;

        // Reinit the saved game
        sPlayDAO.resetGame();

        // Clear the data objects stored for faster retrieve
        sStageMap.clear();
        // Both caches are emptied so that getStage and getLevel read fresh rows after the reset.
        // sNbStages is kept.
        sLevelMap.clear();

        // Reinit the Utilities
        init();
    }

    /**
     * @return if the sound is enabled by user or not
     */
    public static boolean isSoundEnabled() {
        return sIsSoundEnabled;
    }

    /**
     * Set the sound to true or false
     */
    public static void setSoundEnabled(boolean isSoundEnabled) {
        // Memory and storage are updated in one step, so isSoundEnabled matches what was saved.
        sPlayDAO.saveSoundEnabled(sIsSoundEnabled = isSoundEnabled);
    }

    /**
     * Returns all stages and corresponding levels
     *
     * @return
     */
    public static Stage[] getAllStages() {
        return sGameDAO.getStages();
    }


    /**
     * @return : true if all levels are unlocked by purchase
     */
    public static boolean areAllLevelsUnlocked() {
        return sAreAllLevelsUnlocked;
    }

    /**
     * Set this as true to unlock all levels by purchase
     */
    public static void setAreAllLevelsUnlocked(boolean areAllLevelsUnlocked) {
        // Held only in memory; this class does not save it.
        sAreAllLevelsUnlocked = areAllLevelsUnlocked;
    }

    /**
     * @return : true if all stages have to be cleared
     */
    public static boolean mustClearAllStages() {
        // One-shot flag: it returns true once after resetGame, then false until the next reset.
        boolean mustClear = sClearAllStages;

        sClearAllStages = false;

        return mustClear;
    }

    /**
     * @return true if the price is at least 2
     */
    public static boolean purchase(float price) {
        // Uses !(price < 2f) so that NaN also returns true. For example, 1.99 gives false, while 2
        // and NaN give true.
        return !(price < 2f);
    }

    /**
     * Copy the four combinations of the 4x4 generator
     *
     * @return the combinations of the generated grid
     */
    public static List<Integer>[] fillCombination(GameGenerator4x4 generator4x4) {
        // Expects at least four combinations from the generator and copies the first four
        // references.
        List combination[] = new List[4];
        combination[0] = generator4x4.getAllCombinations().get(0);
        combination[1] = generator4x4.getAllCombinations().get(1);
        combination[2] = generator4x4.getAllCombinations().get(2);
        combination[3] = generator4x4.getAllCombinations().get(3);
        return combination;
    }

    /**
     * Generate random combinations for a 3x3 or 4x4 grid
     *
     * @return one combination per sum; empty entries for other than 3 or 4 sums
     */
    public static List<Integer>[] getRandomCombination(String[] sums) {
        // Starts as an array of nulls. Lengths other than 3 or 4 return it unchanged.
        List combination[] = new List[sums.length];

        switch (sums.length) {
            case 3:
                try {
                    GameGenerator3x3 generator = new GameGenerator3x3(sums);
                    // Regenerates until each combination has the length of its sum, since Quiz
                    // writes sum i's characters along combination i. There is no attempt limit.
                    while (generator.getAllCombinations().get(0).size() != sums[0].length()
                            || generator.getAllCombinations().get(1).size() != sums[1].length()
                            || generator.getAllCombinations().get(2).size() != sums[2].length()) {
                        generator = new GameGenerator3x3(sums);
                    }

                    combination[0] = generator.getAllCombinations().get(0);
                    combination[1] = generator.getAllCombinations().get(1);
                    combination[2] = generator.getAllCombinations().get(2);
                } catch (LoopException e) {
                    // A generator that runs out of attempts throws; draw again.
                    combination = getRandomCombination(sums);
                }
                break;
            case 4:
                // The 4x4 path has four nested attempts. A LoopException from one attempt's
                // constructor or its first fill drops into the next catch. If every attempt throws,
                // the last catch draws again, with no attempt limit, as the 3x3 branch does.
                GameGenerator4x4 generator4x4 = null;
                // Up to four attempts to build a first grid
                try {
                    generator4x4 = new GameGenerator4x4();
                    while (generator4x4.getAllCombinations().get(0).size() < 3
                            || generator4x4.getAllCombinations().get(0).size() == 0
                            || generator4x4.getAllCombinations().get(1).size() == 0
                            || generator4x4.getAllCombinations().get(2).size() == 0
                            || generator4x4.getAllCombinations().get(3).size() == 0
                            ) {
                        // Regenerate once, with up to three tries on a loop failure
                        try {
                            generator4x4 = new GameGenerator4x4();
                            combination = fillCombination(generator4x4);
                        } catch (LoopException e11) {
                            try {
                                generator4x4 = new GameGenerator4x4();
                                combination = fillCombination(generator4x4);
                            } catch (LoopException e12) {
                                try {
                                    generator4x4 = new GameGenerator4x4();
                                    combination = fillCombination(generator4x4);
                                } catch (LoopException e13) {
                                    continue;
                                }
                            }
                        }
                        break;
                    }
                    // Copies the combinations of the grid that passed the loop. This is reached
                    // only when neither the constructor nor fillCombination threw.
                    combination = fillCombination(generator4x4);
                } catch (LoopException e1) {
                    // Second attempt. It has the same shape as the first and is entered only after
                    // the first threw.
                    try {
                        generator4x4 = new GameGenerator4x4();
                        while (generator4x4.getAllCombinations().get(0).size() < 3
                                || generator4x4.getAllCombinations().get(0).size() == 0
                                || generator4x4.getAllCombinations().get(1).size() == 0
                                || generator4x4.getAllCombinations().get(2).size() == 0
                                || generator4x4.getAllCombinations().get(3).size() == 0
                                ) {
                            try {
                                generator4x4 = new GameGenerator4x4();
                                combination = fillCombination(generator4x4);
                            } catch (LoopException e21) {
                                try {
                                    generator4x4 = new GameGenerator4x4();
                                    combination = fillCombination(generator4x4);
                                } catch (LoopException e22) {
                                    try {
                                        generator4x4 = new GameGenerator4x4();
                                        combination = fillCombination(generator4x4);
                                    } catch (LoopException e23) {
                                        continue;
                                    }
                                }
                            }
                            break;
                        }
                        combination = fillCombination(generator4x4);
                    } catch (LoopException e2) {
                        // Third attempt. It is entered only after the first two threw.
                        try {
                            generator4x4 = new GameGenerator4x4();
                            while (generator4x4.getAllCombinations().get(0).size() < 3
                                    || generator4x4.getAllCombinations().get(0).size() == 0
                                    || generator4x4.getAllCombinations().get(1).size() == 0
                                    || generator4x4.getAllCombinations().get(2).size() == 0
                                    || generator4x4.getAllCombinations().get(3).size() == 0
                                    ) {
                                try {
                                    generator4x4 = new GameGenerator4x4();
                                    combination = fillCombination(generator4x4);
                                } catch (LoopException e31) {
                                    try {
                                        generator4x4 = new GameGenerator4x4();
                                        combination = fillCombination(generator4x4);
                                    } catch (LoopException e32) {
                                        try {
                                            generator4x4 = new GameGenerator4x4();
                                            combination = fillCombination(generator4x4);
                                        } catch (LoopException e33) {
                                            continue;
                                        }
                                    }
                                }
                                break;
                            }
                            combination = fillCombination(generator4x4);
                        } catch (LoopException e3) {
                            // Fourth and last attempt. A LoopException from here draws again
                            // below.
                            try {
                                generator4x4 = new GameGenerator4x4();
                                while (generator4x4.getAllCombinations().get(0).size() < 3
                                        || generator4x4.getAllCombinations().get(0).size() == 0
                                        || generator4x4.getAllCombinations().get(1).size() == 0
                                        || generator4x4.getAllCombinations().get(2).size() == 0
                                        || generator4x4.getAllCombinations().get(3).size() == 0
                                        ) {
                                    try {
                                        generator4x4 = new GameGenerator4x4();
                                        combination = fillCombination(generator4x4);
                                    } catch (LoopException e41) {
                                        try {
                                            generator4x4 = new GameGenerator4x4();
                                            combination = fillCombination(generator4x4);
                                        } catch (LoopException e42) {
                                            try {
                                                generator4x4 = new GameGenerator4x4();
                                                combination = fillCombination(generator4x4);
                                            } catch (LoopException e43) {
                                                continue;
                                            }
                                        }
                                    }
                                    break;
                                }
                                combination = fillCombination(generator4x4);
                            } catch (LoopException e4) {
                                combination = getRandomCombination(sums);
                            }
                        }
                    }
                }
                break;
        }

        return combination;
    }

    public static boolean isArabicDisplay() {
        // Compares the three-letter ISO 639 language code, so any Arabic locale matches whatever
        // its region.
        String locale = Locale.getDefault().getISO3Language();

        return locale.equalsIgnoreCase("ara");
    }

    /**
     * @param context
     * @return the activity related to the specified context, or null if none
     */
    public static Activity scanForActivity(Context context) {
        // Unwraps ContextWrapper layers recursively until it reaches an Activity or a context that
        // is not a wrapper.
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    /**
     * @return the given level and its stage as a label to print to the user
     */
    public static String getLevelActionLabel(int level) {
        // Locale.US keeps %d in ASCII digits even when the default locale is Arabic.
        return String.format(Locale.US, LEVEL_ACTION_LABEL,
                level,
                getStageFromLevel(level));
    }

    /**
     * Build and show the dialog asking the user to rate the app
     *
     * @param context
     */
    public static void showRateDialog(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setMessage(context.getString(R.string.RATE_APP_MSG));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE
                , context.getString(R.string.RATE)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user wants to rate the app
                        if (rateApp()) {
                            rate(context);

                            Toast.makeText(context, "Thank you for rating Sumoo !", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "It seems you have not rated Sumoo !", Toast.LENGTH_LONG).show();
                        }

                        // Track the action
                        trackEvent(context, SETTINGS_CATEGORY, RATE_APP_ACTION, RATE_APP_RATE_LABEL, 0L);
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE
                , context.getString(R.string.NEVER)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The user should not been asked to rate anymore
                        neverRate();

                        // Track the action
                        trackEvent(context, SETTINGS_CATEGORY, RATE_APP_ACTION, RATE_APP_NEVER_LABEL, null);
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL
                , context.getString(R.string.LATER)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Track the action
                        trackEvent(context, SETTINGS_CATEGORY, RATE_APP_ACTION, RATE_APP_LATER_LABEL, null);
                    }
                });
        dialog.show();
    }

    /**
     * Screen tracking hook; currently does nothing.
     *
     * @param context    the context of current activity
     * @param screenName screen name
     */
    public static void trackScreen(Context context, String screenName) {
    }

    /**
     * Event tracking hook; currently does nothing.
     *
     * @param context  the context of current activity
     * @param category the event category
     * @param action   the action name
     * @param label    the event label
     * @param value    the event value
     */
    public static void trackEvent(Context context, String category, String action, String label, Long value) {
    }

    /**
     * Use the SP to store the integer or the global score
     *
     * @param context
     * @param score
     */
    public static void setScore(Context context, int score) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("score", score);

        // apply() writes in the background, whereas commit() would block until written.
        editor.apply();
    }

    /**
     * Use the SP to retrieve the integer or the global score
     *
     * @param context
     */
    public static int getScore(Context context) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Returns 0 when no score was ever stored.
        return prefs.getInt("score", 0);
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no network. A network still connecting counts as
        // connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Return the first game of the specified level
     * @param level
     * @return
     */
    public static int getFirstGameOfLevel(int level) {
        // Level 1 maps to game 1 and level 3 to game 11. A negative bonus level is returned
        // unchanged as the game number.
        return (level < 0)
                ? level
                : (((level - 1) * 5) + 1);
    }

    /**
     * @param game
     * @return the number of seconds to play the specified game
     */
    public static int getGameCountdown(int game) {
        // Every game gets 120 seconds.
        return 120;
    }

    /**
     * @param level
     * @return the vertical spacing of the level grid
     */
    public static float getLevelVerticalSpacing(int level) {
        // Levels outside 1 to 15 use the default.
        switch (level) {
            case 1:
                return 0.21f;
            case 2:
                return 0.14f;
            case 3:
                return 0.16f;
            case 4:
                return 0.22f;
            case 5:
                return 0.22f;
            case 6:
                return 0.13f;
            case 7:
                return 0.2f;
            case 8:
                return 0.17f;
            case 9:
                return 0.19f;
            case 10:
                return 0.24f;
            case 11:
                return 0.15f;
            case 12:
                return 0.16f;
            case 13:
                return 0.18f;
            case 14:
                return 0.22f;
            case 15:
                return 0.25f;
            default:
                return 0.18f;
        }
    }

    /**
     * @param level
     * @return the horizontal spacing of the level grid
     */
    public static float getLevelHorizontalSpacing(int level) {
        // Levels outside 1 to 15 use the default.
        switch (level) {
            case 1:
                return 0.25f;
            case 2:
                return 0.37f;
            case 3:
                return 0.73f;
            case 4:
                return 0.42f;
            case 5:
                return 0.35f;
            case 6:
                return 0.53f;
            case 7:
                return 0.19f;
            case 8:
                return 0.41f;
            case 9:
                return 0.64f;
            case 10:
                return 0.41f;
            case 11:
                return 0.77f;
            case 12:
                return 0.12f;
            case 13:
                return 0.46f;
            case 14:
                return 0.56f;
            case 15:
                return 0.36f;
            default:
                return 0.5f;
        }
    }

    /**
     * @param game
     * @return the next game of the specified one
     */
    public static int getNextGame(int game) {
        // Plain increment; it does not check for crossing into the next level.
        return ++game;
    }

    /**
     * @param level
     * @return the next level of the specified one
     */
    public static int getNextLevel(int level) {
        return ++level;
    }

    /**
     * @param stage
     * @return the next stage of the specified one
     */
    public static int getNextStage(int stage) {
        return ++stage;
    }

    /**
     * @param level
     * @return the level before of the specified one
     */
    public static int getPreviousLevel(int level) {
        return --level;
    }

    public static List<Integer>[] getCombination(int game, int nbSolutions, Map<Integer, Long> codeMap) {
        // Uses sSolutionDAO, which only setContext creates.
        return sSolutionDAO.getCombination(game, nbSolutions, codeMap);
    }

    /**
     * Tell if the rate message should be shown
     *
     * @return
     */
    public static boolean showRateMessage() {
        if (sNeverRate || sNbPlayedGamesSinceLastRateMessage < NB_PLAYED_GAMES_BEFORE_RATE_MESSAGE)
            return false;
        // The count starts again, so the message is not shown again right after.
        sPlayDAO.saveNbPlayedGamesSinceLastRateMessage(sNbPlayedGamesSinceLastRateMessage = 0);
        return true;
    }


}
