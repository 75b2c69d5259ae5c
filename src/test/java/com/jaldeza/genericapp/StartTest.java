package com.jaldeza.genericapp;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.samehmall.androidapp.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsSeededHomeSectionsAndDrawerCategories() {
        MainActivity home = launchHome();
        List<String> texts = visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Highlights", "New arrivals", "Classic Oxford Shirt")));
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        List<String> drawerTexts = visibleTexts(home.findViewById(R.id.main_navigation_drawer_fragment), false);
        assertTrue(drawerTexts.toString(), drawerTexts.containsAll(List.of("Clothes", "Electronics", "Home and Living")));
    }
}
