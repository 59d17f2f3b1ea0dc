package com.calvevel.crisisresponse;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvevel.crisisresponse.Models.DBEntry;

/**
 * MainActivity acts as the main game screen, and defaults to LoadSavegame when the app is first launched.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    public RecyclerView rvChat;
    public RecyclerView rvResponses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Signals whether this class is currently running in foreground
        Utils.setMainActivityIsDisplayed(true);

        // Initialize components in the following order.
        InitUI();
        // InitUtils runs after InitUI and before the game resumes. It stores the shared
        // preferences, the database helper and this activity in Utils.
        InitUtils();
        // Styler must get this context and theme before StyleUI applies any shade or text style.
        InitStyler();
        StyleUI();

        // Channel used for the game's notifications.
        createNotificationChannel();

        // ResumeGame calls the adapters set in InitUI, so it must come after it.
        ResumeGame();
        // This runs after the chat is refreshed or reloaded, so the scroll can reach the last
        // entry.
        ScrollChat();

        // This checks if the game is stuck in order to fix the user experience.
        CheckIfStuck();
    }

    /**
     * Creates a new notification channel for the sendNotification function to use.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system keys the channel by this ID, so notifications posted to any other ID
            // don't use it. Creating a channel that already exists does not reset its importance.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String channelID = AlarmReceiver.CHANNEL_ID;
            CharSequence name = "CrysisResponse";
            NotificationChannel channel = new NotificationChannel(channelID, name, importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Initializes the UI elements.
     */
    private void InitUI() {
        // Load the header fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace rather than add, so a recreated activity doesn't stack a second header in the
        // same container.
        transaction.replace(R.id.fragment_header, new HeaderFragment());
        transaction.commit();

        // Initialize RecyclerViews to allow other methods to work with them.
        rvChat = findViewById(R.id.rvChat);
        rvResponses = findViewById(R.id.rvResponses);

        // If not yet populated, for performance.
        if (rvChat.getAdapter() == null)
            rvChat.setAdapter(new ChatAdapter(this));
        if (rvResponses.getAdapter() == null)
            rvResponses.setAdapter(new ResponsesAdapter(this));

        // Set Layout Managers for each RecyclerView and set it to linear with no reversed layout.
        rvChat.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvResponses.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Set up Toolbar
        Toolbar tbMainMenu = findViewById(R.id.toolbar);
        setSupportActionBar(tbMainMenu);
        // Rebuilds the options menu now that the toolbar is the action bar, so onCreateOptionsMenu
        // fills it.
        invalidateOptionsMenu();
    }

    /**
     * Initializes various variables and utilities.
     */
    private void InitUtils() {
        // Sets up shared preferences and a database helper for application-wide use.
        if (Utils.getSharedPreferences() == null)
            Utils.setSharedPreferences(getSharedPreferences("crsave", Context.MODE_PRIVATE));
        // These are created only when Utils holds none yet, so later instances of this activity
        // reuse the first ones.
        if (Utils.getDbHelper() == null) {
            // Retrieve database location according to API level
            String databaseLocation;
            // Both branches end in cr.db. Below API 17 the path is built by hand under the files
            // directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                databaseLocation = this.getDatabasePath("cr.db").getPath();
            } else {
                databaseLocation = this.getFilesDir().getPath() + "/cr.db";
            }
            Utils.setDbHelper(new DBHelper(this, databaseLocation));
        }
        // Unlike the helpers above, this is set on every create, so Utils points at the newest
        // instance. onDestroy sets it back to null.
        Utils.setMainActivity(this);
    }

    /**
     * Initializes the styling utility class.
     */
    private void InitStyler() {
        Styler.setContext(this);
        Styler.SetTheme(this);
    }

    /**
     * Collects and styles transient UI elements.
     */
    private void StyleUI() {
        // Collect style holders
        RelativeLayout ltChatHeader = findViewById(R.id.ltChatHeader);
        TextView tvChatHeader = findViewById(R.id.ltChatHeader_text);
        LinearLayout ltChats = findViewById(R.id.ltChats);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Style the holders
        Styler.style(ltChatHeader, Styler.Shade.lighter);
        Styler.style(tvChatHeader, Styler.TextType.general);
        Styler.style(ltChats, Styler.Shade.darker);
        Styler.style(rvResponses, Styler.Shade.lighter);
        Styler.style(toolbar, Styler.Shade.normal);
    }


    /**
     * Resumes the current save-game by reloading the chat. If no chat is present in the
     * chat list (that is, displayedChatEntries), it reloads the save-game.
     */
    private void ResumeGame() {
        // If chat is loaded, refresh UI. If not, load savegame.
        if (Utils.getDisplayedChatEntries().size() > 0) {
            // Entries already in memory only need a redraw. A savegame load happens only when the
            // chat list is empty.
            rvChat.getAdapter().notifyDataSetChanged();
            rvResponses.getAdapter().notifyDataSetChanged();
        } else {
            Utils.LoadSavegame(this);
        }
    }

    /**
     * Scrolls the chat RecyclerView to its bottom (last item)
     */
    public void ScrollChat() {
        // Nothing to scroll to without entries
        if (Utils.getDisplayedChatEntries().size() < 1)
            return;

        // Scroll to last element.
        rvChat.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the pending layout. The size is read when the
                // runnable runs, not when it was posted.
                rvChat.scrollToPosition(Utils.getDisplayedChatEntries().size() - 1);
            }
        });
    }

    /**
     * Checks if game is not responding due to a glitched condition.
     *
     * Sometimes, the game can get stuck due to some weird condition.
     */
    public void CheckIfStuck() {
        // Some checks to make sure this function doesn't do anything if it doesn't need to.
        if (Utils.getDisplayedChatEntries() == null || Utils.getDisplayedChatEntries().size() < 1)
            return;

        // Load the last entry of the chat.
        DBEntry last = Utils.getDisplayedChatEntries().get(
                Utils.getDisplayedChatEntries().size() - 1
        );

        // Scenario 1: Output has been typed and processed.
        if (last != null && last.getType().equalsIgnoreCase("output")
                && last.isTyped() && last.isProcessed()
                && Utils.getNextEventTime() == 0) {
            // A next event time of 0 means no event is scheduled. With the last output already
            // processed, nothing would move the game on.
            Log.w(TAG, "CheckIfStuck: Scenario 1 happened. Fixing...");
            // Fix: Unprocess this output entry...
            //    or random events will continue to pile up in chat list.
            last.setProcessed(false);
            rvChat.getAdapter().notifyDataSetChanged();
        }

        // Scenario 2: Input entry yields no further event in any way.
        if (last != null && last.getType().equalsIgnoreCase("input")
                && Utils.getNextEventTime() == 0) {
            // Solution 1: Logic to process previous input. Applies to when user closes app during
            // an event list.
            Log.w(TAG, "CheckIfStuck: Scenario 2 happened. Marking last input as not processed " +
                    "and processing it anew...");
            // Mark last entry as not processed.
            last.setProcessed(false);
            // The last input's response ids are passed unchanged, so its follow-up events run
            // again from that input.
            String response_ids = last.getResponse_ids();
            Log.w(TAG, "CheckIfStuck: followup is id=" + response_ids);
            Utils.ProcessDBEntry(response_ids);
        }

        // Scenario 3: Last time is bigger than 0, but no alarms.
        if (Utils.getNextEventTime() != 0){
            // The four checks are independent, so more than one can apply in a single call.
            // Whenever a time is stored, every create sets the alarm again for that same time.
            Log.w(TAG, "CheckIfStuck: Scenario 3 happened. Making sure alarm is set...");
            Utils.SetAlarm(this, Utils.getNextEventTime());
        }

        // Scenario 4: Last output created is game over output
        if (last != null && last.getResponse_ids().equals("0")){
            // Solution: Display game over message
            Utils.ShowMessage(getResources().getString(R.string.gameover_message), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the resource ID of the passed in string
     * @param name resource name as string
     * @return  id for resource as integer
     */
    public int getResourceId(String name) {
        // Only drawable resources of this package are looked up. getIdentifier returns 0 when the
        // name doesn't exist.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    // Set MainActivity as not running in foreground when the activity is destroyed
    @Override
    protected void onDestroy() {
        // Clearing the reference keeps Utils from reaching a destroyed activity.
        Utils.setMainActivity(null);
        Utils.setMainActivityIsDisplayed(false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Each flag is set before the super call. The flag is true after onStart/onResume and
        // false after onPause, so a visible but paused screen counts as not displayed.
        Utils.setMainActivityIsDisplayed(true);
        super.onResume();
    }

    @Override
    protected void onStop() {
        Utils.setMainActivityIsDisplayed(false);
        super.onStop();
    }

    @Override
    protected void onStart() {
        Utils.setMainActivityIsDisplayed(true);
        super.onStart();
    }

    @Override
    protected void onPause() {
        Utils.setMainActivityIsDisplayed(false);
        super.onPause();
    }

    @Override
    /**
     * Creates the options menu according to menu_main.xml
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Additional
        MenuItem chat = menu.findItem(R.id.actMainMenu_chat);
        MenuItem inventory = menu.findItem(R.id.actMainMenu_inventory);
        MenuItem settings = menu.findItem(R.id.actMainMenu_settings);
        MenuItem about = menu.findItem(R.id.actMainMenu_about);
        // Hidden because this is already the chat screen.
        chat.setVisible(false);
        inventory.setVisible(true);
        settings.setVisible(true);
        about.setVisible(true);

        return true;
    }

    @Override
    /**
     * Redirects to the appropriate activity by menu option.
     * @param item: action bar item id
     * @return  boolean
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.actMainMenu_inventory:
                startActivity(new Intent(this, InventoryActivity.class));
                break;

            case R.id.actMainMenu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.actMainMenu_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
        // Items handled above still reach the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
