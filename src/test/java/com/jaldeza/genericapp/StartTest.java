package com.jaldeza.genericapp;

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
        List<String> drawerTexts = drawerTexts(home);
        assertTrue(drawerTexts.toString(), drawerTexts.containsAll(List.of("Clothes", "Electronics", "Home and Living")));
    }
}
