/*
 * Checks two things the home screen does when it comes back after a completed level. It grants
 * hints and powers once a stage's third level is won with top statistics, and it asks for a rating
 * after enough played games. Each test sets Utilities' state directly and builds PathActivity,
 * then reads counters, dialogs and started intents.
 */
package com.selvoza.bayaan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.selvoza.bayaan.model.LevelStatistics;
import com.selvoza.bayaan.ui.activity.PathActivity;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static com.selvoza.bayaan.PlayLevelOneTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeRewardsTest extends AppTestSupport {

    /** What PlayActivity leaves behind when a level is completed after some played games. */
    static void completeLevel(int games) {
        for (int i = 0; i < games; i++) {
            Utilities.incrementNbPlayedGamesSinceLastRateMessage(null);
        }
        Utilities.setNewLevelCompleted(true);
        Utilities.advanceCurrentActiveLevel();
    }

    static android.support.v7.app.AlertDialog rateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields null when the newest dialog is of another type or was already closed, so a test
        // can assert that no prompt appeared.
        return dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing()
                ? (android.support.v7.app.AlertDialog) dialog : null;
    }

    @Test
    public void thirdThreeStarLevelOfAStageAddsThreeHintsAndThreePowers() throws Exception {
        OtherScreensTest.started();
        for (int level = 1; level <= 3; level++) {
            // The same top statistics are stored for each of levels 1 to 3.
            Utilities.putLevelStatistics(level, new LevelStatistics(1f, 1f));
        }
        Utilities.advanceToLevel(3);
        waitForSavedPreferences();
        // Frames come only as the clock moves, so the active level's endless pulse can't hold the looper.
        ShadowChoreographer.setPaused(true);
        ActivityController<PathActivity> controller = Robolectric.buildActivity(PathActivity.class).setup();
        PathActivity home = controller.get();
        idle(20);
        // Pausing and resuming around completeLevel reproduces leaving the home screen to play and
        // coming back.
        controller.pause(); // level 3 is played
        completeLevel(0);
        controller.resume();
        // Right after resume nothing is granted yet; the reward waits for the completion
        // animation.
        assertEquals(1000, Utilities.getRemainingHints());
        // Sixty steps of 16 ms move the clock 960 ms in all.
        for (int frame = 0; frame < 60; frame++) {
            idle(16); // the completion animation of level 3, then the reward starts
        }
        assertEquals(1003, Utilities.getRemainingHints());
        assertEquals(1003, Utilities.getRemainingPowers());
        assertNotNull(home.findViewById(R.id.path_star_center).getAnimation());
        waitForSavedPreferences();
        // The grant is also written through PlayDAO, so a fresh reader sees 1003 once the save
        // thread is done.
        assertEquals(1003, new com.selvoza.bayaan.dao.PlayDAO(home).loadHints());
    }

    @Test
    public void rateMessageComesAfterEnoughGamesAndNeverAfterNever() throws Exception {
        OtherScreensTest.started();
        completeLevel(9);
        Robolectric.buildActivity(PathActivity.class).setup();
        // Nine games are one short of the threshold, so no prompt shows.
        assertNull(rateDialog());

        completeLevel(1);
        PathActivity home = Robolectric.buildActivity(PathActivity.class).setup().get();
        android.support.v7.app.AlertDialog dialog = rateDialog();
        assertEquals(home.getString(R.string.RATE_APP_MSG), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        OtherScreensTest.assertStoreIntent(shadowOf(home).getNextStartedActivity());

        dialog.dismiss();
        // After the prompt was answered with the positive button, one more completed level brings
        // no new prompt.
        completeLevel(1);
        Robolectric.buildActivity(PathActivity.class).setup();
        assertNull(rateDialog());
    }

    @Test
    public void neverStopsTheRateMessage() throws Exception {
        OtherScreensTest.started();
        completeLevel(10);
        Robolectric.buildActivity(PathActivity.class).setup();
        android.support.v7.app.AlertDialog dialog = rateDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        // The negative button closes the prompt, and even twenty further games don't bring it
        // back.
        assertFalse(dialog.isShowing());

        completeLevel(20);
        Robolectric.buildActivity(PathActivity.class).setup();
        assertNull(rateDialog());
    }
}
