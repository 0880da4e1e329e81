/*
 * Robolectric tests for the timed play modes and for the random grid generators. The timed modes
 * are the generated continuous games of later levels, which share a two-minute countdown across a
 * level's games, and the bonus round. Generated grids are unknown in advance, so a depth-first
 * search finds word paths that cover the quiz, and PlayLevelOneTest's drag and looper helpers then
 * play them. Countdowns are read as mm:ss text and checked against the progress bar, the seconds
 * carried to the next game by intent, and the win and fail dialogs.
 */
package com.selvoza.bayaan;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvoza.bayaan.RandomGameGenerator.GameGenerator3x3;
import com.selvoza.bayaan.RandomGameGenerator.GameGenerator5x5;
import com.selvoza.bayaan.RandomGameGenerator.Generator5x5;
import com.selvoza.bayaan.RandomGameGenerator.LoopException;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.ui.activity.BonusGameActivity;
import com.selvoza.bayaan.ui.activity.ContinousBonusGameActivity;
import com.selvoza.bayaan.ui.activity.PlayActivity;
import com.selvoza.bayaan.ui.dialog.BonusFailDialog;
import com.selvoza.bayaan.ui.dialog.BonusWinDialog;
import com.selvoza.bayaan.ui.dialog.LevelDialog;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.selvoza.bayaan.PlayLevelOneTest.drag;
import static com.selvoza.bayaan.PlayLevelOneTest.grid;
import static com.selvoza.bayaan.PlayLevelOneTest.idle;
import static com.selvoza.bayaan.PlayLevelOneTest.quiz;
import static com.selvoza.bayaan.PlayLevelOneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimedLevelsTest extends AppTestSupport {

    /** Paths that spell the quiz's words over adjacent, unshared cells covering the grid, found by search. */
    static List<int[]> solution(Quiz quiz) {
        List<int[]> paths = new ArrayList<>();
        // The search must find a full cover, or the test fails here.
        assertTrue(place(quiz, 0, new boolean[quiz.getNbCells()], paths));
        return paths;
    }

    private static boolean place(Quiz quiz, int word, boolean[] used, List<int[]> paths) {
        // All the words are placed. This counts as success only if no cell is left unused.
        if (word == quiz.getNbSearched()) {
            for (boolean cell : used) if (!cell) return false;
            return true;
        }
        // Tries each cell as the first letter of the next word. The path array is sized to that
        // word's length.
        for (int start = 0; start < quiz.getNbCells(); start++) {
            if (trace(quiz, word, new int[quiz.getSearchedValue(word).length()], 0, start, used, paths)) return true;
        }
        return false;
    }

    private static boolean trace(Quiz quiz, int word, int[] path, int index, int cell, boolean[] used, List<int[]> paths) {
        int columns = quiz.getNbColumns();
        // Rejects a used cell, and a cell whose one-letter value differs from the word's letter at
        // this index.
        if (used[cell] || !quiz.getCellValue(cell).equals("" + quiz.getSearchedValue(word).charAt(index))) return false;
        // Rows and columns may each differ by at most one, so diagonal steps count. With 3
        // columns, cell 0 and cell 4 are neighbours, while cell 0 and cell 2 are not.
        if (index > 0 && (Math.abs(cell / columns - path[index - 1] / columns) > 1
                || Math.abs(cell % columns - path[index - 1] % columns) > 1)) return false;
        path[index] = cell;
        used[cell] = true;
        boolean done;
        if (index == path.length - 1) {
            // The path array is reused across branches, so a copy is stored. The copy is dropped
            // again if the remaining words cannot be placed.
            paths.add(path.clone());
            done = place(quiz, word + 1, used, paths);
            if (!done) paths.remove(paths.size() - 1);
        } else {
            done = false;
            // Tries every cell for the next letter. Cells that are not neighbours fail the check
            // above.
            for (int next = 0; next < quiz.getNbCells() && !done; next++) {
                done = trace(quiz, word, path, index + 1, next, used, paths);
            }
        }
        // The cell stays marked only if the whole search succeeded. Otherwise it is freed for
        // backtracking.
        used[cell] = done;
        return done;
    }

    static <T extends PlayActivity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Returns the controller, not the activity, so tests can pause, resume or destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(1000);
        return controller;
    }

    static String countdown(PlayActivity play) {
        return ((TextView) play.findViewById(R.id.play_countdown_text)).getText().toString();
    }

    /** The bonus round writes its countdown in the locale's digits. */
    static String ascii(String digits) {
        StringBuilder result = new StringBuilder();
        // Character.digit maps any Unicode decimal digit to its value, so each one becomes its
        // ASCII digit. The colon and other characters are kept.
        for (char c : digits.toCharArray()) result.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        return result.toString();
    }

    static Intent laterGame(int level, int secondsLeft, int[] gifts) {
        // Builds a continuing game of the level, with zero selections, the given gifts and the
        // seconds left under PROGRESS_INTENT.
        return levelIntent(level, ContinousBonusGameActivity.class).putExtra("NB_SELECTIONS_INTENT", 0)
                .putExtra("GIFTS_ARRAY_INTENT", gifts).putExtra("PROGRESS_INTENT", secondsLeft);
    }

    @Test
    public void generatedLevelsOpenWithDictionaryWordsAndACountdown() throws Exception {
        SQLiteDatabase db = null;
        for (int level : new int[]{2, 6}) {
            // Level 2 builds a 3x3 grid with 3 words, and level 6 builds a 4x4 grid with 4 words.
            int size = level == 2 ? 3 : 4;
            Intent intent = levelIntent(level, ContinousBonusGameActivity.class);
            ActivityController<ContinousBonusGameActivity> controller = Robolectric.buildActivity(ContinousBonusGameActivity.class, intent).setup();
            PlayActivity play = controller.get();
            idle(200);
            assertEquals("01:59", countdown(play));

            Quiz quiz = quiz(play);
            assertEquals(size * size, quiz.getNbCells());
            assertEquals(size, quiz.getNbSearched());
            assertEquals(size, solution(quiz).size());
            if (db == null) {
                // The database is opened read-only once and reused for both levels.
                db = SQLiteDatabase.openDatabase(play.getDatabasePath("test7.jet").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            ViewGroup objectives = (ViewGroup) play.findViewById(R.id.play_objectives);
            for (int word = 0; word < size; word++) {
                // Each word and synonym pair must exist in the dictionary table with COMPLEXITY 1.
                Cursor cursor = db.rawQuery("SELECT COMPLEXITY FROM DICTIONAIRE_SYN WHERE WORD = ? AND SYNONYM = ?",
                        new String[]{quiz.getSearchedValue(word), quiz.getSearchedSynonym(word)});
                assertTrue(cursor.moveToFirst());
                assertEquals(1, cursor.getInt(0)); // stages 1 and 2 read COMPLEXITY -2..1 and -1..2
                cursor.close();
                assertEquals(quiz.getSearchedSynonym(word), ((TextView) ((ViewGroup) objectives.getChildAt(word)).getChildAt(0)).getText().toString());
            }

            idle(3000);
            ProgressBar bar = (ProgressBar) play.findViewById(R.id.determinateBar);
            // After about 3.2 seconds the bar must read between 111 and 118. It holds the seconds
            // left, so progress 116 must show as "01:56".
            assertTrue(bar.getProgress() < 119 && bar.getProgress() > 110);
            assertEquals(String.format(Locale.US, "01:%02d", bar.getProgress() - 60), countdown(play));
            // The first level's activity is torn down before the next one is built.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void everyGenerated4x4GridGetsItsFourPaths() {
        // A few draws in a thousand see every generator attempt fail; those must draw again.
        for (int draw = 0; draw < 5000; draw++) {
            for (List<Integer> path : Utilities.getRandomCombination(new String[4])) assertNotNull(path);
        }
    }

    /** Each group is a chain of neighbouring cells, and the groups share no cell and cover the grid. */
    static void assertSplitsTheGrid(List<? extends List<Integer>> groups, int columns) {
        // Assumes a square grid of columns by columns cells.
        boolean[] used = new boolean[columns * columns];
        int count = 0;
        for (List<Integer> group : groups) {
            for (int i = 0; i < group.size(); i++) {
                int cell = group.get(i);
                assertFalse(used[cell]);
                used[cell] = true;
                count++;
                // The first cell of a group is compared with itself. Every later cell must be a
                // neighbour of the one before it, diagonals included.
                int previous = i > 0 ? group.get(i - 1) : cell;
                assertTrue(Math.abs(cell / columns - previous / columns) <= 1 && Math.abs(cell % columns - previous % columns) <= 1);
            }
        }
        // No cell repeats, so reaching the full count proves the groups cover the grid.
        assertEquals(columns * columns, count);
    }

    @Test
    public void generatorsSplitTheGridIntoChainsOfTheRequestedSizesOrDrawAgain() throws Exception {
        // Word lengths 4, 3 and 2 add up to the 9 cells of a 3x3 grid.
        String[] words = {"abcd", "abc", "ab"};
        for (int draw = 0; draw < 1000; draw++) {
            try {
                List<ArrayList<Integer>> groups = new GameGenerator3x3(words).getAllCombinations();
                for (int word = 0; word < 3; word++) assertEquals(words[word].length(), groups.get(word).size());
                assertSplitsTheGrid(groups, 3);
            } catch (LoopException drawAgain) {
            }
        }
        for (int draw = 0; draw < 300; draw++) {
            try {
                // Both 5x5 generators are checked only for chains that cover the grid, not for
                // group sizes.
                assertSplitsTheGrid(new GameGenerator5x5().getAllCombinations(), 5);
            } catch (LoopException drawAgain) {
            }
            try {
                assertSplitsTheGrid(new Generator5x5().getAllCombinations(), 5);
            } catch (LoopException drawAgain) {
            }
        }
    }

    @Test
    public void findingAllWordsOpensTheNextGameWithTheSecondsLeftAndTheFifthCompletesTheLevel() throws Exception {
        Intent intent = levelIntent(2, ContinousBonusGameActivity.class);
        // Games 6 to 10 make up level 2.
        Utilities.advanceToLevel(2);
        for (int game = 6; game <= 10; game++) {
            PlayActivity play = open(ContinousBonusGameActivity.class, intent).get();
            assertEquals(game, play.getIntent().getIntExtra(Utilities.GAME_INTENT, 0));
            for (int[] path : solution(quiz(play))) {
                drag(play, path);
            }
            // The countdown is read before the 1100 ms wait, because that text must equal the
            // seconds handed to the next game.
            String left = countdown(play);
            idle(1100);
            intent = shadowOf(play).getNextStartedActivity();
            if (game < 10) {
                assertEquals(game + 1, intent.getIntExtra(Utilities.GAME_INTENT, 0));
                // PROGRESS_INTENT holds seconds, so 97 must match "01:37".
                assertEquals(left, String.format(Locale.US, "%02d:%02d", intent.getIntExtra("PROGRESS_INTENT", 0) / 60, intent.getIntExtra("PROGRESS_INTENT", 0) % 60));
            } else {
                assertTrue(ShadowDialog.getLatestDialog() instanceof LevelDialog);
            }
        }
        // The tenth game completes level 2, which makes level 3 active.
        assertEquals(3, Utilities.getCurrentActiveLevel());
    }

    @Test
    public void runningOutOfTimeFailsTheRoundEvenAfterAPause() {
        ActivityController<ContinousBonusGameActivity> controller = open(ContinousBonusGameActivity.class, laterGame(2, 4, new int[5]));
        PlayActivity play = controller.get();
        idle(1000);
        String left = countdown(play);
        // The text is zero-padded mm:ss, so a string comparison orders the times.
        assertTrue(left.compareTo("00:04") < 0);
        controller.pause();
        // While paused, the text does not change and no fail dialog appears, even after more than
        // the 4 seconds that were left.
        idle(5000);
        assertEquals(left, countdown(play));
        assertFalse(ShadowDialog.getLatestDialog() instanceof BonusFailDialog);
        controller.resume();
        // After resuming, the remaining seconds run out within these 5 seconds.
        idle(5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BonusFailDialog && dialog.isShowing());
        assertEquals(play.getString(R.string.ran_out_time_msg), ((TextView) dialog.findViewById(R.id.simple_dialog_msg)).getText().toString());
        dialog.findViewById(R.id.simple_dialog_close).performClick();
        idle(50);
        assertTrue(play.isFinishing());
    }

    @Test
    public void aWordThroughASecondsGiftAddsThemToTheCountdown() throws Exception {
        // Gift types are drawn at random, so up to 20 fresh games are tried until some path
        // carries a seconds gift.
        for (int attempt = 0; attempt < 20; attempt++) {
            PlayActivity play = open(ContinousBonusGameActivity.class, laterGame(2, 60, new int[]{2, 2, 2, 2, 2})).get();
            for (int[] path : solution(quiz(play))) {
                int[] rewards = PlayLevelOneTest.giftRewards(play, path);
                int hints = rewards[0];
                int powers = rewards[1];
                int seconds = rewards[2];
                if (seconds > 0) {
                    ProgressBar bar = (ProgressBar) play.findViewById(R.id.determinateBar);
                    int before = bar.getProgress();
                    drag(play, path);
                    idle(1000);
                    // The bar's maximum grows from 120 by the gift's seconds.
                    assertEquals(120 + seconds, bar.getMax());
                    // Only 1 second has passed, so a rise of more than half the gift shows the
                    // seconds were added.
                    assertTrue(bar.getProgress() > before + seconds / 2);
                    idle(3000); // the hidden counters still count the gift up
                    assertEquals("+" + (1000 + hints), text(play, R.id.play_remaining_hints));
                    assertEquals("+" + (1000 + powers), text(play, R.id.play_remaining_powers));
                    return;
                }
            }
        }
        // None of the 20 games put a seconds gift on a path.
        throw new AssertionError("no seconds gift drawn");
    }

    @Test
    public void bonusRoundCountsDownAndEndsInAWinOrAFail() throws Exception {
        Intent intent = levelIntent(1, BonusGameActivity.class);
        PlayActivity play = open(BonusGameActivity.class, intent).get();
        // The bonus round hides the hint, power and replay buttons and shows the countdown.
        assertEquals(View.GONE, play.findViewById(R.id.play_hint).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.play_power).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.play_replay).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_countdown_layout).getVisibility());
        idle(2000);
        String left = ascii(countdown(play));
        assertTrue(left, left.compareTo("02:00") < 0);
        for (int[] path : PlayLevelOneTest.SOLUTIONS[0]) {
            drag(play, path);
        }
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win instanceof BonusWinDialog && win.isShowing());
        // Elapsed seconds are 120 minus the time left, so a left of "01:58" gives 2.
        int seconds = 120 - (Integer.parseInt(left.substring(3)) + 60 * Integer.parseInt(left.substring(0, 2)));
        String message = ((TextView) win.findViewById(R.id.simple_dialog_msg)).getText().toString();
        // Every digit in the win message is joined into one number. That number is the time taken,
        // which must fall in the range from the elapsed time to 9 seconds more.
        int taken = Integer.parseInt(message.replaceAll("[^0-9]", ""));
        assertTrue(message, taken >= seconds && taken < seconds + 10);
        win.dismiss();
        idle(50);
        assertTrue(play.isFinishing());

        play = open(BonusGameActivity.class, levelIntent(1, BonusGameActivity.class)).get();
        // With no word found, the full 2 minutes plus 1 second end in the fail dialog.
        idle(121000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BonusFailDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Paused before its first layout, the round starts on return and still fails at zero.
        ActivityController<BonusGameActivity> early = Robolectric.buildActivity(BonusGameActivity.class, levelIntent(1, BonusGameActivity.class)).create().start().resume();
        // visible() after the pause and resume gives the round its first layout.
        early.pause().resume().visible();
        idle(121000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BonusFailDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
