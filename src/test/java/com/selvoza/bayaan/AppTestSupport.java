package com.selvoza.bayaan;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.selvoza.bayaan.db.DBHelper;
import com.selvoza.bayaan.utils.Utilities;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;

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
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Waits for the preferences that PlayDAO writes on background threads. */
    protected static void waitForSavedPreferences() throws InterruptedException {
        Thread.sleep(300);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }
}
