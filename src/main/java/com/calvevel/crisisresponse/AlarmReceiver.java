/*
 * Handles the broadcast fired when a long pause, set by Utils.SetAlarm, runs out. It makes sure
 * Utils has the save preferences, clears the stored event time, and continues the story from the
 * follow-ups of the last chat entry through Utils.ProcessDBEntry. It posts a notification only
 * when the chat screen is not displayed.
 */
package com.calvevel.crisisresponse;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calvevel.crisisresponse.Models.DBEntry;

import java.util.ArrayList;

/**
 * Receives the alarm that Utils.SetAlarm sets for a long pause: the pending event is over, the
 * story goes on from the last chat entry, and a notification tells of it when the chat is not shown.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Package-visible so the same channel id can be used elsewhere. AlarmTest checks that a posted
     * notification carries this exact value.
     */
    static final String CHANNEL_ID = "CrysisResponseNotification";
    /**
     * Because the id is fixed, a new notification replaces one that is still shown instead of
     * adding a second.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Where the app process was gone, Utils holds nothing yet: the time is still cleared, and
        // MainActivity's next start goes on from the last reply.
        if (Utils.getSharedPreferences() == null)
            Utils.setSharedPreferences(context.getSharedPreferences("crsave", Context.MODE_PRIVATE));
        // Cleared before the story moves on, so a later start that reads getNextEventTime sees no
        // pending event. setNextEventTime uses commit, so the write is stored before this method
        // returns.
        Utils.setNextEventTime(0);

        // When the chat list is empty, no follow-ups are processed here.
        ArrayList<DBEntry> chat = Utils.getDisplayedChatEntries();
        if (!chat.isEmpty())
            Utils.ProcessDBEntry(chat.get(chat.size() - 1).getResponse_ids());

        if (!Utils.isMainActivityIsDisplayed())
            sendNotification(context);
    }

    /**
     * Posts a notification on the channel that MainActivity creates; a tap opens MainActivity.
     */
    static void sendNotification(Context context) {
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent that points at the
        // newest Intent. The intent is never changed afterwards, so it is created immutable.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
