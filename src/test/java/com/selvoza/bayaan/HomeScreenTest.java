/*
 * Checks the home screen and the settings screen reached from it: the stage list, the quit prompt,
 * the help and counter dialogs, resetting progress, switching language and the privacy link.
 * levelBackground and stages read the drawable resource behind a level button through
 * Robolectric's shadows, which is how the tests tell the active level from locked ones.
 * STAGE_TITLES_AR holds the eight stage titles expected in Arabic, indexed by stage number minus
 * one.
 */
package com.selvoza.bayaan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoza.bayaan.ui.activity.PathActivity;
import com.selvoza.bayaan.ui.activity.SettingsActivity;
import com.selvoza.bayaan.ui.adapter.RecyclerViewAdapter;
import com.selvoza.bayaan.ui.dialog.HelpDialog;
import com.selvoza.bayaan.ui.dialog.RemainingHintsDialog;
import com.selvoza.bayaan.ui.dialog.RemainingPowersDialog;
import com.selvoza.bayaan.ui.view.StagesRecyclerView;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends AppTestSupport {

    static final String[] STAGE_TITLES_AR = {"الخطوات الأولى", "البيت", "الطبيعة", "المدرسة", "المدينة", "المشاعر", "الرحلات", "الإتقان"};

    static int levelBackground(StagesRecyclerView stages, int level) {
        // The button sits in its stage's row at index (level - 1) % 5; level 7, for example, is
        // the second button of its stage's holder.
        RecyclerViewAdapter.StageViewHolder holder = stages.getStageViewHolder(Utilities.getStageFromLevel(level));
        // getCreatedFromResId gives the resource id the background drawable was loaded from, so it
        // can be compared with R.drawable constants.
        return shadowOf(holder.getLevelsNumbers()[(level - 1) % 5].getBackground()).getCreatedFromResId();
    }

    static StagesRecyclerView stages(PathActivity home) {
        return (StagesRecyclerView) home.findViewById(R.id.path_recycler_view);
    }

    @Test
    public void startListsEightStagesOfFiveLevelsWithLevelOneActive() {
        PathActivity home = Robolectric.buildActivity(PathActivity.class).setup().get();
        StagesRecyclerView stages = stages(home);

        assertEquals(8, stages.getAdapter().getItemCount());
        // Stage s holds levels 5(s-1)+1 to 5s, so stage 8 ends at level 40; on a fresh install
        // only level 1 has the active background.
        for (int stage = 1; stage <= 8; stage++) {
            RecyclerViewAdapter.StageViewHolder holder = stages.getStageViewHolder(stage);
            assertEquals(STAGE_TITLES_AR[stage - 1], holder.getStageTitle().getText().toString());
            for (int i = 0; i < 5; i++) {
                int level = (stage - 1) * 5 + i + 1;
                assertEquals("" + level, holder.getLevelsNumbers()[i].getText().toString());
                assertEquals(level == 1 ? R.drawable.path_level_button_on_clock : R.drawable.path_level_button_off,
                        levelBackground(stages, level));
            }
        }
        // Both counters start at 1000 and are shown with a plus sign.
        assertEquals("+1000", ((TextView) home.findViewById(R.id.path_remaining_hints)).getText().toString());
        assertEquals("+1000", ((TextView) home.findViewById(R.id.path_remaining_powers)).getText().toString());
    }

    @Test
    public void backAsksToQuitAndYesFinishes() {
        PathActivity home = Robolectric.buildActivity(PathActivity.class).setup().get();
        home.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.quit_game_msg), shadowOf(dialog).getMessage().toString());
        // The prompt alone doesn't end the activity; only the positive button followed by running
        // the main looper does.
        assertTrue(!home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void helpAndCounterButtonsOpenTheirDialogs() {
        PathActivity home = Robolectric.buildActivity(PathActivity.class).setup().get();

        click(home, R.id.path_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        // The help pager holds five pages, and each counter dialog names the current count of
        // 1000.
        assertEquals(5, ((ViewPager) help.findViewById(R.id.help_dialog_pager)).getAdapter().getCount());

        click(home, R.id.path_hint);
        Dialog hints = ShadowDialog.getLatestDialog();
        assertTrue(hints instanceof RemainingHintsDialog);
        assertTrue(((TextView) hints.findViewById(R.id.simple_dialog_msg)).getText().toString().contains("1000"));

        click(home, R.id.path_power);
        Dialog powers = ShadowDialog.getLatestDialog();
        assertTrue(powers instanceof RemainingPowersDialog);
        assertTrue(((TextView) powers.findViewById(R.id.simple_dialog_msg)).getText().toString().contains("1000"));
    }

    @Test
    public void resetFromSettingsBringsProgressBackToLevelOne() throws Exception {
        ActivityController<PathActivity> controller = Robolectric.buildActivity(PathActivity.class).setup();
        // Progress moves to level 3 after the home screen is built, and the wait lets the saved
        // preference land before settings are opened.
        Utilities.advanceToLevel(3);
        waitForSavedPreferences();
        PathActivity home = controller.get();
        RecyclerViewAdapter adapterBefore = stages(home).getAdapter();

        click(home, R.id.path_settings);
        // The settings button starts SettingsActivity; the test builds that activity itself from
        // the recorded intent.
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // Pausing home reproduces leaving it for the settings screen.
        controller.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        click(settings, R.id.reset_game_txv);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.RESET_GAME_MSG), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Utilities.getCurrentActiveLevel());

        controller.resume();
        StagesRecyclerView stages = stages(home);
        ShadowLooper.idleMainLooper();
        // On resume the list gets a new adapter, and level 1 is active again while level 3 is
        // locked.
        assertNotSame(adapterBefore, stages.getAdapter());
        assertEquals(R.drawable.path_level_button_on_clock, levelBackground(stages, 1));
        assertEquals(R.drawable.path_level_button_off, levelBackground(stages, 3));
    }

    @Test
    public void aLevelButtonBoundAgainToALockedLevelDoesNotPulse() {
        Context context = RuntimeEnvironment.getApplication();
        Utilities.setContext(context);
        // The adapter is driven directly, without a RecyclerView, on the application context set
        // in Utilities.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(Utilities.getAllStages());
        TextView button = new TextView(context);
        ImageView[] stars = {new ImageView(context), new ImageView(context), new ImageView(context)};
        adapter.refreshLevel(button, stars, 1, 1);
        // The active level's button is reused for locked level 6 before its pulse starts, a second
        // later. Nothing is left to start it (running a pulse would keep the looper busy for good).
        adapter.refreshLevel(button, stars, 6, 1);
        // Duration.ZERO means the main looper has no task queued, so no pulse start is left
        // pending after the second binding.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertNull(button.getAnimation());
    }

    @Test
    public void choosingALanguageRestartsTheHomeScreenInIt() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Choosing English saves the language and restarts the home screen with
        // FLAG_ACTIVITY_CLEAR_TASK, so no screen in the old language stays behind.
        click(settings, R.id.radio_button_en);
        waitForSavedPreferences();
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(PathActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Building from the restart intent shows stage 1 with an English title and label.
        PathActivity english = Robolectric.buildActivity(PathActivity.class, restart).setup().get();
        RecyclerViewAdapter.StageViewHolder stage1 = stages(english).getStageViewHolder(1);
        assertEquals("First steps", stage1.getStageTitle().getText().toString());
        assertEquals("Stage", stage1.getStageLabel().getText().toString());

        // Switching back to Arabic restores the Arabic title and label.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.radio_button_ar);
        waitForSavedPreferences();
        PathActivity arabic = Robolectric.buildActivity(PathActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        stage1 = stages(arabic).getStageViewHolder(1);
        assertEquals(STAGE_TITLES_AR[0], stage1.getStageTitle().getText().toString());
        assertEquals("المرحلة", stage1.getStageLabel().getText().toString());
    }

    @Test
    public void privacyLineOpensThePolicyPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.privacy_txv);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the end of the link is checked: an ACTION_VIEW intent for the policy page.
        assertTrue(intent.getDataString().endsWith("/privacy-policy.html"));
    }
}
