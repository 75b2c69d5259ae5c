/*
 * Drives the app under Robolectric against the test store server to check the language and
 * currency drawer entries, store pages, the chat button, log sharing, push handling and guided
 * hints. Tests that change the shared store data do so inside blocks synchronized on
 * server.store() and put the old values back in finally blocks, so later tests start from the
 * default configuration. ShadowFirebaseInstanceId makes the static token field the value the
 * registration service reads. push builds a payload, runs the push service on a worker thread and
 * picks out the resulting notification by its title; open then starts the screen saved in that
 * notification's intent, and finishHints clicks through showcase hints until none remain.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.services.PushNotificationService;
import com.jaldeza.genericapp.services.RegistrationIdService;
import com.samehmall.androidapp.R;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import storestub.Store;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Languages and currencies, store pages, chat, log sharing, push notifications and guided hints. */
@Config(qualifiers = "h2400dp", shadows = ContentTest.ShadowFirebaseInstanceId.class, instrumentedPackages = "com.google.firebase.iid")
public class ContentTest extends AppTestBase {

    /**
     * Host stand-in for Firebase's token service (no Firebase project or Google service is reachable here):
     * getToken answers the token FCM issued to this install.
     */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {
        /**
         * Static because getInstance builds a new shadowed instance on every call, and every
         * instance must answer the same value; it is null until a test assigns it and keeps the
         * last value assigned.
         */
        static String token;

        /**
         * Replaces the real singleton lookup with a new instance built through Robolectric for
         * each call.
         */
        @Implementation
        protected static FirebaseInstanceId getInstance() {
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        /**
         * Answers whatever the test last put in token, null if nothing was assigned.
         */
        @Implementation
        protected String getToken() {
            return token;
        }
    }

    // ---- switch language ----

    @Test
    public void languageEntryDownloadsTranslationsAndRestartsRightToLeft() {
        // switchTo follows the restart, so the assertions below run against the activity that came
        // up in the new language.
        MainActivity home = switchTo(launchHome(), "العربية");
        assertEquals("الرئيسية", CommonMethods.getLocalizedString(context, R.string.app_text_home));
        assertTrue(drawerTexts(home).containsAll(List.of("الرئيسية", "اللغات", "العملة")));
        // The right-to-left direction is read from the restarted activity's decor view.
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void translationsAreDownloadedAgainOnlyWhenTheStoreTimestampIsNewer() {
        MainActivity home = switchTo(launchHome(), "Français");
        assertEquals("Accueil", CommonMethods.getLocalizedString(context, R.string.app_text_home));
        Store.Language fr;
        // The store is read by the server's threads too, so changes to it are made under its lock.
        synchronized (server.store()) {
            fr = server.store().language("fr");
            // The text changes while the timestamp stays the same, which the first re-switch below
            // relies on.
            fr.texts.put("app_text_home", "Page d'accueil");
        }
        // Saved so the finally block can put the language back as other tests expect it.
        int timestamp = fr.timestamp;
        try {
            // same timestamp: the stored texts stay
            home = switchTo(switchTo(home, "English"), "Français");
            assertEquals("Accueil", CommonMethods.getLocalizedString(context, R.string.app_text_home));
            synchronized (server.store()) {
                // One above the saved timestamp makes the store's copy newer than the app's, so
                // the next switch to French downloads the texts again.
                fr.timestamp = timestamp + 1;
            }
            switchTo(switchTo(home, "English"), "Français");
            assertEquals("Page d'accueil", CommonMethods.getLocalizedString(context, R.string.app_text_home));
        } finally {
            // Restores both the text and the timestamp even when an assertion above fails.
            synchronized (server.store()) {
                fr.texts.put("app_text_home", "Accueil");
                fr.timestamp = timestamp;
            }
        }
    }

    // ---- switch currency ----

    @Test
    public void currencyEntryReloadsWithPricesInThatCurrency() {
        MainActivity home = launchHome();
        // Before any currency is picked, the prices show in dollars.
        assertTrue(visibleTexts(home).contains("$35.00"));
        tap(drawer(home), "Currency");
        tap(drawer(home), "Euro");
        // Choosing an entry restarts MainActivity, so the prices are read from the restarted
        // screen.
        List<String> texts = visibleTexts(follow(home, MainActivity.class));
        // The list of texts serves as the failure message, to show which prices did appear.
        assertTrue(texts.toString(), texts.contains("€32.20"));
        assertFalse(texts.contains("$35.00"));
    }

    // ---- store pages ----

    @Test
    public void cmsAndContactEntriesOpenTheStorePages() {
        MainActivity home = launchHome();
        // Both entries load URLs under this module controller prefix; Delivery adds the cms
        // controller with its page id, Contact the contact controller.
        String pages = server.url() + "/index.php?fc=module&module=kbmobileapp&controller=";
        tap(drawer(home), "Delivery");
        AboutUsActivity page = follow(home, AboutUsActivity.class);
        // The WebView shadow records the last URL handed to it, which shows what the page asked to
        // load.
        assertEquals(pages + "cms&id_cms=1", shadowOf((WebView) page.findViewById(R.id.webViewMakePayment)).getLastLoadedUrl());
        assertTrue(visibleTexts(page).contains("Delivery"));
        tap(drawer(home), "Contact");
        page = follow(home, AboutUsActivity.class);
        assertEquals(pages + "contact", shadowOf((WebView) page.findViewById(R.id.webViewMakePayment)).getLastLoadedUrl());
        assertTrue(visibleTexts(page).contains("Contact"));
    }

    // ---- live chat ----

    @Test
    public void chatButtonShowsWhenTheConfigEnablesItAndOpensWhatsAppOrZopim() {
        MainActivity home = launchHome();
        // With the default config neither chat option is on, so the button stays hidden.
        assertFalse(home.findViewById(R.id.chat_support_fab).isShown());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registers a package of that name with the shadow package manager so the app can find it
        // installed.
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        try {
            synchronized (server.store()) {
                server.store().config.whatsapp_enabled = true;
            }
            // Relaunched so the app fetches the changed config.
            home = launchHome();
            View chat = home.findViewById(R.id.chat_support_fab);
            // Waits because the button may become visible only after launch.
            waitUntil(chat::isShown);
            chat.performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals("com.whatsapp", open.getComponent().getPackageName());
            assertEquals("15551234567@s.whatsapp.net", open.getStringExtra("jid"));
            synchronized (server.store()) {
                server.store().config.whatsapp_enabled = false;
                // Turning the first option off and this one on, with a key, switches the button to
                // the Zopim chat screen.
                server.store().config.zopim_enabled = true;
                server.store().config.zopim_key = "zk-1";
            }
            home = launchHome();
            View zopim = home.findViewById(R.id.chat_support_fab);
            waitUntil(zopim::isShown);
            zopim.performClick();
            assertEquals(ZopimChatActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Turns both chat options off and clears the key for the tests that follow.
            synchronized (server.store()) {
                server.store().config.whatsapp_enabled = false;
                server.store().config.zopim_enabled = false;
                server.store().config.zopim_key = "";
            }
        }
    }

    // ---- share the log ----

    @Test
    public void shareLogSendsTheRequestLogThroughTheFileProvider() throws Exception {
        synchronized (server.store()) {
            server.store().config.log_enabled = true;
        }
        try {
            // The first launch fetches the config that turns logging on in the preferences;
            // logging starts to fill the file only from the second launch.
            launchHome();
            waitUntil(() -> AppPreferences.isLoggingEnabled(context));
            MainActivity home = launchHome();
            // log.txt sits in the app's external files directory.
            String log = new String(Files.readAllBytes(new File(context.getExternalFilesDir(null), "log.txt").toPath()), StandardCharsets.UTF_8);
            // Each entry holds screen, method and message, then a tab and the requested URL.
            assertTrue(log.contains("MainActivity - OnCreate - Fetching Home Screen Data\t" + server.url()));
            tap(drawer(home), "Share log");
            // The started activity is a chooser, and the send intent itself travels inside it as
            // EXTRA_INTENT.
            Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The log is shared as a content URI under the file provider's authority and its logs
            // path, not as a file path.
            assertEquals(Uri.parse("content://com.samehmall.androidapp.fileprovider/logs/log.txt"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            synchronized (server.store()) {
                server.store().config.log_enabled = false;
            }
        }
    }

    // ---- push notifications ----

    @Test
    public void pushTokenIsStoredAndRegisteredWithTheStoreForTheCart() {
        launchHome();
        ShadowFirebaseInstanceId.token = "fcm-token-1";
        // onTokenRefresh is called directly; it reads the token through the shadow above and saves
        // it in the preferences.
        Robolectric.buildService(RegistrationIdService.class).create().get().onTokenRefresh();
        assertEquals("fcm-token-1", AppPreferences.getFcmId(context));
        // After login the app registers the saved token with the store against the customer's
        // cart.
        logIn(launchHome(), "demo@example.com", "demo123");
        waitUntil(() -> {
            synchronized (server.store()) {
                String cart = server.store().customer("demo@example.com").cartId;
                // Matches on both cart id and token, so a registration for another cart does not
                // count.
                return server.store().fcmTokens.stream().anyMatch(f -> f.cartId.equals(cart) && f.fcmId.equals("fcm-token-1"));
            }
        });
    }

    @Test
    public void pushesOpenTheOrderProductCategoryAndBagTheyName() throws Exception {
        logIn(launchHome(), "demo@example.com", "demo123");
        String orderId, reference, cartId;
        synchronized (server.store()) {
            Store st = server.store();
            // The customer's first order in the store; get throws if the customer has none.
            Store.Order order = st.orders.values().stream().filter(o -> o.customer.equals("demo@example.com")).findFirst().get();
            orderId = order.id;
            reference = order.reference;
            // the cart the customer left in the store (e.g. from the web shop), not the app's current one
            Store.Cart left = st.newCart(null, st.customer("demo@example.com"));
            // Product 13 goes into this cart, so the bag screen can only show its name if it loads
            // this cart.
            st.add(left, st.products.get("13"), "0", 1);
            cartId = left.id;
        }
        // The fields are spliced into the payload's JSON as written, so quotes must be escaped by
        // the caller.
        Activity order = open(push("order_status_changed", "\"email_id\":\"demo@example.com\",\"order_id\":\"" + orderId + "\""), OrderHistoryDetailsActivity.class);
        waitUntil(() -> String.join(" ", visibleTexts(order)).contains(reference));
        // Because an image field is given here, push leaves out its own empty one.
        Activity product = open(push("promotional_product", "\"product_id\":\"1\",\"image\":\"" + server.url() + "/img/push.png\""), ProductActivity.class);
        waitUntil(() -> visibleTexts(product).contains("Classic Oxford Shirt"));
        Activity category = open(push("promotional_category", "\"category_id\":\"5\",\"filters\":\"\""), CategoryProductsActivity.class);
        waitUntil(() -> visibleTexts(category).contains("Classic Oxford Shirt"));
        Activity bag = open(push("kb_abandoned_cart", "\"email_id\":\"demo@example.com\",\"cart_id\":\"" + cartId + "\""), ShoppingBagActivity.class);
        String name;
        synchronized (server.store()) {
            // The product name is read under the store lock before waiting on the bag screen.
            name = server.store().products.get("13").name;
        }
        waitUntil(() -> visibleTexts(bag).contains(name));
    }

    @Test
    public void pushForAnotherUsersOrderShowsNothingAndAnUnknownTypeOpensHome() throws Exception {
        logIn(launchHome(), "demo@example.com", "demo123");
        // A push naming another customer's email shows no notification, so push returns null.
        assertNull(push("order_placed", "\"email_id\":\"jane@example.com\",\"order_id\":\"2\""));
        // An unknown type with no extra fields still shows a notification, and it opens the home
        // screen.
        open(push("store_news", ""), MainActivity.class);
    }

    // ---- guided hints ----

    @Test
    public void hintsShowOncePerSequenceOnTheFilterBagAndLoginScreens() {
        MainActivity home = launchHome();
        tap(drawer(home), "Clothes");
        tap(drawer(home), "All");
        Activity category = follow(home, CategoryProductsActivity.class);
        // Clicking the filter row starts FilterActivity; the intent is kept so the screen can be
        // started twice.
        category.findViewById(R.id.linearLayoutFilter).performClick();
        Intent filterIntent = nextStarted(category);
        Activity filter = start(filterIntent, FilterActivity.class);
        // The last text of each hint is its button, which finishHints taps.
        assertEquals(List.of("View selected filter", "OK"), finishHints(filter).get(0));
        filter.finish();
        // A second start of the same screen shows no hints, since each sequence shows once.
        Activity again = start(filterIntent, FilterActivity.class);
        assertTrue(finishHints(again).isEmpty());

        // With an item in the bag, the bag screen has content for its hints to point at.
        inBag("1", "0", "1");
        assertFalse(finishHints(openBag(home)).isEmpty());

        assertEquals(List.of("Tap here to reset your password", "Next"), finishHints(loginFromDrawer(home)).get(0));
    }

    // ---- helpers ----

    /** Taps a language entry in the drawer and follows the screen's restart in that language. */
    MainActivity switchTo(MainActivity home, String language) {
        // The drawer label is looked up in the current language because the drawer shows it
        // translated.
        tap(drawer(home), CommonMethods.getLocalizedString(context, R.string.app_text_languages));
        tap(drawer(home), language);
        return follow(home, MainActivity.class);
    }

    /** Hands the push service a store push on a worker thread as FCM does; the notification it shows, or null. */
    Notification push(String type, String fields) throws Exception {
        // The title is unique per type and is how the resulting notification is found.
        String title = "Push " + type;
        // An empty image key is added unless the fields bring one, and the fields follow a comma
        // only when non-empty; push("store_news", "") gives
        // {"push_type":"store_news","title":"Push store_news","message":"A message","image":""}.
        String data = "{\"push_type\":\"" + type + "\",\"title\":\"" + title + "\",\"message\":\"A message\""
                + (fields.contains("\"image\"") ? "" : ",\"image\":\"\"") + (fields.isEmpty() ? "" : "," + fields) + "}";
        // The whole JSON travels under the single data key.
        RemoteMessage message = new RemoteMessage.Builder("store@fcm.googleapis.com").addData("data", data).build();
        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        // Run off the main thread and joined, so any notification is posted before the search
        // below.
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.start();
        worker.join();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scans all notifications posted so far and returns the first whose title matches.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    /** Taps the notification: the screen its intent names, started. */
    <T extends Activity> T open(Notification n, Class<T> screen) {
        // Fails here when no notification was shown, before the intent is read.
        assertNotNull(n);
        // The saved intent is the one the notification's PendingIntent would send when tapped.
        return start(shadowOf(n.contentIntent).getSavedIntent(), screen);
    }

    /** Lets the hint sequence run, dismissing each hint; the texts of each hint shown. */
    static List<List<String>> finishHints(Activity a) {
        List<List<String>> shown = new java.util.ArrayList<>();
        while (true) {
            // Idles the main looper a second so a hint posted with a delay has time to appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
            MaterialShowcaseView hint = null;
            // If several showcase views are attached, the last child is taken.
            for (int i = 0; i < decor.getChildCount(); i++) {
                if (decor.getChildAt(i) instanceof MaterialShowcaseView) hint = (MaterialShowcaseView) decor.getChildAt(i);
            }
            if (hint == null) return shown;
            List<String> texts = visibleTexts(hint, false);
            shown.add(texts);
            // Tapping the last text dismisses the hint; the loop ends once a second of idling
            // brings no new hint.
            tap(hint, texts.get(texts.size() - 1));
        }
    }
}
