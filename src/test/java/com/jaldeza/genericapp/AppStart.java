package com.jaldeza.genericapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaldeza.genericapp.classes.AppPreferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;


/**
 * The start, not a test (the normal test run leaves it out): starts the store stand-in, points the app's store
 * URL at it, launches the manifest's launcher activity with the MAIN/LAUNCHER intent as Android would, waits for
 * the home screen to load its data, prints the texts of the shown views and saves a screenshot under target/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        AppPreferences.setAppFirstRun(context, true); // a fresh install
        MainActivity home = launchHome();
        System.out.println("Store stand-in: " + server.url());
        System.out.println("Screen: " + home.getClass().getName());
        for (String text : visibleTexts(home, true)) {
            System.out.println("  " + text);
        }
        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
