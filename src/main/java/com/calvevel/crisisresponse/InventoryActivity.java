/*
 * Builds the inventory screen the same way as the about screen: header fragment, toolbar as action
 * bar, and Styler shades and text types. It then reads every inventory row through Utils' shared
 * DBHelper and adds one styled TextView per row to ltInventoryItems, in the id order the query
 * returns. The menu offers the chat, settings and about screens.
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
 * Inventory screen: lists the items that the game data holds, with their descriptions.
 */
public class InventoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_header, new HeaderFragment());
        transaction.commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Rebuilds the menu for the toolbar just installed, so onCreateOptionsMenu applies to it.
        invalidateOptionsMenu();

        Styler.SetTheme(this);
        Styler.style(toolbar, Styler.Shade.normal);
        Styler.style((LinearLayout) findViewById(R.id.ltInventory), Styler.Shade.darker);
        Styler.style((RelativeLayout) findViewById(R.id.ltInventoryHeader), Styler.Shade.lighter);
        Styler.style((TextView) findViewById(R.id.tvInventoryHeader_text), Styler.TextType.general);

        // One text a item: its name, and its description below.
        LinearLayout ltInventoryItems = findViewById(R.id.ltInventoryItems);
        // Precondition: Utils must already hold a DBHelper. The list is read only when the screen
        // is created and is not refreshed afterwards.
        for (String[] item : Utils.getDbHelper().getInventoryItems()) {
            TextView tvItem = new TextView(this);
            // item[0] is the name and item[1] the description. A null column appears as the text
            // "null", because string concatenation converts it.
            tvItem.setText(item[0] + "\n" + item[1]);
            // setPadding takes pixels, so the 24 below each item is not scaled by screen density.
            tvItem.setPadding(0, 0, 0, 24);
            Styler.style(tvItem, Styler.TextType.general);
            ltInventoryItems.addView(tvItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hidden because this is the inventory screen.
        menu.findItem(R.id.actMainMenu_inventory).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As on the about screen, each item starts its activity on top of this one, and every item
        // also reaches the superclass.
        switch (item.getItemId()) {
            case R.id.actMainMenu_chat:
                startActivity(new Intent(this, MainActivity.class));
                break;

            case R.id.actMainMenu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            case R.id.actMainMenu_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
