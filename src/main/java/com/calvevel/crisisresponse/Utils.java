/*
 * Holds the game's process-wide state in static fields and moves the story forward. ProcessDBEntry
 * is the central step: it turns a follow-up id string into entries, appends outputs to the chat
 * (each append rewrites the saved id list), and replaces the reply options with inputs.
 * LoadSavegame rebuilds the chat from the saved list, SetAlarm and the next event time carry a
 * long pause across a lost process, and ResetGame wipes it all. sharedPreferences and dbHelper
 * must be set before most calls; mainActivity may be null, in which case view updates are skipped.
 */
package com.calvevel.crisisresponse;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calvevel.crisisresponse.Models.DBEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Application-wide game state: the preferences that hold the save, the database helper, the main
 * activity, the chat shown so far and the reply options, and the functions that move the story on.
 */
public final class Utils {

    private static final String TAG = "Utils";
    // Keys in the "crsave" preferences.
    private static final String SAVE_KEY = "chat";
    private static final String NEXT_EVENT_KEY = "nextEventTime";
    // The story starts at this 'responses' entry, and a follow-up of "0" ends it.
    private static final String FIRST_ENTRY_ID = "1";
    /**
     * Handled before any lookup, so "0" is never queried in the database.
     */
    private static final String GAME_OVER_ID = "0";

    /**
     * These fields start empty in every process and stay that way until something sets them.
     */
    private static SharedPreferences sharedPreferences = null;
    private static DBHelper dbHelper = null;
    private static MainActivity mainActivity = null;
    private static boolean mainActivityIsDisplayed = false;
    /**
     * Both lists are final and only changed in place, so the adapters and callers that hold the
     * returned references always see the current contents.
     */
    private static final ArrayList<DBEntry> displayedChatEntries = new ArrayList<>();
    private static final ArrayList<DBEntry> displayedResponses = new ArrayList<>();
    /** True while LoadSavegame rebuilds the chat. */
    public static boolean isLoadingSavegame = false;

    private Utils() {}

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static void setSharedPreferences(SharedPreferences sharedPreferences) {
        Utils.sharedPreferences = sharedPreferences;
    }

    public static DBHelper getDbHelper() {
        return dbHelper;
    }

    public static void setDbHelper(DBHelper dbHelper) {
        Utils.dbHelper = dbHelper;
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        Utils.mainActivity = mainActivity;
    }

    public static boolean isMainActivityIsDisplayed() {
        return mainActivityIsDisplayed;
    }

    public static void setMainActivityIsDisplayed(boolean displayed) {
        mainActivityIsDisplayed = displayed;
    }

    public static ArrayList<DBEntry> getDisplayedChatEntries() {
        return displayedChatEntries;
    }

    public static ArrayList<DBEntry> getDisplayedResponses() {
        return displayedResponses;
    }

    /**
     * Adds an entry to the chat, saves the chat's ids as the progress and shows the new entry.
     */
    public static void AddToDisplayedChatEntries(DBEntry entry) {
        // The whole id list is rewritten on each add, so the save always matches the chat. For
        // example, adding 3 after 1 and 2 stores "1,2,3". apply writes in the background.
        displayedChatEntries.add(entry);
        List<String> ids = new ArrayList<>();
        for (DBEntry e : displayedChatEntries)
            ids.add(e.getId());
        sharedPreferences.edit().putString(SAVE_KEY, TextUtils.join(",", ids)).apply();
        if (mainActivity != null) {
            // Notifying only the last index matches the single add; this needs the activity's
            // adapter to be set.
            mainActivity.rvChat.getAdapter().notifyItemInserted(displayedChatEntries.size() - 1);
            mainActivity.ScrollChat();
        }
    }

    public static void ClearDisplayedResponses() {
        displayedResponses.clear();
        if (mainActivity != null)
            mainActivity.rvResponses.getAdapter().notifyDataSetChanged();
    }

    /**
     * @param followup comma-separated 'responses' ids, such as "3,4"
     * @return the ids in their order, without blanks
     */
    public static List<String> ProcessFollowupString(String followup) {
        // Splits on "," and trims each piece, dropping empty ones: " 3,, 4 " gives [3, 4], and an
        // empty string gives an empty list. The argument must not be null.
        List<String> ids = new ArrayList<>();
        for (String id : followup.split(","))
            if (!id.trim().isEmpty())
                ids.add(id.trim());
        return ids;
    }

    /**
     * Loads the entries that the comma-separated ids name: outputs join the chat, and inputs
     * become the reply options. The id "0" is the end of the story and shows the game-over message.
     */
    public static void ProcessDBEntry(String response_ids) {
        ArrayList<DBEntry> options = new ArrayList<>();
        for (String id : ProcessFollowupString(response_ids)) {
            // Processing continues past "0", so ids after it are still loaded.
            if (id.equals(GAME_OVER_ID)) {
                if (mainActivity != null)
                    ShowMessage(mainActivity.getString(R.string.gameover_message), Toast.LENGTH_SHORT);
                continue;
            }
            DBEntry entry = dbHelper.getEntry(id);
            if (entry == null) {
                Log.e(TAG, "ProcessDBEntry: no entry with id=" + id);
            } else if (entry.getType().equalsIgnoreCase("input")) {
                options.add(entry);
            } else {
                // Outputs are appended and saved one by one, in the order of the string: "5,6"
                // adds 5 and then 6.
                AddToDisplayedChatEntries(entry);
            }
        }
        // The options replace the shown ones, so processing the same entry again shows no twins.
        if (!options.isEmpty()) {
            // The options are only touched when the list contains inputs, so an output-only list
            // such as "5,6" keeps the replies already shown.
            displayedResponses.clear();
            displayedResponses.addAll(options);
            if (mainActivity != null)
                mainActivity.rvResponses.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * @param pause a pause in seconds, as the game data gives it
     * @return the pause by the "delay" setting: realistic keeps it, faster shortens it, arcade is 0
     */
    public static int DetermineDelay(int pause) {
        // Before any preferences are set, realistic is assumed.
        String mode = sharedPreferences == null ? "realistic"
                : sharedPreferences.getString("delay", "realistic");
        switch (mode) {
            case "faster":
                // Integer division: 30 becomes 3, and any pause under 10 becomes 0.
                return pause / 10;
            case "arcade":
                return 0;
            default:
                // Any other stored value also keeps the full pause.
                return pause;
        }
    }

    /**
     * Rebuilds the saved chat, each entry marked typed and processed; with no save, starts the
     * story at its first entry.
     */
    public static void LoadSavegame(Context context) {
        // The flag is raised only while this synchronous call runs.
        isLoadingSavegame = true;
        String saved = sharedPreferences.getString(SAVE_KEY, "");
        if (saved.isEmpty()) {
            // With no save, the first entry goes through ProcessDBEntry, so it is appended, saved
            // and typed like any new entry.
            ProcessDBEntry(FIRST_ENTRY_ID);
        } else {
            // Restored entries are added directly rather than through AddToDisplayedChatEntries,
            // so the save is not rewritten and there is one bulk notify. Both flags are set, so
            // the adapter neither types them again nor reruns their follow-ups.
            for (String id : ProcessFollowupString(saved)) {
                DBEntry entry = dbHelper.getEntry(id);
                entry.setTyped(true);
                entry.setProcessed(true);
                displayedChatEntries.add(entry);
            }
            if (mainActivity != null)
                mainActivity.rvChat.getAdapter().notifyDataSetChanged();
        }
        isLoadingSavegame = false;
    }

    /**
     * @return the time in milliseconds at which the pending event fires, or 0 when none waits
     */
    public static long getNextEventTime() {
        // Also 0 while no preferences are set.
        return sharedPreferences == null ? 0 : sharedPreferences.getLong(NEXT_EVENT_KEY, 0);
    }

    static void setNextEventTime(long time) {
        // commit writes synchronously, so the time is on disk before the call returns, unlike the
        // apply used for the chat save.
        sharedPreferences.edit().putLong(NEXT_EVENT_KEY, time).commit();
    }

    /**
     * Shows a Toast on the main activity; without one, nothing is shown.
     */
    public static void ShowMessage(String message, int duration) {
        if (mainActivity != null)
            Toast.makeText(mainActivity, message, duration).show();
    }

    /**
     * Stores the time as the next event time and sets an alarm for the AlarmReceiver at that time.
     * @param time milliseconds since the epoch
     */
    public static void SetAlarm(Context context, long time) {
        // The time is stored first so a later start can schedule the alarm again from it;
        // AlarmTest checks this. RTC_WAKEUP uses wall-clock time and can wake the device.
        setNextEventTime(time);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmIntent(context));
    }

    private static PendingIntent alarmIntent(Context context) {
        // The same request code and target are used every time, so SetAlarm replaces any earlier
        // alarm and ResetGame's cancel matches it.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Clears the saved progress, the pending event and its alarm, the chat and the reply options,
     * and starts the story over on the main activity when there is one.
     */
    public static void ResetGame() {
        // Clearing the save before LoadSavegame runs makes it find no save and start again from
        // entry "1".
        sharedPreferences.edit().remove(SAVE_KEY).remove(NEXT_EVENT_KEY).commit();
        displayedChatEntries.clear();
        ClearDisplayedResponses();
        if (mainActivity != null) {
            ((AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE))
                    .cancel(alarmIntent(mainActivity));
            // The adapter is told of the empty list before reloading, so it never binds positions
            // that no longer exist.
            mainActivity.rvChat.getAdapter().notifyDataSetChanged();
            LoadSavegame(mainActivity);
        }
    }
}
