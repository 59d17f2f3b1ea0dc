/*
 * Tests the game flow through MainActivity with the game data from cr.sql. A new game types
 * entries 1 and 2 and then offers 3 and 4, replies continue the chat, saved chats resume with
 * their pending options, an ending shows the game-over toast, and follow-up strings are split and
 * sorted by type. Timings count simulated looper seconds, so they depend on the pauses in the data
 * and on the default realistic delay.
 */
package com.calvevel.crisisresponse;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** New game, choosing replies, resume and game over, through MainActivity. */
public class GameTest extends AppTest {

    private static String chatText(MainActivity activity, int position) {
        // The holder exists only for a position that is laid out; otherwise the lookup returns
        // null.
        RecyclerView.ViewHolder holder = activity.rvChat.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tvChat_text)).getText().toString();
    }

    @Test
    public void launcherStartsANewGameThatTypesTheFirstMessagesThenShowsTheOptions() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        MainActivity activity = startGame().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.actMainMenu_settings).isVisible());
        assertFalse(menu.findItem(R.id.actMainMenu_chat).isVisible());
        // Before any looper time passes, the first card shows the typing text.
        assertEquals(activity.getString(R.string.typing), chatText(activity, 0));
        assertTrue(Utils.getDisplayedResponses().isEmpty());

        // After 2 s entry 1 shows its text. After 4 more seconds entry 2 has been typed and
        // processed, options 3 and 4 are shown, and "1,2" is saved.
        waitSeconds(2);
        assertEquals(Utils.getDisplayedChatEntries().get(0).getText(), chatText(activity, 0));
        waitSeconds(4);
        assertEquals(asList("1", "2"), ids(Utils.getDisplayedChatEntries()));
        assertEquals(asList("3", "4"), ids(Utils.getDisplayedResponses()));
        assertEquals(2, activity.rvResponses.getChildCount());
        assertEquals("1,2", save().getString("chat", ""));
    }

    @Test
    public void choosingAShortReplyGoesOnWithItsEntry() {
        MainActivity activity = startGame().get();
        waitSeconds(6);
        // Clicking option 0 (entry 3) clears the options at once. One second later, entries 3 and
        // 5 are in the chat, and no event time is stored because the pause is short.
        activity.rvResponses.getChildAt(0).performClick();
        assertTrue(Utils.getDisplayedResponses().isEmpty());
        waitSeconds(1);
        assertEquals(asList("1", "2", "3", "5"), ids(Utils.getDisplayedChatEntries()));
        assertEquals(0, Utils.getNextEventTime());
        waitSeconds(3);
        assertEquals(asList("4", "7"), ids(Utils.getDisplayedResponses()));
    }

    @Test
    public void resumeBringsBackThePendingOptions() {
        save().edit().putString("chat", "1,2").commit();
        MainActivity activity = startGame().get();
        assertEquals(asList("1", "2"), ids(Utils.getDisplayedChatEntries()));
        assertTrue(Utils.getDisplayedChatEntries().get(0).isTyped());
        assertEquals(Utils.getDisplayedChatEntries().get(1).getText(), chatText(activity, 1));
        assertEquals(asList("3", "4"), ids(Utils.getDisplayedResponses()));
        assertFalse(Utils.isLoadingSavegame);
    }

    @Test
    public void resumeGoesOnFromAReplyWhoseWaitWasCutShort() {
        // The save ends with input 3, and the start continues from it with entry 5.
        save().edit().putString("chat", "1,2,3").commit();
        startGame();
        assertEquals(asList("1", "2", "3", "5"), ids(Utils.getDisplayedChatEntries()));
        waitSeconds(3);
        assertEquals(asList("4", "7"), ids(Utils.getDisplayedResponses()));
    }

    @Test
    public void reachingAnEndingShowsGameOverThenAndOnEachStart() {
        save().edit().putString("chat", "1,2,3,5,7").commit();
        MainActivity activity = startGame().get();
        waitSeconds(4);
        // Index 5 is the entry that follows 1, 2, 3, 5 and 7.
        assertEquals("8", Utils.getDisplayedChatEntries().get(5).getId());
        String gameOver = activity.getString(R.string.gameover_message);
        assertEquals(gameOver, ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.getDisplayedResponses().isEmpty());

        // A fresh process with the same save shows the toast again on start.
        newProcess();
        ShadowToast.reset();
        startGame();
        assertEquals(gameOver, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getResourceIdFindsTheAppsDrawablesByName() {
        MainActivity activity = startGame().get();
        assertEquals(R.drawable.ic_notification, activity.getResourceId("ic_notification"));
        // A name with no drawable gives 0.
        assertEquals(0, activity.getResourceId("no_such_drawable"));
    }

    @Test
    public void followUpsAreSplitAndProcessedByType() {
        assertEquals(asList("3", "4"), Utils.ProcessFollowupString(" 3,, 4 "));
        assertEquals(asList("0"), Utils.ProcessFollowupString("0"));

        // Six seconds bring the game to options 3 and 4 before ProcessDBEntry is called directly.
        startGame();
        waitSeconds(6);
        // The same inputs again replace the options; an unknown id is passed over.
        Utils.ProcessDBEntry("3,4,99");
        assertEquals(asList("3", "4"), ids(Utils.getDisplayedResponses()));
        assertEquals(asList("1", "2"), ids(Utils.getDisplayedChatEntries()));
        // Outputs join the chat, in order.
        Utils.ProcessDBEntry("5,6");
        assertEquals(asList("1", "2", "5", "6"), ids(Utils.getDisplayedChatEntries()));
    }
}
