/*
 * Drives the Inventory, About and Settings screens through the toolbar menu under Robolectric. It
 * checks each screen's content and that every screen offers the other three entries but hides its
 * own. Each hop goes through open, which fires the menu action, takes the intent Robolectric
 * recorded as the next started activity and checks its target class. It then builds a fresh
 * activity from that intent, so tests chain screens by passing the returned activity back in.
 */
package com.calvevel.crisisresponse;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Inventory and About screens, and the menu between all screens. */
public class NavigationTest extends AppTest {

    /**
     * Reads the menu from the given activity's toolbar on every call, because each opened screen
     * has its own toolbar and menu.
     */
    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Picks the menu item and opens the screen that it starts, checking which one that is. */
    private static <T extends Activity> T open(Activity from, int item, Class<T> screen) {
        // Fails at once if the item is hidden, so open can only follow entries that the screen
        // actually shows.
        assertTrue(menu(from).findItem(item).isVisible());
        menu(from).performIdentifierAction(item, 0);
        // getNextStartedActivity takes the recorded intent off the queue, so each menu action is
        // matched by exactly one read here; if the action started nothing it returns null and the
        // next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Building from the captured intent rather than from the class alone carries over whatever
        // the menu action put into it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void inventoryListsTheGameDataItems() {
        InventoryActivity inventory = open(startGame().get(), R.id.actMainMenu_inventory, InventoryActivity.class);
        LinearLayout items = inventory.findViewById(R.id.ltInventoryItems);
        // One child view per game data item; the first row joins the item's name and its
        // description with a newline.
        assertEquals(2, items.getChildCount());
        assertEquals("Radio\nA battered two-way radio, your only link to Vera.",
                ((TextView) items.getChildAt(0)).getText().toString());
        // The row colour must equal Styler's current general text colour, so it follows whichever
        // theme is active.
        assertEquals(Styler.generalTextColor, ((TextView) items.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        AboutActivity about = open(startGame().get(), R.id.actMainMenu_about, AboutActivity.class);
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tvAbout_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvAbout_version)).getText().toString());
    }

    @Test
    public void eachMenuItemOfEachScreenLeadsToItsScreen() {
        InventoryActivity inventory = open(startGame().get(), R.id.actMainMenu_inventory, InventoryActivity.class);
        // Each screen hides its own entry; the other three are all opened from this same inventory
        // activity, and the About screen reached last becomes the next starting point.
        assertFalse(menu(inventory).findItem(R.id.actMainMenu_inventory).isVisible());
        open(inventory, R.id.actMainMenu_chat, MainActivity.class);
        open(inventory, R.id.actMainMenu_settings, SettingsActivity.class);
        AboutActivity about = open(inventory, R.id.actMainMenu_about, AboutActivity.class);

        // The same pattern repeats from About, ending on Settings.
        assertFalse(menu(about).findItem(R.id.actMainMenu_about).isVisible());
        open(about, R.id.actMainMenu_chat, MainActivity.class);
        open(about, R.id.actMainMenu_inventory, InventoryActivity.class);
        SettingsActivity settings = open(about, R.id.actMainMenu_settings, SettingsActivity.class);

        // Settings closes the circle by reaching the other three screens.
        assertFalse(menu(settings).findItem(R.id.actMainMenu_settings).isVisible());
        open(settings, R.id.actMainMenu_chat, MainActivity.class);
        open(settings, R.id.actMainMenu_inventory, InventoryActivity.class);
        open(settings, R.id.actMainMenu_about, AboutActivity.class);
    }
}
