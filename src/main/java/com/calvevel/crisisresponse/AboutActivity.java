/*
 * Shows the about screen. onCreate puts the shared HeaderFragment into the fragment_header
 * container, installs the toolbar as the action bar, and styles each view through Styler by shade
 * or text type. The options menu is the main menu, and its other entries open the chat, inventory
 * or settings screen.
 */
package com.calvevel.crisisresponse;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

/**
 * About screen: the app's name, its version and a short text about the game.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // A replace transaction swaps out any fragment already in the container. If onCreate runs
        // again, the screen gets a fresh header rather than two stacked ones.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_header, new HeaderFragment());
        transaction.commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Asks the framework to rebuild the menu, so that onCreateOptionsMenu runs for the toolbar
        // just installed.
        invalidateOptionsMenu();

        // The styling calls come after setContentView, because findViewById returns views only
        // from the inflated layout. The theme is set before any view is styled.
        Styler.SetTheme(this);
        Styler.style(toolbar, Styler.Shade.normal);
        Styler.style((LinearLayout) findViewById(R.id.ltAbout), Styler.Shade.darker);
        Styler.style((RelativeLayout) findViewById(R.id.ltAboutHeader), Styler.Shade.lighter);
        Styler.style((TextView) findViewById(R.id.tvAboutHeader_text), Styler.TextType.general);
        Styler.style((TextView) findViewById(R.id.tvAbout_name), Styler.TextType.accented);
        Styler.style((TextView) findViewById(R.id.tvAbout_version), Styler.TextType.general);
        Styler.style((TextView) findViewById(R.id.tvAbout_text), Styler.TextType.general);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hidden because this is the about screen.
        menu.findItem(R.id.actMainMenu_about).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item starts its activity on top of this one. Nothing here finishes this
        // screen, so Back returns to it. Any other item only reaches the superclass.
        switch (item.getItemId()) {
            case R.id.actMainMenu_chat:
                startActivity(new Intent(this, MainActivity.class));
                break;

            case R.id.actMainMenu_inventory:
                startActivity(new Intent(this, InventoryActivity.class));
                break;

            case R.id.actMainMenu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
        // The superclass sees every item, handled or not, and its answer is what gets returned.
        return super.onOptionsItemSelected(item);
    }
}
