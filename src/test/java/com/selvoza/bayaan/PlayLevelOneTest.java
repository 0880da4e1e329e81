/*
 * Robolectric tests that play level one's screen with simulated finger drags, button clicks and
 * main-looper time, then check the quiz model, the views, the dialogs, the started intents and the
 * counters kept by Utilities. The static helpers open a PlayActivity from an intent, turn a cell
 * path into a touch sequence, replay the stored solution table to finish a game, and read private
 * fields by reflection. TimedLevelsTest reuses several of these helpers. The expected hint and
 * power numbers assume each test starts with 1000 of each, so every spend shows up as a drop from
 * that stock.
 */
package com.selvoza.bayaan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.ui.activity.PathActivity;
import com.selvoza.bayaan.ui.activity.PlayActivity;
import com.selvoza.bayaan.ui.dialog.ImpossibleSolutionDialog;
import com.selvoza.bayaan.ui.dialog.LevelDialog;
import com.selvoza.bayaan.ui.dialog.PowersDialog;
import com.selvoza.bayaan.ui.runnable.RunnableEnum;
import com.selvoza.bayaan.ui.view.CellGridView;
import com.selvoza.bayaan.ui.view.StagesRecyclerView;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayLevelOneTest extends AppTestSupport {

    /** The stored SOLUTION paths of games 1..5 (src/main/db/test7.sql), word by word. */
    static final int[][][] SOLUTIONS = {
            {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}},
            {{0, 1, 2}, {5, 4, 3}, {6, 7, 8}},
            {{0, 1, 2, 5}, {3, 6, 7}, {4, 8}},
            {{0, 3, 6}, {1, 4, 7}, {2, 5, 8}},
            {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}},
    };

    /** The stored path of the game that holds these cells; fails when none does. */
    static int[] storedPath(int game, java.util.List<?> cells) {
        // Copies each stored path into a boxed list so that List.equals compares it, element by
        // element and in order, with the reflected list. For example, game 1 with cells [3, 4, 5]
        // matches its second path.
        for (int[] path : SOLUTIONS[game - 1]) {
            java.util.List<Integer> list = new java.util.ArrayList<>();
            for (int cell : path) list.add(cell);
            if (list.equals(cells)) return path;
        }
        // No stored path of this game matches, so the test fails here.
        throw new AssertionError("not a stored path: " + cells);
    }

    static void idle(int millis) {
        // Runs the main-looper tasks that come due within this window, so delayed blinks, counters
        // and countdown ticks happen without real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static PlayActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and first visibility before the
        // cells are launched.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        idle(1000); // the cells are launched
        return play;
    }

    static Intent gameIntent(int game) {
        Intent intent = levelIntent(1, PlayActivity.class);
        // Game 1 keeps the bare level intent. Later games add the game number, a zero selection
        // count, a five-entry gift array and the zero-based game index, so game 3 carries index 2.
        return game == 1 ? intent : intent.putExtra(Utilities.GAME_INTENT, game).putExtra("NB_SELECTIONS_INTENT", 0)
                .putExtra("GIFTS_ARRAY_INTENT", new int[5]).putExtra("GAME_INDEX_INTENT", game - 1);
    }

    static CellGridView grid(PlayActivity play) {
        return (CellGridView) play.findViewById(R.id.play_grid);
    }

    static Quiz quiz(PlayActivity play) throws Exception {
        // mQuiz is private, so it is read by reflection. Renaming the field makes every test that
        // calls this helper fail with NoSuchFieldException.
        Field field = PlayActivity.class.getDeclaredField("mQuiz");
        field.setAccessible(true);
        return (Quiz) field.get(play);
    }

    /** A finger dragged across the cells, in order. */
    static void drag(PlayActivity play, int... cells) {
        CellGridView grid = grid(play);
        // Every event shares one timestamp as both its down time and its event time. Only the
        // points matter to the grid here.
        long time = SystemClock.uptimeMillis();
        Point start = grid.getCellCenterPoint(cells[0]);
        // The finger goes down on the first cell. The loop below then moves over every cell, the
        // first one included.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, start.x, start.y, 0));
        for (int cell : cells) {
            Point point = grid.getCellCenterPoint(cell);
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, point.x, point.y, 0));
        }
        // The lift is reported at the start point. The tests still see words found this way, for
        // example 0, 1, 2, 5 in game 3.
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, start.x, start.y, 0));
        // Gives the work posted by the gesture time to run before the caller asserts.
        idle(50);
    }

    /** Plays the game's stored solutions and returns the intent of what the app opens next. */
    static Intent solve(PlayActivity play, int game) {
        // Drags every stored path of the game, in table order.
        for (int[] path : SOLUTIONS[game - 1]) {
            drag(play, path);
        }
        // 1500 ms lets the app start the next game. When nothing is started, as at the end of
        // level one, the method returns null.
        idle(1500);
        return shadowOf(play).getNextStartedActivity();
    }

    /** Hints, powers and seconds that the closed gifts on the path give when it is found. */
    static int[] giftRewards(PlayActivity play, int[] path) {
        // Slots are [hints, powers, seconds].
        int[] rewards = new int[3];
        for (int cell : path) {
            ImageView gift = grid(play).getGiftView(cell);
            // Only gift views still visible on the path are counted.
            if (gift.getVisibility() == View.VISIBLE) {
                // The gift type is known only from the drawable resource the view was built from.
                int type = shadowOf(gift.getDrawable()).getCreatedFromResId();
                // gift0 gives 1 hint, 0 powers and 10 seconds, gift1 gives 3, 1 and 15, and any
                // other gift gives 3, 3 and 0. A path with one gift0 and one gift1 yields {4, 1,
                // 25}.
                rewards[0] += type == R.drawable.gift0 ? 1 : 3;
                rewards[1] += type == R.drawable.gift0 ? 0 : type == R.drawable.gift1 ? 1 : 3;
                rewards[2] += type == R.drawable.gift0 ? 10 : type == R.drawable.gift1 ? 15 : 0;
            }
        }
        return rewards;
    }

    static int cellBackground(PlayActivity play, int cell) {
        // Each grid child is a ViewGroup whose first child is the cell's TextView. The cell's
        // state is read from that view's background resource.
        TextView cellView = (TextView) ((ViewGroup) grid(play).getChildAt(cell)).getChildAt(0);
        return shadowOf(cellView.getBackground()).getCreatedFromResId();
    }

    static String text(PlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    static void choosePower(PlayActivity play, int row) {
        click(play, R.id.play_power);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PowersDialog);
        ((ViewGroup) dialog.findViewById(row)).getChildAt(0).performClick();
        idle(50);
    }

    @Test
    public void drawingAWordMarksItFoundAndOtherDragsAreDropped() throws Exception {
        // Game 3's stored words are {0,1,2,5}, {3,6,7} and {4,8}.
        PlayActivity play = open(gameIntent(3));
        Quiz quiz = quiz(play);

        drag(play, 0, 3); // "كأ" spells no word
        assertTrue(quiz.getFoundValues().isEmpty());
        // The first stored path, so the found list holds word index 0.
        drag(play, 0, 1, 2, 5);
        assertEquals(Arrays.asList(0), quiz.getFoundValues());
        for (int cell : SOLUTIONS[2][0]) {
            assertNotNull(quiz.getCellColor(cell));
        }
        // The first objective's label turns opaque white once its word is found.
        TextView objective = (TextView) ((ViewGroup) ((ViewGroup) play.findViewById(R.id.play_objectives)).getChildAt(0)).getChildAt(0);
        assertEquals(0xFFFFFFFF, objective.getCurrentTextColor());
        drag(play, 5, 4, 7); // starts on a found cell, so only "فد" is traced: no word
        assertEquals(1, quiz.getAllSolutionPaths().size());
        assertEquals(Arrays.asList(0, 1, 2, 5), quiz.getAllSolutionPaths().get(0).getHighlightedCellsList());

        click(play, R.id.play_replay);
        // Three drags were made, two of them spelling no word, and all three are counted as
        // selections.
        assertEquals(3, shadowOf(play).getNextStartedActivity().getIntExtra("NB_SELECTIONS_INTENT", -1));
    }

    @Test
    public void finishingAGameOpensTheNextOneWithTheLevelCounters() throws Exception {
        PlayActivity game1 = open(gameIntent(1));
        // Three drags solve game 1, so the next game is 2 and carries a selection count of 3.
        Intent next = solve(game1, 1);
        assertEquals(2, next.getIntExtra(Utilities.GAME_INTENT, 0));
        assertEquals(3, next.getIntExtra("NB_SELECTIONS_INTENT", -1));

        PlayActivity game2 = open(next);
        assertEquals("ب", quiz(game2).getCellValue(0));
        // After one finished game of the level, the second score box is checked and the third is
        // not.
        assertTrue(((CheckBox) game2.findViewById(R.id.myscore2)).isChecked());
        assertFalse(((CheckBox) game2.findViewById(R.id.myscore3)).isChecked());
    }

    @Test
    public void finishingLevelOneShowsTheResultAndOpensLevelTwo() throws Exception {
        Intent intent = gameIntent(1);
        for (int game = 1; game <= 5; game++) {
            // Each pass opens the intent the previous game started, so games 1 to 5 chain one into
            // the next.
            PlayActivity play = open(intent);
            assertEquals(game, play.getIntent().getIntExtra(Utilities.GAME_INTENT, 0));
            intent = solve(play, game);
            if (game == 5) {
                // The last game starts no activity. It shows the level dialog instead.
                assertNull(intent);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue("" + dialog, dialog instanceof LevelDialog && dialog.isShowing());
                // The expected text is built by substituting into the format string, the same way
                // the percent placeholder is built on the next line.
                assertEquals(play.getString(R.string.LEVEL_NUMBER).replace("%d", "1"), ((TextView) dialog.findViewById(R.id.level_dialog_level)).getText().toString());
                assertEquals(play.getString(R.string.LEVEL_ACCURACY).replace("%d%%", "100%"), ((TextView) dialog.findViewById(R.id.level_dialog_accuracy)).getText().toString());
                ViewGroup stars = (ViewGroup) dialog.findViewById(R.id.level_dialog_stars);
                assertEquals(R.drawable.level_small_star_on, shadowOf(((ImageView) stars.getChildAt(0)).getDrawable()).getCreatedFromResId());
                dialog.findViewById(R.id.level_dialog_button).performClick();
                assertTrue(play.isFinishing());
            }
        }
        // Waits for the saved preferences before the level and the statistics are read back.
        waitForSavedPreferences();
        assertEquals(2, Utilities.getCurrentActiveLevel());
        // Every drag in the level spelled a stored word, so accuracy is exactly 1.
        assertEquals(1f, Utilities.getLevelStatistics(1).getAccuracy(), 0f);

        // A fresh home screen must show level 1 done with its first star on and level 2 active.
        // Tapping level 2 must open the continuous bonus game.
        PathActivity home = Robolectric.buildActivity(PathActivity.class).setup().get();
        StagesRecyclerView stages = HomeScreenTest.stages(home);
        assertEquals(R.drawable.path_level_button_done_clock, HomeScreenTest.levelBackground(stages, 1));
        ImageView firstStar = stages.getStageViewHolder(1).getLevelsStars()[0][0];
        assertEquals(R.drawable.level_small_star_on, shadowOf(firstStar.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.path_level_button_on_clock, HomeScreenTest.levelBackground(stages, 2));
        stages.getStageViewHolder(1).getLevelsNumbers()[1].performClick();
        assertEquals("com.selvoza.bayaan.ui.activity.ContinousBonusGameActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hintSpendsOneAndBlinksTheFirstCellOfAnUnfoundWord() throws Exception {
        PlayActivity play = open(gameIntent(3));
        // One hint moves the stock from 1000 to 999. It lights cell 0, the first cell of the first
        // unfound word {0,1,2,5}.
        click(play, R.id.play_hint);
        assertEquals(999, Utilities.getRemainingHints());
        assertEquals("+999", text(play, R.id.play_remaining_hints));
        assertEquals(R.drawable.hint_cell, cellBackground(play, 0));

        // Empties the stock. A hint clicked at zero leaves the count at 0.
        Utilities.addHints(-999);
        click(play, R.id.play_hint);
        assertEquals(0, Utilities.getRemainingHints());
    }

    @Test
    public void powersSpendTheirCostAndShowCells() throws Exception {
        PlayActivity play = open(gameIntent(3));
        // Buying the starts of the solutions costs 3 (1000 to 997) and closes the dialog.
        choosePower(play, R.id.dialog_powers_solutions_starts_tr);
        assertEquals(997, Utilities.getRemainingPowers());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One solution costs another 3, reaching 994.
        choosePower(play, R.id.dialog_powers_one_solution_tr);
        assertEquals(994, Utilities.getRemainingPowers());
        // 400 ms lets the first blink round light cell 0.
        idle(400);
        assertEquals(R.drawable.hint_cell, cellBackground(play, 0));
        idle(2000); // the later rounds only turn the cells off again
        assertEquals(R.drawable.cell, cellBackground(play, 0));
        // All the solutions cost 7, from 994 to 987.
        choosePower(play, R.id.dialog_powers_all_solutions_tr);
        assertEquals(987, Utilities.getRemainingPowers());
        assertEquals("+987", text(play, R.id.play_remaining_powers));

        // Unlocking the level is refused at 987 powers. A toast appears, nothing is spent, and the
        // dialog stays open.
        choosePower(play, R.id.dialog_powers_unlock_level_tr);
        assertEquals("Insufficient powers !", ShadowToast.getTextOfLatestToast());
        assertEquals(987, Utilities.getRemainingPowers());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Utilities.addPowers(2000);
        // With 2987 powers, the unlock spends 2000. It makes level 2 active and finishes the
        // screen.
        choosePower(play, R.id.dialog_powers_unlock_level_tr);
        assertEquals(987, Utilities.getRemainingPowers());
        assertEquals(2, Utilities.getCurrentActiveLevel());
        assertTrue(play.isFinishing());
    }

    @Test
    public void replayRestartsTheSameGridAndHomeLeaves() throws Exception {
        PlayActivity play = open(gameIntent(3));
        // One word is found before the replay, so the test can check that the replay starts with
        // nothing found.
        drag(play, 0, 1, 2, 5);
        click(play, R.id.play_replay);
        Intent replay = shadowOf(play).getNextStartedActivity();
        assertTrue(play.isFinishing());
        assertEquals(3, replay.getIntExtra(Utilities.GAME_INTENT, 0));
        assertEquals(0, replay.getIntExtra("PREV_NB_SELECTIONS_INTENT", -1));

        PlayActivity again = open(replay);
        // The replayed game has the same cell letters in the same order, and no word is carried
        // over as found.
        assertEquals(Arrays.asList(quiz(play).getCells()), Arrays.asList(quiz(again).getCells()));
        assertTrue(quiz(again).getFoundValues().isEmpty());
        click(again, R.id.play_home_button);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aWordThroughAGiftOpensItAndAddsItsRewards() throws Exception {
        // Every one of the five gift slots is set to 2, so some closed gifts are on the board.
        Intent intent = gameIntent(3).putExtra("GIFTS_ARRAY_INTENT", new int[]{2, 2, 2, 2, 2});
        PlayActivity play = open(intent);
        int[] path = null;
        int hints = 0;
        int powers = 0;
        // Keeps the first stored path with any closed gift. Every gift type gives at least one
        // hint, so a positive hint count marks a gift.
        for (int[] solution : SOLUTIONS[2]) {
            int[] rewards = giftRewards(play, solution);
            int pathHints = rewards[0];
            int pathPowers = rewards[1];
            if (path == null && pathHints > 0) {
                path = solution;
                hints = pathHints;
                powers = pathPowers;
            }
        }
        assertNotNull(path);
        drag(play, path);
        // 2000 ms lets the hint counter count up to 1000 plus the gift's hints.
        idle(2000);
        assertEquals("+" + (1000 + hints), text(play, R.id.play_remaining_hints));
        int opened = 0;
        // The last gift still visible on the path must now show one of the open drawables.
        for (int cell : path) {
            ImageView gift = grid(play).getGiftView(cell);
            if (gift.getVisibility() == View.VISIBLE) {
                opened = shadowOf(gift.getDrawable()).getCreatedFromResId();
            }
        }
        assertTrue(Arrays.asList(R.drawable.gift0_open, R.drawable.gift1_open, R.drawable.gift2_open).contains(opened));

        // Dragging all the stored paths, the found one included, must still open the next game.
        // The stored totals must equal the starting stock plus the chosen path's gifts.
        assertNotNull(solve(play, 3));
        assertEquals(1000 + hints, Utilities.getRemainingHints());
        assertEquals(1000 + powers, Utilities.getRemainingPowers());
    }

    @Test
    public void aWordFoundOffItsStoredPathMakesHintAndOneSolutionOfferAReplay() throws Exception {
        PlayActivity play = open(gameIntent(5));
        // Word 0 is found here, so the hint below gets the replay dialog.
        drag(play, 3, 6, 7); // "نور" along other cells than its stored path
        assertEquals(Arrays.asList(0), quiz(play).getFoundValues());

        click(play, R.id.play_hint);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImpossibleSolutionDialog && dialog.isShowing());
        // The hint is spent even though only the dialog is shown.
        assertEquals(999, Utilities.getRemainingHints());
        dialog.findViewById(R.id.simple_dialog_replay_btn).performClick();
        Intent replay = shadowOf(play).getNextStartedActivity();
        // The replay carries the HINT runnable. Reopening spends a second hint, so the count falls
        // to 998.
        assertEquals(RunnableEnum.HINT, replay.getSerializableExtra("RESET_RUNNABLE_INTENT"));
        PlayActivity again = open(replay);
        assertEquals(998, Utilities.getRemainingHints());

        drag(again, 3, 6, 7);
        // The one-solution power meets the same found-elsewhere word and offers a replay that
        // carries SHOW_SOLUTION.
        choosePower(again, R.id.dialog_powers_one_solution_tr);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImpossibleSolutionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_dialog_replay_btn).performClick();
        assertEquals(RunnableEnum.SHOW_SOLUTION, shadowOf(again).getNextStartedActivity().getSerializableExtra("RESET_RUNNABLE_INTENT"));
    }

    @Test
    public void gamesOneAndTwoShowOneSolutionByThemselves() throws Exception {
        PlayActivity play = open(gameIntent(1));
        // Opening game 1 already spent 3 powers on its own.
        assertEquals(997, Utilities.getRemainingPowers());
        // The cells shown as a solution are private to the grid, so they are read by reflection.
        // storedPath checks that they form one of the game's stored words.
        Field shown = CellGridView.class.getDeclaredField("mShowSolutionCells");
        shown.setAccessible(true);
        java.util.List<?> first = (java.util.List<?>) shown.get(grid(play));
        int[] firstPath = storedPath(1, first);
        drag(play, firstPath);
        // Drawing the shown word spends another 3 powers and shows a different stored path.
        assertEquals(994, Utilities.getRemainingPowers());
        java.util.List<?> second = (java.util.List<?>) shown.get(grid(play));
        storedPath(1, second);
        assertFalse(second.equals(first));
    }
}
