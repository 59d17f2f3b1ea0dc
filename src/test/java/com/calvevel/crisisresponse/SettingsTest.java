/*
 * Exercises SettingsActivity as reached from the game's toolbar: choosing a theme, choosing a
 * delay and resetting the game. Each choice is checked against the stored save values and the
 * static state held in Styler and Utils. openSettings starts the game, fires the settings menu
 * action and builds the screen from the captured intent. It keeps the game activity in a field so
 * the reset test can inspect that activity's alarm manager afterwards.
 */
package com.calvevel.crisisresponse;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: theme, delay and reset game, opened through MainActivity's menu. */
public class SettingsTest extends AppTest {

    /**
     * Set by openSettings, so it is only meaningful after that has run in the current test.
     */
    private MainActivity game;

    private ActivityController<SettingsActivity> openSettings() {
        game = startGame().get();
        ((Toolbar) game.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actMainMenu_settings, 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    @Test
    public void choosingBrightStoresItAndRecreatesTheScreenInItsColours() {
        ActivityController<SettingsActivity> settings = openSettings();
        SettingsActivity first = settings.get();
        int bright = ContextCompat.getColor(first, R.color.Bright_generalBackgroundColor);
        // Before any choice the Dark background is in effect, so the later change to the bright
        // colour proves the selection took effect.
        assertEquals(ContextCompat.getColor(first, R.color.Dark_generalBackgroundColor), Styler.generalBackgroundColor);

        ((Spinner) first.findViewById(R.id.spnSettings_theme)).setSelection(2);
        // The effects of the selection are only checked after waitSeconds has let a second pass.
        waitSeconds(1);
        assertEquals("bright", save().getString("theme", ""));
        assertEquals("bright", Styler.GetCurrentTheme());
        assertEquals(bright, Styler.generalBackgroundColor);
        // settings.get() now returns a recreated activity: it still shows position 2 but is a
        // different instance from first.
        assertEquals(2, ((Spinner) settings.get().findViewById(R.id.spnSettings_theme)).getSelectedItemPosition());
        assertTrue(settings.get() != first);

        // Starting the game again must still yield the bright background.
        startGame();
        assertEquals(bright, Styler.generalBackgroundColor);
    }

    @Test
    public void aDelayIsSavedWhenTheScreenStopsAndScalesPauses() {
        ActivityController<SettingsActivity> settings = openSettings();
        // With the default delay a 60 second pause is returned unchanged.
        assertEquals(60, Utils.DetermineDelay(60));
        ((Spinner) settings.get().findViewById(R.id.spnSettings_delay)).setSelection(1);
        // The delay choice is written only when the screen stops, so pause and stop are driven
        // explicitly before the save is read.
        settings.pause().stop();
        assertEquals("faster", save().getString("delay", ""));
        // Position 1 stores faster, which turns 60 into 6.
        assertEquals(6, Utils.DetermineDelay(60));

        // commit writes synchronously, so the reads that follow see arcade at once.
        save().edit().putString("delay", "arcade").commit();
        // arcade removes the pause entirely (60 becomes 0), and a newly built settings screen maps
        // it back to spinner position 2.
        assertEquals(0, Utils.DetermineDelay(60));
        assertEquals(2, Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .<Spinner>findViewById(R.id.spnSettings_delay).getSelectedItemPosition());
    }

    @Test
    public void resetNeedsTheCheckboxAndStartsTheStoryOver() {
        // Seeds a save with three displayed chat entries and an event due 30 seconds ahead, so the
        // reset has state to clear.
        save().edit().putString("chat", "1,2,4").putLong("nextEventTime", System.currentTimeMillis() + 30000).commit();
        SettingsActivity settings = openSettings().get();
        Button reset = settings.findViewById(R.id.btnSettings_resetGame);
        CheckBox confirm = settings.findViewById(R.id.chkSettings_ResetGame);
        // The reset button follows the checkbox: disabled at first, enabled once checked, disabled
        // again when unchecked.
        assertFalse(reset.isEnabled());
        confirm.performClick();
        assertTrue(reset.isEnabled());
        confirm.performClick();
        assertFalse(reset.isEnabled());

        confirm.performClick();
        reset.performClick();
        assertEquals("Game has been reset.", ShadowToast.getTextOfLatestToast());
        // After reset only entry 1 is displayed, no replies are offered, the next event time is 0,
        // no alarm is pending and the saved chat holds just 1.
        assertEquals(asList("1"), ids(Utils.getDisplayedChatEntries()));
        assertTrue(Utils.getDisplayedResponses().isEmpty());
        assertEquals(0, Utils.getNextEventTime());
        assertEquals(null, shadowOf(game.getSystemService(android.app.AlarmManager.class)).peekNextScheduledAlarm());
        assertEquals("1", save().getString("chat", ""));
    }
}
