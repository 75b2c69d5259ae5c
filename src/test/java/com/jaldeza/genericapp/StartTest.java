/*
 * Robolectric tests that launch the app's home activity on a 1200dp-tall screen and check what it
 * shows and which activities it starts. The first test looks for seeded home section and product
 * texts and for the drawer's category names. The second follows the launcher intent through every
 * relaunch of the home on a first run, recording each activity started and whether the home that
 * started it was closing.
 */
package com.jaldeza.genericapp;

import android.content.Intent;
import android.view.View;

import com.jaldeza.genericapp.classes.AppPreferences;
import com.samehmall.androidapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h1200dp")
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSeededHomeSectionsAndDrawerCategories() {
        MainActivity home = launchHome();
        List<String> texts = visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Highlights", "New arrivals", "Classic Oxford Shirt")));
        List<String> drawerTexts = drawerTexts(home);
        assertTrue(drawerTexts.toString(), drawerTexts.containsAll(List.of("Clothes", "Electronics", "Home and Living")));
    }

    @Test
    public void onTheFirstRunTheIntroIsStartedLastOverTheHomeThatStays() {
        // The first-run flag is set before any launch, so the first home built already reads it.
        AppPreferences.setAppFirstRun(context, true);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<String> started = new ArrayList<>();
        // Each pass builds a home from the current intent and collects everything it started. If
        // one of those starts is MainActivity again, it becomes the next intent. The loop ends
        // after a pass that starts no home, so the intro is expected last.
        while (intent != null) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Waits until the home is closing or its progress bar is no longer visible, so starts
            // made after loading are queued before they are drained.
            waitUntil(() -> home.isFinishing() || home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
            intent = null;
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                // The suffix is added only when the home that made this start is already finishing
                // at that moment.
                started.add(next.getComponent().getClassName() + (home.isFinishing() ? " by the home that closes" : ""));
                if (next.getComponent().getClassName().equals(MainActivity.class.getName())) intent = next;
            }
        }
        // the stored theme colours are the defaults, so the store's colours relaunch the home once
        assertEquals(List.of(MainActivity.class.getName() + " by the home that closes", AppIntroActivity.class.getName()), started);
    }
}
