package com.calvevel.crisisresponse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

/**
 * Settings screen for the user to change theme, delay, and reset the game
 */
public class SettingsActivity extends AppCompatActivity {
    Activity settingsActivity;
    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Kept so ChangeTheme can call recreate on this activity.
        settingsActivity = this;

        // Initializes the header fragment, toolbar and settings views
        InitUI();
    }

    /**
     * UI Initializer. Initializes views and sets up the theme, delay, and reset game settings
     */
    private void InitUI() {
        // Initialize the header fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_header, new HeaderFragment());
        transaction.commit();

        // Load toolbar
        Toolbar tbMainMenu = findViewById(R.id.toolbar);
        setSupportActionBar(tbMainMenu);
        invalidateOptionsMenu();

        // Set onClickListener for ResetGame
        Button btnSettings_resetGame = findViewById(R.id.btnSettings_resetGame);
        // SetResetGame enables this button only while the confirmation checkbox is checked, and
        // disables it when unchecked.
        btnSettings_resetGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResetGame();
            }
        });

        SetThemeSetting();
        SetDelaySetting();
        SetResetGame();
        StyleUI();
    }

    /**
     * Theme settings initializer. Sets selected item of theme spinner by the current theme
     * and sets up an onItemSelectedListener, which calls {@link #ChangeTheme(int)}
     */
    private void SetThemeSetting() {
        // Loads theme element
        Spinner spnSettings_theme = findViewById(R.id.spnSettings_theme);

        // Sets its opening setting to match user's preference
        String current_theme = Styler.GetCurrentTheme();

        // Positions must match ChangeTheme: 0 dark, 1 medium, 2 bright, 3 amoled. Any other theme
        // string selects position 0.
        switch (current_theme){
            case "medium":
                if (spnSettings_theme.getSelectedItemPosition() != 1)
                    spnSettings_theme.setSelection(1);
                break;
            case "bright":
                if (spnSettings_theme.getSelectedItemPosition() != 2)
                    spnSettings_theme.setSelection(2);
                break;
            case "amoled":
                if (spnSettings_theme.getSelectedItemPosition() != 3)
                    spnSettings_theme.setSelection(3);
                break;
            default:
                if (spnSettings_theme.getSelectedItemPosition() != 0)
                    spnSettings_theme.setSelection(0);
                break;
        }

        // Sets the item selected listener, for theme changes
        spnSettings_theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A Spinner also reports its initial selection, so this fires on every creation,
                // including right after a recreate.
                ChangeTheme(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Restarts the activity with a new theme, with the selected theme being one of dark, medium,
     * bright, or amoled.
     * @param position the user-selected item of the themes spinner in the theme settings menu.
     */
    private void ChangeTheme(int position){
        // Recreating only on a real change avoids a loop. After recreate, the restored selection
        // calls this again with the same theme, which must do nothing.
        switch(position){
            case 1:
                if (!Styler.GetCurrentTheme().equalsIgnoreCase("medium")){
                    Styler.SetCurrentTheme("medium");
                    settingsActivity.recreate();
                }
                break;
            case 2:
                if (!Styler.GetCurrentTheme().equalsIgnoreCase("bright")){
                    Styler.SetCurrentTheme("bright");
                    settingsActivity.recreate();
                }
                break;
            case 3:
                if (!Styler.GetCurrentTheme().equalsIgnoreCase("amoled")){
                    Styler.SetCurrentTheme("amoled");
                    settingsActivity.recreate();
                }
                break;
            default:
                if (!Styler.GetCurrentTheme().equalsIgnoreCase("dark")){
                    Styler.SetCurrentTheme("dark");
                    settingsActivity.recreate();
                }
                break;
        }
    }

    /**
     * Gets the delay setting retrieved from {@link SharedPreferences} and sets up the delay
     * setting by matching value retrieved with the corresponding item in the spinner.
     */
    private void SetDelaySetting() {
        // Missing or unknown values fall back to position 0. The matched strings must equal the
        // lowercased spinner labels that SaveSettings stores.
        Spinner spnSettings_delay = findViewById(R.id.spnSettings_delay);

        // Sets its initial value to the user-choice of sharedPreferences
        String mode = "realistic";
        // Stays "realistic" when Utils holds no preferences object or no "delay" key exists.
        if (Utils.getSharedPreferences() != null)
            mode = Utils.getSharedPreferences().getString("delay", mode);

        switch (mode.toLowerCase()){
            case "faster":
                spnSettings_delay.setSelection(1);
                break;
            case "arcade":
                spnSettings_delay.setSelection(2);
                break;
            default:
                spnSettings_delay.setSelection(0);
                break;
        }
    }

    /**
     * Sets an OnCheckedChangeListener on the reset game checkbox to toggle the reset button
     * on/off accordingly.
     */
    private void SetResetGame() {
        // Does not allow user to reset game immediately, by having them check a checkbox first.
        final CheckBox chkSettings_ResetGame = findViewById(R.id.chkSettings_ResetGame);
        final Button btnSettings_resetGame = findViewById(R.id.btnSettings_resetGame);

        // Sets up the click listener to enable/disable reset game functionality.
        chkSettings_ResetGame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecking disables and restyles the button again, so each reset needs the box
                // checked first.
                if (isChecked){
                    btnSettings_resetGame.setEnabled(true);
                    Styler.style(btnSettings_resetGame, true);
                } else {
                    btnSettings_resetGame.setEnabled(false);
                    Styler.style(btnSettings_resetGame, false);
                }
            }
        });
    }

    /**
     * Collects and styles UI elements whose style is not defined by XML.
     */
    private void StyleUI() {
        // Initializes the style util for activity-level use.
        Styler.SetTheme(this);

        // Collect style holders and style them
        RelativeLayout ltSettingsLower = findViewById(R.id.ltSettingsLower);
        Styler.style(ltSettingsLower, Styler.Shade.darker);
        RelativeLayout ltSettingsHeader = findViewById(R.id.ltSettingsHeader);
        Styler.style(ltSettingsHeader, Styler.Shade.lighter);
        RelativeLayout ltSettingsBody = findViewById(R.id.ltSettingsBody);
        Styler.style(ltSettingsBody, Styler.Shade.darker);
        Toolbar tbMainMenu = findViewById(R.id.toolbar);
        Styler.style(tbMainMenu, Styler.Shade.normal);

        // Text
        TextView tvSettingsHeader_text = findViewById(R.id.tvSettingsHeader_text);
        Styler.style(tvSettingsHeader_text, Styler.TextType.general);
        TextView tvSettings_labelTheme = findViewById(R.id.tvSettings_labelTheme);
        Styler.style(tvSettings_labelTheme, Styler.TextType.general);
        TextView tvSettings_labelDelay = findViewById(R.id.tvSettings_labelDelay);
        Styler.style(tvSettings_labelDelay, Styler.TextType.general);

        // Checkbox
        CheckBox chkSettings_ResetGame = findViewById(R.id.chkSettings_ResetGame);
        Styler.style(chkSettings_ResetGame);
    }

    /**
     * Uses the {@link Utils#ResetGame()} functionality to reset the save-game.
     */
    private void ResetGame() {
        // Resets game
        Utils.ResetGame();
        // Notifies user
        Toast.makeText(this, "Game has been reset.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the settings as the user has selected them in the activity.
     */
    private void SaveSettings(){
        // What is stored is each spinner's label text lowercased, not its position.
        // SetDelaySetting matches "delay" against those same strings.
        SharedPreferences.Editor editor = Utils.getSharedPreferences().edit();

        // Themes
        Spinner spnSettings_theme = findViewById(R.id.spnSettings_theme);
        Spinner spnSettings_delay = findViewById(R.id.spnSettings_delay);

        // Save theme and delay spinner states.
        editor.putString("theme", spnSettings_theme.getSelectedItem().toString().toLowerCase());
        editor.putString("delay", spnSettings_delay.getSelectedItem().toString().toLowerCase());
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    /**
     * Inflates the options menu (action bar) using menu_main.xml
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Additional
        MenuItem chat = menu.findItem(R.id.actMainMenu_chat);
        MenuItem inventory = menu.findItem(R.id.actMainMenu_inventory);
        MenuItem settings = menu.findItem(R.id.actMainMenu_settings);
        MenuItem about = menu.findItem(R.id.actMainMenu_about);
        chat.setVisible(true);
        inventory.setVisible(true);
        // Settings is hidden because this is the settings screen. Chat is shown so the player can
        // return to the game.
        settings.setVisible(false);
        about.setVisible(true);

        return true;
    }

    @Override
    /**
     * Redirects to the appropriate Activity per user action bar option selected.
     * @param item: the selected MenuItem
     * @return the result of the superclass handler
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.actMainMenu_chat:
                startActivity(new Intent(this, MainActivity.class));
                break;

            case R.id.actMainMenu_inventory:
                startActivity(new Intent(this, InventoryActivity.class));
                break;

            case R.id.actMainMenu_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
        // Items handled above still reach the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // The delay spinner has no listener, so its choice is saved only here, when the screen
        // stops. A recreate after a theme change also passes through onStop.
        super.onStop();
        SaveSettings();
    }
}
