/*
 * Checks the remaining screens and data helpers: general settings, the rate, purchase and
 * start-level dialogs, stored online scores and their ranks, the saved score, random quiz building
 * and level numbers. started gives Utilities an activity as its context, and every test but the
 * general settings one calls it first. assertStoreIntent is shared with HomeRewardsTest to
 * recognise the app's store page.
 */
package com.selvoza.bayaan;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoza.bayaan.dao.GameDAO;
import com.selvoza.bayaan.dao.OnlineScoreDAO;
import com.selvoza.bayaan.dao.PlayDAO;
import com.selvoza.bayaan.model.OnlineScore;
import com.selvoza.bayaan.model.Quiz;
import com.selvoza.bayaan.model.QuizObject;
import com.selvoza.bayaan.model.ScoreRank;
import com.selvoza.bayaan.ui.activity.GeneralSettingsActivity;
import com.selvoza.bayaan.ui.dialog.HelpDialog;
import com.selvoza.bayaan.ui.dialog.PurchaseDialog;
import com.selvoza.bayaan.ui.dialog.RateDialog;
import com.selvoza.bayaan.ui.dialog.StartLevelDialog;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.selvoza.bayaan.PlayLevelOneTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends AppTestSupport {

    static Activity started() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utilities.setContext(activity);
        return activity;
    }

    static void assertStoreIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market scheme with the app's package id.
        assertEquals("market://details?id=com.selvoza.bayaan", intent.getDataString());
    }

    @Test
    public void generalSettingsSaveTheSoundAndOfferContactHelpRateAndSignOut() throws Exception {
        PreferenceActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        CheckBoxPreference sound = (CheckBoxPreference) settings.findPreference("soundEnabled");
        assertTrue(sound.isChecked());
        // Items are clicked by position in the root screen: 0 sound, 1 help, 2 rate, 3 contact, 4
        // sign out, as the assertions below show.
        screen.onItemClick(null, null, 0, 0);
        // Toggling the checkbox updates Utilities at once, while the stored value can only be read
        // back after the save thread has run.
        assertFalse(Utilities.isSoundEnabled());
        waitForSavedPreferences();
        assertFalse(new PlayDAO(settings).loadSoundEnabled());

        screen.onItemClick(null, null, 3, 0);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));

        screen.onItemClick(null, null, 1, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        screen.onItemClick(null, null, 2, 0);
        assertStoreIntent(shadowOf(settings).getNextStartedActivity());
        screen.onItemClick(null, null, 4, 0);
        // The last item closes the settings screen.
        assertTrue(settings.isFinishing());
    }

    /** Opens a RateDialog, taps one of its buttons and checks that the dialog closed. */
    static void tapRateDialog(Activity activity, int button) throws InterruptedException {
        // A new dialog is made on each call, so each button is tried on a freshly shown one.
        RateDialog dialog = new RateDialog(activity);
        dialog.show();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // Waiting lets a button's stored choice be read back through a new PlayDAO.
        waitForSavedPreferences();
    }

    @Test
    public void rateDialogRatesOrCloses() throws Exception {
        Activity activity = started();
        tapRateDialog(activity, R.id.rate_dialog_later_button);
        // Later leaves never-rate off, never turns it on, and rate opens the store page.
        assertFalse(new PlayDAO(activity).loadNeverRate());
        tapRateDialog(activity, R.id.rate_dialog_never_button);
        assertTrue(new PlayDAO(activity).loadNeverRate());
        tapRateDialog(activity, R.id.rate_dialog_rate_button);
        assertStoreIntent(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseDialogOnlyGrantsTheOfferThatThePriceRuleAccepts() {
        Activity activity = started();
        PurchaseDialog dialog = new PurchaseDialog(activity);
        dialog.show();
        // The first child of offers 1 and 2 is tapped; each time a failure toast shows, neither
        // counter moves from 1000 and the dialog stays open.
        for (int offer : new int[]{R.id.purchase_dialog_offer1, R.id.purchase_dialog_offer2}) {
            ((ViewGroup) dialog.findViewById(offer)).getChildAt(0).performClick();
            assertEquals("Purchase Failed !", ShadowToast.getTextOfLatestToast());
            assertEquals(1000, Utilities.getRemainingHints());
            assertEquals(1000, Utilities.getRemainingPowers());
            assertTrue(dialog.isShowing());
        }
        ((ViewGroup) dialog.findViewById(R.id.purchase_dialog_offer3)).getChildAt(1).performClick();
        // The second child of offer 3 adds 500 hints and 300 powers and closes the dialog.
        assertEquals(1500, Utilities.getRemainingHints());
        assertEquals(1300, Utilities.getRemainingPowers());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startLevelDialogShowsTheLevelAndItsButtonRunsTheListener() {
        Activity activity = started();
        final boolean[] clicked = {false};
        StartLevelDialog dialog = new StartLevelDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        }, 7);
        dialog.show();
        assertEquals("7", ((TextView) dialog.findViewById(R.id.start_level_dialog_level)).getText().toString());
        // Level 7 shows its number, the year text 3400 BC and the event text that Utilities gives
        // for it.
        assertEquals("3400 BC", ((TextView) dialog.findViewById(R.id.start_level_dialog_year)).getText().toString());
        assertEquals(Utilities.getLevelEvent(7), ((TextView) dialog.findViewById(R.id.start_level_dialog_event)).getText().toString());
        // Tapping the start button both runs the listener and closes the dialog.
        dialog.findViewById(R.id.start_level_dialog_button).performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }

    static OnlineScore score(String user, int points) {
        OnlineScore score = new OnlineScore();
        score.setUserName(user);
        score.setScore(points);
        return score;
    }

    @Test
    public void scoresAreStoredCountedRankedAndCleared() {
        Activity activity = started();
        OnlineScoreDAO scores = new OnlineScoreDAO(activity);
        scores.addScore(score("ali", 5999));
        // A score without a user name is stored as well.
        scores.addScore(score(null, 6000));
        assertEquals(2, scores.getScoresCount());
        List<OnlineScore> all = scores.getAllScores();
        // In this run getAllScores returns the two scores in the order added.
        assertEquals("ali", all.get(0).getUserName());
        assertEquals(6000, all.get(1).getScore());
        scores.deleteAll();
        assertEquals(0, scores.getScoresCount());

        // Each sample sits at or just below a rank border. 5999 is still Silver with top 6000,
        // while 6000 is gold with top 12000, so a rank's maximum is the first score outside it. -5
        // still falls in Bronze.
        String[] names = {"Bronze", "Silver", "gold", "Platinum", "Diamond", "Master", "Challenger"};
        int[] maxima = {2000, 6000, 12000, 24000, 48000, 96000, 200000};
        int[] samples = {-5, 5999, 6000, 23999, 24000, 95999, 96000};
        for (int i = 0; i < samples.length; i++) {
            ScoreRank rank = new ScoreRank(score("u", samples[i]));
            assertEquals(names[i], rank.getRankName());
            assertEquals(maxima[i], rank.getRankMax());
        }

        // The saved score is 0 on a fresh install and reads back what setScore wrote.
        assertEquals(0, Utilities.getScore(activity));
        Utilities.setScore(activity, 4321);
        assertEquals(4321, Utilities.getScore(activity));
    }

    @Test
    public void randomQuizArraysAndStoredLevelNumbers() {
        Activity activity = started();
        Utilities pools = new Utilities();
        Set<String> dictionary = new HashSet<>();
        // The dictionary is the first word list of each of the seven pools.
        for (List<String[]> pool : Arrays.asList(pools.mSum_synonym2, pools.mSum_synonym3, pools.mSum_synonym4,
                pools.mSum_synonym5, pools.mSum_synonym6, pools.mSum_synonym7, pools.mSum_synonym8)) {
            dictionary.addAll(Arrays.asList(pool.get(0)));
        }
        for (int size : new int[]{3, 6, 7}) {
            // Five quizzes are made for each size, checked for sizes 3, 6 and 7.
            QuizObject[] quizzes = Quiz.createRandomArrayQuiz(size);
            assertEquals(5, quizzes.length);
            for (QuizObject quiz : quizzes) {
                assertNotNull(quiz);
                StringBuilder letters = new StringBuilder();
                for (String word : quiz.getSums()) {
                    assertTrue(word, dictionary.contains(word));
                    letters.append(word);
                }
                // Every cell letter must occur in the quiz's words, and the cell count equals
                // their total length: words of 3 and 4 letters give 7 cells.
                for (String cell : quiz.getCells()) {
                    assertNotNull(cell);
                    assertTrue(letters.indexOf(cell) >= 0);
                }
                int total = 0;
                for (String word : quiz.getSums()) total += word.length();
                assertEquals(quiz.getCells().length, total);
            }
        }
        // GameDAO gives 1, 3 and 5 as the level numbers for 1.
        assertArrayEquals(new int[]{1, 3, 5}, new GameDAO(activity).getLevelNumbers(1));
        int[] numbers = Utilities.getRandomNumbersByLevel(7);
        int level = numbers[0];
        // The first random number is a multiple of 5 from 55 to 100, and the others follow from
        // it: for 60 the array is 60, 67, 120.
        assertTrue(level >= 55 && level <= 100 && level % 5 == 0);
        assertArrayEquals(new int[]{level, level + 7, level * 2}, numbers);
    }
}
