/*
 * Boots the app's launcher screen inside Robolectric and prints the opening conversation to
 * standard output, asserting nothing. The launcher is found by resolving a MAIN/LAUNCHER intent
 * against the app's own package. The main looper is then advanced in simulated one-second steps
 * until Utils reports reply options, after which the displayed chat and replies are printed.
 */
package com.calvevel.crisisresponse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.calvevel.crisisresponse.Models.DBEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start, not a test: Robolectric is its host here. Run by name with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the launcher activity that the manifest names, lets the main looper run until the
 * first reply options show, and prints the chat and the options.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        System.out.println("Starting " + info.activityInfo.name);
        Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class))
                .setup();

        // At most 600 steps, which is ten simulated minutes; the loop stops as soon as any
        // response is displayed, otherwise it prints whatever chat exists at the limit.
        for (int s = 0; s < 600 && Utils.getDisplayedResponses().isEmpty(); s++)
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("--- Chat ---");
        for (DBEntry entry : Utils.getDisplayedChatEntries())
            System.out.println((entry.getType().equals("output") ? "Vera: " : "You: ") + entry.getText());
        System.out.println("--- Your replies ---");
        for (DBEntry entry : Utils.getDisplayedResponses())
            System.out.println("* " + entry.getText());
    }
}
