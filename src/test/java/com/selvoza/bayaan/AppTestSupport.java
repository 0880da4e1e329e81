package com.selvoza.bayaan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvoza.bayaan.dao.PlayDAO;
import com.selvoza.bayaan.db.DBHelper;
import com.selvoza.bayaan.ui.activity.PlayActivity;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Base of the app's tests: each test starts as a fresh install (the app's static state is cleared, since
 * Robolectric keeps classes loaded between tests) with the storage permission granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h1600dp")
public abstract class AppTestSupport {

    @Before
    public void freshInstall() throws Exception {
        DBHelper.closeHelper();
        setStatic(DBHelper.class, "dbHelper", null);
        for (String dao : new String[]{"sGameDAO", "sSolutionDAO", "sPlayDAO"}) {
            setStatic(Utilities.class, dao, null);
        }
        setStatic(Utilities.class, "sNbStages", -1);
        setStatic(Utilities.class, "sLastPlayedLevel", -1);
        setStatic(Utilities.class, "sNewLevelCompleted", false);
        setStatic(Utilities.class, "sClearAllStages", false);
        setStatic(Utilities.class, "sNbPlayedGamesSinceLastRateMessage", 0);
        for (String cache : new String[]{"sStageMap", "sLevelMap"}) {
            Field field = Utilities.class.getDeclaredField(cache);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits until PlayDAO's save thread has written every preference queued so far. */
    protected static void waitForSavedPreferences() throws InterruptedException {
        try {
            Field saveExecutor = PlayDAO.class.getDeclaredField("SAVE_EXECUTOR");
            saveExecutor.setAccessible(true);
            ((ExecutorService) saveExecutor.get(null)).submit(new Runnable() {
                public void run() {
                }
            }).get();
        } catch (ReflectiveOperationException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The intent that a level button starts (RecyclerViewAdapter calls Utilities.startLevel). The home
     * screen itself is left out: its active level button pulses forever, and Robolectric's animation
     * runner would then never let the main looper idle.
     */
    protected static <T extends PlayActivity> Intent levelIntent(int level, Class<T> activityClass) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Utilities.setContext(launcher);
        Utilities.startLevel(launcher, level, activityClass);
        return Shadows.shadowOf(launcher).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
