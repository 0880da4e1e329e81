/*
 * Checks the two equation powers of the play screen. The game power shows the equation of the
 * traced path for the current game and its replays, and the level power shows it for every later
 * game of the level. touch and lift drive the grid with raw touch events and read back the
 * equation text. The start count of 1000 powers drops by one for the game power and by three for
 * the level power.
 */
package com.selvoza.bayaan;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvoza.bayaan.ui.activity.PlayActivity;
import com.selvoza.bayaan.ui.view.CellGridView;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Test;

import static com.selvoza.bayaan.PlayLevelOneTest.gameIntent;
import static com.selvoza.bayaan.PlayLevelOneTest.grid;
import static com.selvoza.bayaan.PlayLevelOneTest.open;
import static com.selvoza.bayaan.PlayLevelOneTest.solve;
import static org.junit.Assert.assertEquals;

public class EquationPowersTest extends AppTestSupport {

    /** Moves a finger that stays down over the cells, and returns the equation shown. */
    static String touch(PlayActivity play, int... cells) {
        CellGridView grid = grid(play);
        long time = SystemClock.uptimeMillis();
        // Only ACTION_MOVE events are sent, each at a cell's center with the same down time and no
        // ACTION_DOWN first.
        for (int cell : cells) {
            Point point = grid.getCellCenterPoint(cell);
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, point.x, point.y, 0));
        }
        TextView equation = (TextView) play.findViewById(R.id.play_equation);
        // null stands for a hidden equation, so a test can tell that no power is active apart from
        // any text.
        return equation.getVisibility() == View.VISIBLE ? equation.getText().toString() : null;
    }

    static void lift(PlayActivity play) {
        grid(play).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void gameEquationFollowsThePathForTheGameAndItsReplays() {
        PlayActivity play = open(gameIntent(3));
        assertEquals(null, touch(play, 0, 1));
        lift(play);
        PlayLevelOneTest.choosePower(play, R.id.dialog_powers_game_equation_tr);
        assertEquals(999, Utilities.getRemainingPowers());

        // Each added cell extends the word on the left and adds its letter to the sum on the
        // right; moving back to cell 1 shortens both again.
        assertEquals("ك = ك", touch(play, 0));
        assertEquals("كت = ت + ك", touch(play, 1));
        assertEquals("كتا = ا + ت + ك", touch(play, 2));
        assertEquals("كت = ت + ك", touch(play, 1)); // back along the path
        lift(play);

        click(play, R.id.play_replay);
        PlayActivity replay = open(org.robolectric.Shadows.shadowOf(play).getNextStartedActivity());
        assertEquals("ك = ك", touch(replay, 0));
        lift(replay);

        // The game power ends once the game is solved: the next game shows no equation.
        Intent next = solve(replay, 3);
        assertEquals(null, touch(open(next), 0));
    }

    @Test
    public void levelEquationLastsForTheRestOfTheLevel() {
        PlayActivity play = open(gameIntent(3));
        PlayLevelOneTest.choosePower(play, R.id.dialog_powers_level_equation_tr);
        assertEquals(997, Utilities.getRemainingPowers());
        assertEquals("ك = ك", touch(play, 0));
        lift(play);

        PlayActivity game4 = open(solve(play, 3));
        assertEquals("ع = ع", touch(game4, 0));
        lift(game4);
        PlayActivity game5 = open(solve(game4, 4));
        assertEquals("نو = و + ن", touch(game5, 0, 1));
    }
}
