/*
 * Base class for app tests under Robolectric. Before each test, newProcess resets Utils' static
 * fields to the state of a freshly started process. It does not touch the "crsave" preferences, so
 * a test can write a save and then start the game. Helpers start a MainActivity, advance the
 * paused main looper by simulated seconds, and list entry ids.
 */
package com.calvevel.crisisresponse;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvevel.crisisresponse.Models.DBEntry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: each test starts as a new process would, with Utils' static state empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void newProcess() {
        Utils.setSharedPreferences(null);
        // The previous helper is closed to release its database before the reference is dropped.
        if (Utils.getDbHelper() != null)
            Utils.getDbHelper().close();
        Utils.setDbHelper(null);
        Utils.setMainActivity(null);
        Utils.setMainActivityIsDisplayed(false);
        Utils.getDisplayedChatEntries().clear();
        Utils.getDisplayedResponses().clear();
        // Reply waits run at once on the calling thread; their real sleep still passes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static SharedPreferences save() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("crsave", Context.MODE_PRIVATE);
    }

    static ActivityController<MainActivity> startGame() {
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void waitSeconds(int seconds) {
        // idleFor advances the paused looper's clock and runs tasks that fall due, so delayed
        // typing steps finish without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static List<String> ids(List<DBEntry> entries) {
        List<String> ids = new ArrayList<>();
        for (DBEntry entry : entries)
            ids.add(entry.getId());
        return ids;
    }
}
