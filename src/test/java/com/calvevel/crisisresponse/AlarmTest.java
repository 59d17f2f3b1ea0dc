/*
 * Tests the long-pause path under Robolectric. Choosing the reply with a 60-second pause must
 * schedule an alarm at the stored next-event time, and firing it must clear that time and append
 * the next entry. When the alarm fires after Utils' state was wiped, it must post a notification
 * that opens MainActivity, and a start with a stored time must schedule the alarm again. The
 * shadow alarm manager fires a scheduled alarm on demand instead of waiting for it.
 */
package com.calvevel.crisisresponse;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Long pauses: the alarm, its receiver and the notification. */
public class AlarmTest extends AppTest {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts a new game and chooses the reply with the 60 s pause. */
    private static ActivityController<MainActivity> chooseLongReply() {
        // Six simulated seconds let entries 1 and 2 type and their options appear. The child at
        // index 1 is the second option, entry 4.
        ActivityController<MainActivity> game = startGame();
        waitSeconds(6);
        game.get().rvResponses.getChildAt(1).performClick();
        return game;
    }

    @Test
    public void aLongReplySetsAnAlarmThatGoesOnWithItsEntry() {
        // Taken before the choice, so the trigger must fall at least 60000 ms after this moment.
        long before = System.currentTimeMillis();
        chooseLongReply();
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(Utils.getNextEventTime(), alarm.getTriggerAtMs());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000);
        assertEquals(asList("1", "2", "4"), ids(Utils.getDisplayedChatEntries()));

        // fireAlarm delivers the broadcast, and the following wait runs the main-looper work it
        // queued.
        alarms().fireAlarm(alarm);
        waitSeconds(1);
        assertEquals(asList("1", "2", "4", "6"), ids(Utils.getDisplayedChatEntries()));
        assertEquals(0, Utils.getNextEventTime());
        // The chat screen is displayed, so no notification is posted.
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void anAlarmAfterTheProcessWasGoneNotifiesAndTheNextStartGoesOn() {
        // Destroying the activity leaves no chat screen displayed, and newProcess then clears
        // Utils' static state. The saved preferences and the scheduled alarm survive.
        chooseLongReply().pause().stop().destroy();
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        newProcess();

        alarms().fireAlarm(alarm);
        waitSeconds(1);
        assertEquals(0, Utils.getNextEventTime());
        // Exactly one notification, because no chat screen is displayed.
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("CrysisResponseNotification", shadowOf(notifications()).getAllNotifications().get(0).getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(notifications()).getAllNotifications()
                .get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // The next start restores entry 6, which the receiver appended to the save.
        startGame();
        assertEquals(asList("1", "2", "4", "6"), ids(Utils.getDisplayedChatEntries()));
    }

    @Test
    public void aRestartWithATimeStoredSetsTheAlarmAgain() {
        long time = System.currentTimeMillis() + 30000;
        // Writes a save directly: a chat of 1, 2 and 4, and an event 30 s ahead.
        save().edit().putString("chat", "1,2,4").putLong("nextEventTime", time).commit();
        startGame();
        assertEquals(time, alarms().peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(asList("1", "2", "4"), ids(Utils.getDisplayedChatEntries()));
    }
}
