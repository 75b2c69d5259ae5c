package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.genericapp.classes.AnalyticsTrackers;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;

import pl.droidsonroids.gif.GifImageView;
import storestub.Store;
import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    /** Lets the main looper run for 300 ms of wall time (answers in flight arrive, rows lay out). */
    public static void idle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    // ---------------------------------------------------------------- screens

    /** The intent of the next screen the app starts (waiting for it). */
    public static Intent nextStarted(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Builds the screen the intent names as Android would and waits until it has loaded: its progress bar hidden
     * (store pages keep theirs, Robolectric's WebView loads nothing; the payment methods screen never hides its).
     */
    public static <T extends Activity> T start(Intent intent, Class<T> cls) {
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        View progress = a.findViewById(R.id.progressBar);
        if (progress != null && a.findViewById(R.id.webViewMakePayment) == null && !(a instanceof PaymentMethodsActivity)) {
            waitUntil(() -> a.isFinishing() || !progress.isShown());
        }
        return a;
    }

    /** The screen the app starts from this one, built and loaded. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(nextStarted(from), cls);
    }

    public static Fragment fragment(AppCompatActivity host, Class<? extends Fragment> cls) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f;
        throw new AssertionError("no " + cls.getSimpleName());
    }

    // ---------------------------------------------------------------- the user's hands

    /** The shown TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static TextView findText(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    /** The first view under root of that type, or null. */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps a view: the click goes to the first view from it upwards that takes clicks; the rows it changes
     * (RecyclerView, ExpandableListView) update on the next layout pass, so the looper runs on for 100 ms.
     */
    public static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the view the user sees under root with the given text. */
    public static void tap(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + visibleTexts(root, false));
        tap(v);
    }

    /** The view with this id in the same item (card, line, row) as the text. */
    public static View besides(View root, String text, int id) {
        View v = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    public static View besides(Activity a, String text, int id) {
        return besides(a.getWindow().getDecorView(), text, id);
    }

    /** Taps the picture of the product shown under root with the given name. */
    public static void tapPicture(View root, String name) {
        View v = findText(root, name);
        assertNotNull("no view shows \"" + name + "\"", v);
        View picture = null;
        while (picture == null) {
            v = (View) v.getParent();
            picture = find(v, GifImageView.class);
        }
        picture.performClick();
    }

    /** Picks a value in the option picker that is open. */
    public static void choose(String value) {
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        idle();
        tap(picker.getListView(), value);
        assertFalse(picker.isShowing());
    }

    public static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (spinner.getAdapter().getItem(i).equals(item)) spinner.setSelection(i);
        idle();
    }

    /** Opens the screen's popup menu (its iconMenu) and taps the item, which must show. */
    public static void popupMenuItem(Activity a, int itemId) {
        a.findViewById(R.id.iconMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(itemId).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---------------------------------------------------------------- drawer, login, account, bag

    /** Opens the drawer (without animation) with its entries laid out in full; the drawer. */
    public static View drawer(MainActivity home) {
        ((DrawerLayout) home.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
        RecyclerView list = home.findViewById(R.id.recycler_view_navigation);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return home.findViewById(R.id.main_navigation_drawer_fragment);
    }

    /** The drawer's header (account name) and entries, as the user sees them with the drawer open. */
    public static List<String> drawerTexts(MainActivity home) {
        return visibleTexts(drawer(home), false);
    }

    public static void tapDrawer(MainActivity home, String title) {
        tap(drawer(home), title);
    }

    public static LoginSignupActivity loginFromDrawer(MainActivity home) {
        tapDrawer(home, "Login");
        return follow(home, LoginSignupActivity.class);
    }

    public static void submitLogin(Activity login, String email, String password) {
        ((TextView) login.findViewById(R.id.editTextEmailAddress)).setText(email);
        ((TextView) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** Logs in on the drawer's login screen; the home screen the app returns to. */
    protected MainActivity logIn(MainActivity home, String email, String password) {
        LoginSignupActivity login = loginFromDrawer(home);
        submitLogin(login, email, password);
        waitUntil(login::isFinishing);
        assertEquals(email, CommonMethods.getUserType(context));
        return follow(login, MainActivity.class);
    }

    public static OrderHistoryActivity openMyAccount(MainActivity home) {
        tapDrawer(home, "Account");
        return follow(home, OrderHistoryActivity.class);
    }

    protected <T> T store(Function<Store, T> read) {
        synchronized (server.store()) {
            return read.apply(server.store());
        }
    }

    protected void waitForStore(Predicate<Store> condition) {
        waitUntil(() -> store(condition::test));
    }

    /** The cart the app is using now. */
    protected Store.Cart cart() {
        return server.store().cart(((GlobalClass) context).getSessionData());
    }

    /** Puts lines (product id, attribute id, quantity) in the app's cart, as earlier visits would have. */
    protected void inBag(String... lines) {
        store(st -> {
            for (int i = 0; i < lines.length; i += 3)
                assertNull(st.add(cart(), st.products.get(lines[i]), lines[i + 1], Integer.parseInt(lines[i + 2])));
            return null;
        });
    }

    public static ShoppingBagActivity openBag(Activity from) {
        shadowOf(from).clickMenuItem(R.id.action_cart);
        return follow(from, ShoppingBagActivity.class);
    }

    /** Puts a product in the app's cart at the store, opens the bag from the toolbar and taps Checkout; the bag. */
    protected Activity checkoutFromBag(MainActivity home) {
        inBag("6", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        waitUntil(() -> bag.findViewById(R.id.buttonContinueToCheckOut).isClickable());
        bag.findViewById(R.id.buttonContinueToCheckOut).performClick();
        return bag;
    }
}
