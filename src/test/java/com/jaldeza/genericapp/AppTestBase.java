package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.genericapp.classes.AnalyticsTrackers;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.samehmall.androidapp.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import storestub.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the store stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StoreServer server;

    @BeforeClass
    public static void startStore() throws Exception {
        forgetProcessSingletons();
        server = StoreServer.start(0);
    }

    @AfterClass
    public static void stopStore() {
        server.stop();
    }

    /** Robolectric makes a new Application for every test in one process: forget the singletons the last one set up. */
    @After
    public void endProcess() throws Exception {
        VolleySingleton.getInstance(context).getRequestQueue().stop();
        forgetProcessSingletons();
    }

    private static void forgetProcessSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{AnalyticsTrackers.class, VolleySingleton.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    protected Context context;

    @Before
    public void pointAppAtStore() {
        context = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID (Robolectric's has none); requests and fingerprint login carry it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AppPreferences.setViewStoreUrl(context, server.url());
        AppPreferences.setAppFirstRun(context, false);
    }

    /**
     * Starts the app from its launcher intent as Android would and follows it (an intro on the first run is
     * skipped as a user would; a relaunch to apply the store's theme is followed) until the home screen shows
     * the store's data.
     */
    protected MainActivity launchHome() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (true) {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            waitUntil(() -> home.isFinishing() || home.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
            intent = null;
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(AppIntroActivity.class.getName())) {
                    Activity intro = Robolectric.buildActivity(AppIntroActivity.class, next).setup().get();
                    System.out.println("First run: " + visibleTexts(intro, true) + " -> Skip");
                    intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
                } else if (home.isFinishing() && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    intent = next;
                }
            }
            if (intent == null) {
                return home;
            }
        }
    }

    /** Lets the main looper run until the condition holds (Volley answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The texts of the shown views under root, in layout order; onScreen: only those within the screen. */
    public static List<String> visibleTexts(View root, boolean onScreen) {
        List<String> out = new ArrayList<>();
        collect(root, onScreen, out);
        return out;
    }

    private static void collect(View v, boolean onScreen, List<String> out) {
        if (v.getVisibility() != View.VISIBLE || (onScreen && !v.getGlobalVisibleRect(new Rect()))) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), onScreen, out);
        }
    }

    public static List<String> visibleTexts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView(), false);
    }

    public static List<String> visibleTexts(Activity a, boolean onScreen) {
        return visibleTexts(a.getWindow().getDecorView(), onScreen);
    }
}
