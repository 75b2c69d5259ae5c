/*
 * Robolectric tests drive the home screen, the side drawer, the theme and logo, the spin-and-win
 * popup and the no-internet screen against a local store server whose data lives in
 * server.store(). Most tests launch MainActivity, tap a view, take the started screen with follow
 * and wait for text to appear, because content loads from the server asynchronously. A test that
 * edits the shared store goes through change, which applies the edit under the store's lock and
 * queues its revert for undoStoreChanges. That keeps the seeded data intact for the next test.
 * Every test runs on a 1200dp-tall screen.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.CountdownBannerFragment;
import com.jaldeza.genericapp.fragments.ExpandableGridFragment;
import com.jaldeza.genericapp.fragments.GridBannerFragment;
import com.jaldeza.genericapp.fragments.HorizontalProductsFragment;
import com.jaldeza.genericapp.fragments.HorizontalSlidingBannerFragment;
import com.jaldeza.genericapp.fragments.SquareBannerFragment;
import com.jaldeza.genericapp.fragments.TopCategoryFragment;
import com.samehmall.androidapp.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storestub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page, drawer navigation, no-internet screen, spin and win, theme, drawer header. */
@Config(qualifiers = "h1200dp")
public class HomeTest extends AppTestBase {

    /**
     * Layout ids of the ten home sections in position order; index n here is section n of the
     * store's home element list, the kinds array in the first test and the container argument of
     * texts.
     */
    private static final int[] CONTAINERS = {R.id.design_fragment_linear_layout_0, R.id.design_fragment_linear_layout_1,
            R.id.design_fragment_linear_layout_2, R.id.design_fragment_linear_layout_3, R.id.design_fragment_linear_layout_4,
            R.id.design_fragment_linear_layout_5, R.id.design_fragment_linear_layout_6, R.id.design_fragment_linear_layout_7,
            R.id.design_fragment_linear_layout_8, R.id.design_fragment_linear_layout_9};

    /**
     * Reverts queued by change for this test; JUnit makes a new instance per test, so the list
     * starts empty each time and never needs clearing.
     */
    private final List<Runnable> undo = new ArrayList<>();

    @After
    public void undoStoreChanges() {
        // Runs the reverts in the order their changes were made, under the same lock change takes,
        // so no other code synchronized on the store sees a half-restored state.
        synchronized (server.store()) {
            for (Runnable r : undo) r.run();
        }
    }

    /** Changes the store's state for this test only (undone after it). */
    private void change(Runnable apply, Runnable revert) {
        // The revert is queued only after apply returns, so an apply that throws leaves nothing to
        // undo.
        synchronized (server.store()) {
            apply.run();
            undo.add(revert);
        }
    }

    // ---------------------------------------------------------------- home page

    @Test
    public void homeBuildsEveryElementKindIntoItsNumberedContainer() {
        MainActivity home = launchHome();
        // Expected fragment class per container; null at index 8 because the recently viewed
        // section has nothing to show until a product has been opened, as
        // productTapOpensProductPageWithTheRowForSwiping shows.
        Class<?>[] kinds = {TopCategoryFragment.class, HorizontalSlidingBannerFragment.class, HorizontalProductsFragment.class,
                CountdownBannerFragment.class, ExpandableGridFragment.class, SquareBannerFragment.class,
                ExpandableGridFragment.class, GridBannerFragment.class, null, HorizontalProductsFragment.class};
        for (int i = 0; i < kinds.length; i++) {
            Fragment f = home.getSupportFragmentManager().findFragmentById(CONTAINERS[i]);
            assertEquals("container " + i, kinds[i], f == null ? null : f.getClass());
        }
        // The top category row holds one item per top category, four in the seeded store.
        assertEquals(4, ((RecyclerView) home.findViewById(CONTAINERS[0]).findViewById(R.id.top_category_recycler_view)).getAdapter().getItemCount());
        assertTrue(texts(home, 1).contains("Highlights") && texts(home, 2).containsAll(List.of("New arrivals", "Classic Oxford Shirt")));
        // The countdown's hour field stays at 47 for the seeded flash banner, while minutes and
        // seconds depend on the moment of the run, hence the digit patterns.
        assertTrue(texts(home, 3).get(0).equals("Flash sale") && texts(home, 3).get(1).matches("47 hr \\d\\d min \\d\\d sec"));
        assertTrue(texts(home, 4).containsAll(List.of("Featured products", "Classic Oxford Shirt", "Aurora X5 Smartphone", "Ceramic Mug")));
        assertTrue(texts(home, 6).containsAll(List.of("On sale", "Slim Chino Trousers", "$40.50", "10% off")));
        assertEquals(4, ((RecyclerView) home.findViewById(CONTAINERS[7]).findViewById(R.id.grid_banner_recycler_view)).getAdapter().getItemCount());
        assertTrue(texts(home, 9).containsAll(List.of("Best sellers", "Fast Charger 30W")));
        // The no-data panel stays hidden when at least one home element loads.
        assertEquals(View.GONE, home.findViewById(R.id.linearLayoutEmptyHomePage).getVisibility());
    }

    @Test
    public void emptyElementListShowsTheNoDataPanel() {
        // elements is the live seeded list, not a copy; saved keeps its entries so the revert can
        // refill the same list object.
        List<Store.HomeElement> elements = server.store().seed.home, saved = new ArrayList<>(elements);
        // With no home elements the screen swaps the scroll view for the no-data panel.
        change(elements::clear, () -> elements.addAll(saved));
        MainActivity home = launchHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linearLayoutEmptyHomePage).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.linearLayoutScrollView).getVisibility());
        assertEquals("No data found", ((TextView) home.findViewById(R.id.textViewNoData)).getText().toString());
    }

    @Test
    public void bannerTapOpensItsCategoryOrProduct() {
        MainActivity home = launchHome();
        RecyclerView sliding = home.findViewById(CONTAINERS[1]).findViewById(R.id.horizontal_sliding_banner_recycler_view);
        // The first sliding banner targets a category, so the tap opens that category's product
        // list.
        sliding.getChildAt(0).performClick();
        Activity women = follow(home, CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(women).contains("Linen Top"));
        assertTrue(visibleTexts(women).contains("Summer Floral Dress"));

        // The second banner targets a single product instead.
        sliding.getChildAt(1).performClick();
        Activity product = follow(home, ProductActivity.class);
        waitUntil(() -> visibleTexts(product).contains("Aurora X5 Smartphone"));
        // a banner's product has no row to page through: swipes keep it open
        CatalogueTest.swipe(product, 600, 100);
        CatalogueTest.swipe(product, 100, 600);
        // The product screen must still be open after swiping both ways, since there is no
        // neighbouring product to move to.
        assertFalse(product.isFinishing());

        RecyclerView top = home.findViewById(CONTAINERS[0]).findViewById(R.id.top_category_recycler_view);
        // The fourth top category is the phones category, whose list includes the smartphone.
        top.getChildAt(3).performClick();
        Activity phones = follow(home, CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(phones).contains("Aurora X5 Smartphone"));
    }

    @Test
    public void productTapOpensProductPageWithTheRowForSwiping() {
        MainActivity home = launchHome();
        View row = home.findViewById(CONTAINERS[2]);
        tapPicture(row, "Summer Floral Dress");
        Intent next = shadowOf(home).peekNextStartedActivity();
        // A product tapped in a row carries the ids of all the row's products in row order, so the
        // product page can swipe between them.
        assertEquals(Arrays.asList("1", "3", "5", "11"), next.getStringArrayListExtra("productIdsList"));
        Activity product = follow(home, ProductActivity.class);
        waitUntil(() -> visibleTexts(product).contains("Summer Floral Dress"));
        // Products in the expandable grid at section 4 pass their own id under EXTRA_PRODUCT_ID.
        tapPicture(home.findViewById(CONTAINERS[4]), "Ceramic Mug");
        assertEquals("11", follow(home, ProductActivity.class).getIntent().getStringExtra(AppConstants.EXTRA_PRODUCT_ID));

        // A fresh launch after viewing a product fills section 8 with the recently viewed row.
        MainActivity again = launchHome();
        waitUntil(() -> texts(again, 8).contains("Summer Floral Dress"));
        assertEquals("Recently viewed", texts(again, 8).get(0));
    }

    @Test
    public void expiredCountdownBannerHidesItsSection() {
        Map<String, Long> ends = server.store().bannerEnds;
        // Original end time of the flash banner, restored by the revert.
        long end = ends.get("banner-flash.png");
        // The flash banner now ends 300000 ms, five minutes, after this line.
        change(() -> ends.put("banner-flash.png", System.currentTimeMillis() + 300000), () -> ends.put("banner-flash.png", end));
        // a second banner in the section, ending five minutes later
        List<Store.HomeBanner> banners = server.store().seed.home.get(3).banners;
        Store.HomeBanner later = new Store.HomeBanner();
        later.image = "banner-gift.png";
        later.click_target = "product";
        later.target_id = "12";
        // The added banner ends 600000 ms from now, five minutes after the first; the revert
        // removes both the banner and its end time.
        change(() -> { banners.add(later); ends.put(later.image, System.currentTimeMillis() + 600000); },
                () -> { banners.remove(later); ends.remove(later.image); });
        MainActivity home = launchHome();
        View section = home.findViewById(CONTAINERS[3]);
        // Both banners still run, so the section shows.
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals("Flash sale", texts(home, 3).get(0));

        // a home screen the user leaves stops its countdowns
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        // Three texts means the section title plus one per banner; after the first banner ends
        // only two remain.
        waitUntil(() -> texts(left.get(), 3).size() == 3);
        TextView timer = left.get().findViewById(CONTAINERS[3]).findViewById(R.id.countdown_banner_timer_tv);
        String shown = timer.getText().toString();
        // Destroys the second home screen while its countdown is running.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two more seconds of main looper time the destroyed screen's timer must still show
        // the text it had.
        assertEquals(shown, timer.getText().toString());

        // the first banner ends: the later one stays, counting down the time it has left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(305));
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(2, texts(home, 3).size());
        // Elapsed time is now about 2 + 305 = 307 s, so the second banner has about 600 − 307 =
        // 293 s left, shown as 00 hr 04 min and some seconds.
        assertTrue(texts(home, 3).get(1), texts(home, 3).get(1).matches("00 hr 04 min \\d\\d sec"));
        // Another 300 s brings elapsed time to about 607 s, past the second banner's 600 s end, so
        // the whole section hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(View.GONE, section.getVisibility());
        // Hiding section 3 leaves the section after it visible.
        assertEquals(View.VISIBLE, home.findViewById(CONTAINERS[4]).getVisibility());
    }

    // ---------------------------------------------------------------- drawer navigation

    @Test
    public void drawerCategoryTreeOpensTheChosenCategorysProducts() {
        MainActivity home = launchHome();
        DrawerLayout drawerLayout = home.findViewById(R.id.drawerLayout);
        // A category with children expands in the drawer instead of opening, so the drawer stays
        // open.
        tap(drawer(home), "Electronics");
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        // The All entry under an expanded category opens that whole category.
        tap(drawer(home), "All");
        Activity all = follow(home, CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(all).containsAll(List.of("Aurora X5 Smartphone", "Gaming Laptop 16")));

        tap(drawer(home), "Home and Living");
        tap(drawer(home), "Decoration");
        Activity decoration = follow(home, CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(decoration).containsAll(List.of("Scented Candle", "Wall Clock")));

        // Clothes then Men opens the sub-level menu screen, because Men has children of its own.
        tap(drawer(home), "Clothes");
        tap(drawer(home), "Men");
        Activity men = follow(home, SublevelMenuCategoryActivity.class);
        // The sub-level screen lists only the Men category's children, in order.
        assertEquals(List.of("Shirts", "Trousers"), visibleTexts(men.findViewById(R.id.sub_level_menu_expandable_list_view), false));
        clickRow(men, "Shirts");
        Activity shirts = follow(men, CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(shirts).contains("Classic Oxford Shirt"));
        assertFalse(visibleTexts(shirts).contains("Slim Chino Trousers"));

        // Kitchen goes straight to the sub-level menu screen without expanding in the drawer.
        tap(drawer(home), "Kitchen");
        Activity kitchen = follow(home, SublevelMenuCategoryActivity.class);
        // Mugs is a group row that expands; Gift sets under it opens a product list limited to
        // that child category.
        clickRow(kitchen, "Mugs");
        clickRow(kitchen, "Gift sets");
        Activity giftSets = follow(kitchen, CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(giftSets).contains("Mug Gift Pack"));
        assertFalse(visibleTexts(giftSets).contains("Ceramic Mug"));
    }

    @Test
    public void drawerEntriesShowByTheHomeFlagsAndOpenTheirScreens() {
        MainActivity home = launchHome();
        View drawer = drawer(home);
        // Logged out, the drawer offers Login but no Account entry.
        assertTrue(visibleTexts(drawer, false).containsAll(List.of("Home", "Sellers", "Contact", "Delivery", "About us", "Login")));
        assertFalse(visibleTexts(drawer, false).contains("Account"));

        tap(drawer, "Login");
        follow(home, LoginSignupActivity.class);
        // Home finishes the current home screen and starts a new MainActivity.
        tap(drawer, "Home");
        assertTrue(home.isFinishing());
        follow(home, MainActivity.class);

        Store.Config cfg = server.store().config;
        // Turning off the marketplace and contact flags must hide the Sellers and Contact entries
        // on the next launch.
        change(() -> { cfg.is_marketplace = false; cfg.contact_us_available = false; },
                () -> { cfg.is_marketplace = true; cfg.contact_us_available = true; });
        List<String> entries = drawerTexts(launchHome());
        assertTrue(entries.toString(), entries.containsAll(List.of("Home", "Delivery", "Login")));
        assertFalse(entries.contains("Sellers") || entries.contains("Contact"));
    }

    @Test
    public void loggedInDrawerOffersAccountAndSellerDashboard() {
        // Logging in swaps Login for Account and Logout and adds the seller dashboard entry.
        MainActivity home = logIn(launchHome(), "jane@example.com", "jane456");
        View drawer = drawer(home);
        // The drawer header shows the logged-in account's email.
        assertEquals("jane@example.com", ((TextView) drawer.findViewById(R.id.textViewUserName)).getText().toString());
        List<String> entries = visibleTexts(drawer, false);
        assertTrue(entries.toString(), entries.containsAll(List.of("Account", "Sellers", "Seller dashboard", "Logout")));
        assertFalse(entries.contains("Login"));
        tap(drawer, "Account");
        follow(home, OrderHistoryActivity.class);
        tap(drawer, "Seller dashboard");
        follow(home, SellerAdminActivity.class);
    }

    // ---------------------------------------------------------------- drawer header

    @Test
    public void loggedOutHeaderLeadsToLoginSignup() {
        MainActivity home = launchHome();
        View drawer = drawer(home);
        TextView name = drawer.findViewById(R.id.textViewUserName);
        // Logged out, the header name reads as a login prompt; tapping either the name or the
        // profile image opens the login screen.
        assertEquals("Login / Sign up", name.getText().toString());
        name.performClick();
        follow(home, LoginSignupActivity.class);
        drawer.findViewById(R.id.imageViewProfileImage).performClick();
        follow(home, LoginSignupActivity.class);
    }

    // ---------------------------------------------------------------- theme and branding

    @Test
    public void storeColoursAreStoredAndAppliedWithOneRelaunch() {
        MainActivity home = launchHome();
        // Colours are stored as six hex digits without a leading hash.
        assertEquals("1E88E5", AppPreferences.getColorPrimary(context));
        assertEquals("FF7043", AppPreferences.getColorAccent(context));
        // The toolbar shows the stored primary colour with full alpha, so 1E88E5 becomes
        // 0xFF1E88E5.
        assertEquals(0xFF1E88E5, ((ColorDrawable) home.findViewById(R.id.toolbar).getBackground()).getColor());

        Store.Config cfg = server.store().config;
        // The server now reports 43A047 while the stored colour is still 1E88E5.
        change(() -> cfg.app_theme_color = "43A047", () -> cfg.app_theme_color = "1E88E5");
        // A launch that finds a new colour stores it, finishes and starts a fresh MainActivity.
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(stale::isFinishing);
        MainActivity themed = follow(stale, MainActivity.class);
        assertFalse(themed.isFinishing());
        // The fresh screen starts nothing further: the colour change costs exactly one relaunch.
        assertNull(shadowOf(themed).getNextStartedActivity());
        assertEquals("43A047", AppPreferences.getColorPrimary(context));
        assertEquals(0xFF43A047, ((ColorDrawable) themed.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void titleBarLogoShowsWhenTheStoreGivesOne() {
        MainActivity plain = launchHome();
        assertEquals("Home", ((TextView) plain.findViewById(R.id.textViewHomeTitle)).getText().toString());
        // With the logo flag off the toolbar shows the title text and no logo.
        assertNull(((android.support.v7.widget.Toolbar) plain.findViewById(R.id.toolbar)).getLogo());

        Store.Config cfg = server.store().config;
        change(() -> cfg.display_logo_on_title_bar = true, () -> cfg.display_logo_on_title_bar = false);
        MainActivity home = launchHome();
        android.support.v7.widget.Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The logo is set only after it has loaded, hence the wait.
        waitUntil(() -> toolbar.getLogo() != null);
        // With the logo shown the title text is empty.
        assertEquals("", ((TextView) home.findViewById(R.id.textViewHomeTitle)).getText().toString());
    }

    // ---------------------------------------------------------------- spin and win

    @Test
    public void spinWinPopupShowsTheStorePageAndClosingRecordsTheTime() throws Exception {
        Store.Config cfg = server.store().config;
        // The popup is shown on launch only when the store enables spin and win.
        change(() -> cfg.spin_win_enabled = true, () -> cfg.spin_win_enabled = false);
        launchHome();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        WebView page = popup.findViewById(R.id.spin_win_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The popup loads the store's spin-and-win page in content-only mode.
        assertEquals(server.url() + "/index.php?fc=module&module=kbmobileapp&controller=AppSpinWin&version=1.3&content_only=1", url);
        String html = fetch(url);
        assertTrue(html.contains("Spin the wheel to win a voucher."));

        // Takes the first href on the page; group 1 is the link without its quotes.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // The href is HTML-escaped and relative, so &amp; is turned back into & and the server URL
        // is prefixed.
        String spin = server.url() + link.group(1).replace("&amp;", "&");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, spin); // the user taps "Spin" on the page
        // The spin link is loaded inside the popup's web view.
        assertEquals(spin, shadowOf(page).getLastLoadedUrl());
        html = fetch(spin);
        assertTrue(html.contains("You won the voucher <b>SPIN5</b>."));
        link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + link.group(1).replace("&amp;", "&"));
        // The result page's link is handled by the app and not loaded, so the last loaded URL
        // stays the spin page.
        assertEquals(spin, shadowOf(page).getLastLoadedUrl());
        // Following that link stores the time the wheel was used, as epoch milliseconds in a
        // string.
        long used = Long.parseLong(AppPreferences.getSpinWinUsedTime(context));
        assertTrue(System.currentTimeMillis() - used < 60000);
        // The display time stays empty until the popup is closed.
        assertEquals("", AppPreferences.getSpinWinDisplayTime(context));

        // Closing the popup records the display time.
        popup.findViewById(R.id.spin_win_webview_popup_close_btn).performClick();
        assertFalse(popup.isShowing());
        assertTrue(System.currentTimeMillis() - Long.parseLong(AppPreferences.getSpinWinDisplayTime(context)) < 60000);

        // Launching again right after closing must not show the popup.
        assertFalse(spinWinShownOnLaunch());
    }

    @Test
    public void spinWinWaitsOutItsFrequencyAndWheelInterval() {
        Store.Config cfg = server.store().config;
        change(() -> cfg.spin_win_enabled = true, () -> cfg.spin_win_enabled = false);
        // One day is 86400000 ms.
        long day = 86400000L, now = System.currentTimeMillis();
        // Closed 6 days ago, 6 < 7, so the popup waits.
        AppPreferences.setSpinWinDisplayTime(context, String.valueOf(now - 6 * day));
        assertFalse("closed 6 days ago, shown at most every 7", spinWinShownOnLaunch());

        AppPreferences.setSpinWinDisplayTime(context, String.valueOf(now - 8 * day));
        // Closed 8 days ago clears the frequency, but the wheel was used 12 hours ago, under the
        // 1-day interval.
        AppPreferences.setSpinWinUsedTime(context, String.valueOf(now - day / 2));
        assertFalse("wheel used 12 hours ago, interval 1 day", spinWinShownOnLaunch());

        // Closed 8 days ago and used 2 days ago passes both rules, so the popup shows.
        AppPreferences.setSpinWinUsedTime(context, String.valueOf(now - 2 * day));
        assertTrue(spinWinShownOnLaunch());
    }

    // ---------------------------------------------------------------- no-internet screen

    @Test
    public void offlineStartSendsToNoInternetAndRefreshReloadsHomeOnceOnline() {
        // With both networks down, the first launch sends the user to the no-internet screen.
        setNetwork(false);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        NoInternetActivity noInternet = follow(start.get(), NoInternetActivity.class);
        // Moves the home screen to the background, as the no-internet screen covers it.
        start.pause().stop();
        assertTrue(visibleTexts(noInternet).containsAll(List.of("Internet connection failed", "Refresh")));
        // Back does not close the no-internet screen; only a refresh with a connection does.
        noInternet.onBackPressed();
        assertFalse(noInternet.isFinishing());
        // Refresh while offline shows a toast and keeps the screen open.
        noInternet.findViewById(R.id.buttonTryAgain).performClick();
        assertEquals("No internet connection found. Check your connection and try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(noInternet.isFinishing());

        setNetwork(true);
        noInternet.findViewById(R.id.buttonTryAgain).performClick();
        // Refresh once online closes the screen and sets the application's network-restored flag.
        assertTrue(noInternet.isFinishing());
        assertTrue(((GlobalClass) context).isNetworkRestored());
        // The home screen coming back to the front sees the flag, clears it, finishes and starts a
        // new MainActivity that loads the home page.
        start.restart();
        assertTrue(start.get().isFinishing());
        assertFalse(((GlobalClass) context).isNetworkRestored());
        MainActivity home = follow(start.get(), MainActivity.class);
        waitUntil(() -> visibleTexts(home).containsAll(List.of("Highlights", "New arrivals")));
    }

    @Test
    public void unreachableStoreSendsToNoInternetAndRefreshReloadsTheList() throws Exception {
        MainActivity home = launchHome();
        View drawer = drawer(home);
        tap(drawer, "Clothes");
        tap(drawer, "All");
        // getNextStartedActivity takes the category intent off the queue so it can be replayed by
        // hand.
        Intent clothes = shadowOf(home).getNextStartedActivity();

        int closedPort;
        // Port 0 asks the system for a free port; closing the socket right away leaves nothing
        // listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Points the app at that closed port, so the product list request fails to connect.
        AppPreferences.setViewStoreUrl(context, "http://127.0.0.1:" + closedPort);
        ActivityController<CategoryProductsActivity> list = Robolectric.buildActivity(CategoryProductsActivity.class, clothes).setup();
        // The failing list starts the no-internet screen.
        waitUntil(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        NoInternetActivity noInternet = follow(list.get(), NoInternetActivity.class);
        list.pause().stop();

        // Restores the real server before refreshing.
        AppPreferences.setViewStoreUrl(context, server.url());
        noInternet.findViewById(R.id.buttonTryAgain).performClick();
        assertTrue(noInternet.isFinishing());
        // Bringing the list back after a successful refresh makes it start a fresh copy of itself
        // that reloads the products.
        list.restart();
        Activity reloaded = follow(list.get(), CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(reloaded).containsAll(List.of("Classic Oxford Shirt", "Linen Top")));
    }

    // ---------------------------------------------------------------- helpers

    /** Taps a row of an expandable list screen (group or child) as the user would. */
    private static void clickRow(Activity a, String text) {
        // Works for both group and child rows, since both are found by their text.
        ExpandableListView list = a.findViewById(R.id.sub_level_menu_expandable_list_view);
        View row = findText(list, text);
        assertNotNull("no row \"" + text + "\"", row);
        while (row.getParent() != list) row = (View) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // Runs work posted by the click before the caller looks for started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and tells whether the spin-and-win popup shows. */
    private boolean spinWinShownOnLaunch() {
        // The shown-dialog list keeps every dialog shown so far in the test, so only those after
        // index before belong to this launch.
        int before = ShadowDialog.getShownDialogs().size();
        launchHome();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog d : shown.subList(before, shown.size())) {
            // Only a dialog still showing and holding the spin-and-win web view counts, which
            // skips other popups.
            if (d.isShowing() && d.findViewById(R.id.spin_win_webview) != null) return true;
        }
        return false;
    }

    /** Switches the device's networks (Wi-Fi and mobile) on or off. */
    private void setNetwork(boolean on) {
        // Both Wi-Fi and mobile get the same state, so a check of either network type sees the
        // same answer.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    private static String fetch(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next returns the whole body as
        // one token; an empty body makes next throw.
        try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.next();
        }
    }

    private static List<String> texts(Activity a, int container) {
        // Texts visible inside home section container of a.
        return visibleTexts(a.findViewById(CONTAINERS[container]), false);
    }
}
