package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.samehmall.androidapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import storestub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add to bag, wishlist, shopping bag, vouchers, gift wrapping and delayed shipping (J8, J10-J14). */
@Config(qualifiers = "h1200dp")
public class BagTest extends AppTestBase {

    // ---- the user's hands ----

    /** The shown TextView under root whose text is text. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static TextView findText(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    /** Taps a text: the click goes to the first view from it upwards that takes clicks. */
    static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The view with this id in the same item (card, line, row) as the text. */
    static View besides(Activity a, String text, int id) {
        View v = findText(a, text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** The value beside a name in the bag's totals (a voucher's name sits with its remove icon), or null. */
    static String total(Activity a, String name) {
        View found = findText(a.findViewById(R.id.linearLayoutAddFragmentSubTotal), name);
        if (found == null) return null;
        ViewGroup row = (ViewGroup) found.getParent();
        if (!(row.getChildAt(row.getChildCount() - 1) instanceof TextView)) row = (ViewGroup) row.getParent();
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    /** Picks a value in the option picker that is open. */
    static void choose(String value) {
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        tap(findText(picker.getListView(), value));
        assertFalse(picker.isShowing());
    }

    /** The texts of the next dialog (title, message, button) once it shows; then closes it as its OK would. */
    static List<String> dialogTexts() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("Please wait")));
        List<String> texts = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false);
        ShadowDialog.getLatestDialog().dismiss();
        return texts;
    }

    static void tapMenuItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static <T extends Activity> T follow(Activity from, Class<T> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(to, next).setup().get();
        waitUntil(() -> a.findViewById(R.id.progressBar) == null || a.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        return a;
    }

    // ---- the store ----

    <T> T store(java.util.function.Function<Store, T> read) {
        synchronized (server.store()) {
            return read.apply(server.store());
        }
    }

    void waitForStore(java.util.function.Predicate<Store> condition) {
        waitUntil(() -> store(condition::test));
    }

    /** The cart the app is using now. */
    Store.Cart cart() {
        return server.store().cart(((GlobalClass) context).getSessionData());
    }

    /** Puts lines (product id, attribute id, quantity) in the app's cart, as earlier visits would have. */
    void inBag(String... lines) {
        store(st -> {
            for (int i = 0; i < lines.length; i += 3)
                assertNull(st.add(cart(), st.products.get(lines[i]), lines[i + 1], Integer.parseInt(lines[i + 2])));
            return null;
        });
    }

    /** The customer's wishlist is exactly these products. */
    void wishlist(String email, String... productIds) {
        store(st -> {
            st.customer(email).wishlist.clear();
            st.customer(email).wishlist.addAll(List.of(productIds));
            return null;
        });
    }

    List<String> wishlistOf(String email) {
        return store(st -> List.copyOf(st.customer(email).wishlist));
    }

    /**
     * Logs in as LoginFragment's login button does (API_LOGIN through the app's Volley client) and keeps what
     * its success path (LoginFragment.handleLoginResponse) keeps: the login screen itself is being mended under
     * another issue.
     */
    void signIn(String email, String password) throws Exception {
        GlobalClass app = (GlobalClass) context;
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("session_data", app.getSessionData());
        String[] answer = new String[1];
        VolleySingleton.getInstance(context).sendRequest(new NetworkModel(context).setURL(AppConstants.API_LOGIN)
                .setHeaderParams(null).setParams(params).setMessage("BagTest - login")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    public void onSuccess(String response) { answer[0] = response; }
                    public void onError(VolleyError error) { answer[0] = String.valueOf(error); }
                }));
        waitUntil(() -> answer[0] != null);
        JSONObject user = new JSONObject(answer[0]).getJSONObject("login_user");
        assertEquals(answer[0], "success", user.getString("status"));
        AppPreferences.setLogin(context, true);
        AppPreferences.setLoginRegisteredUser(context, true);
        AppPreferences.setLoginUserEmail(context, email);
        app.setLoggedIn(true);
        app.setLoginRegisteredUser(true);
        app.setLoginUserEmail(email);
        app.setWishlistCount(user.getInt("wishlist_count"));
        app.setSessionData(user.getString("session_data"));
        app.setCartCount(user.getInt("cart_count"));
        AppPreferences.setCartItemCount(context, user.getInt("cart_count"));
        AppPreferences.setWishlistItemCount(context, user.getInt("wishlist_count"));
        AppPreferences.setCartSessionData(context, user.getString("session_data"));
    }

    /** From the home screen, taps a product of a home section and waits for its page. */
    ProductActivity openProductFromHome(MainActivity home, String name) {
        View v = findText(home, name);
        ImageView image = null;
        while (image == null) {
            v = (View) v.getParent();
            image = firstClickableImage(v);
        }
        image.performClick();
        return follow(home, ProductActivity.class);
    }

    static ImageView firstClickableImage(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners()) return (ImageView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            ImageView found = firstClickableImage(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    ShoppingBagActivity openBag(Activity from) {
        shadowOf(from).clickMenuItem(R.id.action_cart);
        return follow(from, ShoppingBagActivity.class);
    }

    // ======================= J8 add to bag =======================

    @Test
    public void addToBagAsksForEachOptionThenShowsTheStoreMessageAndOpensTheBag() {
        store(st -> st.config.add_to_cart_redirect_enabled = true);
        try {
            MainActivity home = launchHome();
            ProductActivity product = openProductFromHome(home, "Classic Oxford Shirt");

            product.addToCartButton.performClick();
            assertEquals("Select Size", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
            choose("M");
            product.addToCartButton.performClick();
            assertEquals("Select Color", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
            assertTrue(store(st -> cart().lines.isEmpty()));
            choose("Blue");
            product.addToCartButton.performClick();

            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("\"Classic Oxford Shirt\" has been added to your cart.", ShadowToast.getTextOfLatestToast());
            assertEquals("1:105:1", store(st -> cart().lines.get(0).product + ":" + cart().lines.get(0).attr + ":" + cart().lines.get(0).quantity));
            ShoppingBagActivity bag = follow(product, ShoppingBagActivity.class);
            assertTrue(visibleTexts(bag).contains("Classic Oxford Shirt"));
        } finally {
            store(st -> st.config.add_to_cart_redirect_enabled = false);
        }
    }

    @Test
    public void outOfStockIsRefusedOnThePageOrWithTheStoreMessage() {
        launchHome();
        Intent intent = new Intent(context, ProductActivity.class).putExtra(AppConstants.EXTRA_PRODUCT_ID, "4");
        ProductActivity linenTop = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        waitUntil(() -> linenTop.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        linenTop.addToCartButton.performClick();
        assertEquals("This product is out of stock", ShadowToast.getTextOfLatestToast());

        intent = new Intent(context, ProductActivity.class).putExtra(AppConstants.EXTRA_PRODUCT_ID, "1");
        ProductActivity shirt = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        waitUntil(() -> shirt.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        shirt.addToCartButton.performClick();
        choose("L");
        shirt.addToCartButton.performClick();
        choose("White");
        shirt.addToCartButton.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("There are not enough products in stock for \"Classic Oxford Shirt\".", ShadowToast.getTextOfLatestToast());
        assertTrue(store(st -> cart().lines.isEmpty()));
    }

    @Test
    public void addingToBagAProductReachedFromTheWishlistTakesItOffTheWishlist() throws Exception {
        wishlist("jane@example.com", "5");
        MainActivity home = launchHome();
        signIn("jane@example.com", "jane456");
        shadowOf(home).clickMenuItem(R.id.action_wishlist);
        WishlistActivity wishlist = follow(home, WishlistActivity.class);

        besides(wishlist, "Aurora X5 Smartphone", R.id.iconMenu).performClick();
        tapMenuItem("Add to cart");
        ProductActivity product = follow(wishlist, ProductActivity.class);
        product.addToCartButton.performClick();
        choose("128 GB");
        product.addToCartButton.performClick();

        waitForStore(st -> st.customer("jane@example.com").wishlist.isEmpty());
        assertTrue(store(st -> st.cart(st.customer("jane@example.com").cartId).lines.stream().anyMatch(l -> l.attr.equals("502"))));
    }

    // ======================= J10 wishlist hearts =======================

    @Test
    public void heartsOnCarouselGridAndProductPageAddAndRemove() throws Exception {
        wishlist("demo@example.com");
        MainActivity home = launchHome();
        signIn("demo@example.com", "demo123");

        heartOf(findText(home, "Classic Oxford Shirt")).performClick();
        waitForStore(st -> st.customer("demo@example.com").wishlist.contains("1"));
        waitUntil(() -> "Wishlist item added".equals(ShadowToast.getTextOfLatestToast()));

        Intent category = new Intent(context, CategoryProductsActivity.class)
                .putExtra(AppConstants.EXTRA_CATEGORY_ID, "13").putExtra(AppConstants.EXTRA_CATEGORY_TITLE_HEADING, "Phone accessories");
        CategoryProductsActivity list = Robolectric.buildActivity(CategoryProductsActivity.class, category).setup().get();
        waitUntil(() -> findText(list, "Fast Charger 30W") != null);
        besides(list, "Fast Charger 30W", R.id.iconMenu).performClick();
        waitForStore(st -> st.customer("demo@example.com").wishlist.contains("6"));

        ProductActivity product = openProductFromHome(home, "Classic Oxford Shirt");
        product.wishlistButton.performClick();
        waitForStore(st -> !st.customer("demo@example.com").wishlist.contains("1"));
        waitUntil(() -> "Wishlist item removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("6"), wishlistOf("demo@example.com"));
    }

    /** The wishlist heart of a home carousel card: the tap target beside the card's texts. */
    static View heartOf(View name) {
        ViewGroup texts = (ViewGroup) name.getParent();
        ViewGroup card = (ViewGroup) texts.getParent();
        return card.getChildAt(card.indexOfChild(texts) + 1);
    }

    @Test
    public void aLoggedOutHeartGoesToLoginAndAddsTheProductAfterIt() {
        wishlist("jane@example.com");
        MainActivity home = launchHome();
        ProductActivity product = openProductFromHome(home, "Classic Oxford Shirt");
        product.wishlistButton.performClick();

        Intent loginIntent = shadowOf(product).getNextStartedActivity();
        assertEquals(LoginSignupActivity.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginSignupActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.editTextEmailAddress)).setText("jane@example.com");
        ((TextView) login.findViewById(R.id.editTextPassword)).setText("jane456");
        login.findViewById(R.id.buttonLogin).performClick();

        waitForStore(st -> st.customer("jane@example.com").wishlist.contains("1"));
        assertTrue(login.isFinishing());
    }

    // ======================= J11 wishlist screen =======================

    @Test
    public void wishlistScreenListsItemsAndRemoveEmptiesIt() throws Exception {
        wishlist("demo@example.com", "5", "6");
        MainActivity home = launchHome();
        signIn("demo@example.com", "demo123");
        shadowOf(home).clickMenuItem(R.id.action_wishlist);
        WishlistActivity wishlist = follow(home, WishlistActivity.class);
        List<String> texts = visibleTexts(wishlist);
        assertTrue(texts.toString(), texts.containsAll(List.of("Aurora X5 Smartphone", "Fast Charger 30W")));

        besides(wishlist, "Aurora X5 Smartphone", R.id.buttonRemoveProduct).performClick();
        waitForStore(st -> !st.customer("demo@example.com").wishlist.contains("5"));
        waitUntil(() -> findText(wishlist, "Aurora X5 Smartphone") == null);
        assertEquals("The product has been removed from your wishlist.", ShadowToast.getTextOfLatestToast());

        besides(wishlist, "Fast Charger 30W", R.id.iconMenu).performClick();
        tapMenuItem("Remove");
        waitUntil(() -> wishlist.findViewById(R.id.linearLayoutEmptyWishlist).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(wishlist).contains("Your wishlist is empty"));
        assertTrue(wishlistOf("demo@example.com").isEmpty());
    }

    // ======================= J12 shopping bag =======================

    @Test
    public void bagShowsLinesAndTotalsChangesAQuantityRemovesALineAndRefreshes() {
        MainActivity home = launchHome();
        inBag("6", "0", "1", "11", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        assertTrue(visibleTexts(bag).containsAll(List.of("Fast Charger 30W", "Ceramic Mug", "Continue checkout")));
        assertEquals("$29.49", total(bag, "Sub-Total"));

        besides(bag, "Fast Charger 30W", R.id.iconMenu).performClick();
        tapMenuItem("Update quantity");
        ((TextView) bag.findViewById(R.id.editTextUpdateQuantity)).setText("3");
        bag.findViewById(R.id.buttonUpdateQuantity).performClick();
        assertTrue(dialogTexts().contains("The quantity has been updated."));
        assertEquals("$69.47", total(bag, "Sub-Total"));
        assertEquals(3, (int) store(st -> st.line(cart(), "6", "0").quantity));

        besides(bag, "Ceramic Mug", R.id.buttonRemoveProduct).performClick();
        assertTrue(dialogTexts().contains("\"Ceramic Mug\" has been removed from your cart."));
        assertNull(findText(bag, "Ceramic Mug"));
        assertEquals("$59.97", total(bag, "Sub-Total"));

        inBag("13", "0", "1");
        bag.onRefresh();
        waitUntil(() -> findText(bag, "Scented Candle") != null);
        assertEquals("$71.87", total(bag, "Sub-Total"));
    }

    @Test
    public void removingTheLastLineShowsTheEmptyBag() {
        MainActivity home = launchHome();
        inBag("11", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        besides(bag, "Ceramic Mug", R.id.buttonRemoveProduct).performClick();
        waitUntil(() -> bag.findViewById(R.id.linearLayoutEmptyShoppingCart).getVisibility() == View.VISIBLE);
        assertTrue(store(st -> cart().lines.isEmpty()));
        assertFalse(bag.findViewById(R.id.scrollViewProductInfo).isShown());
    }

    @Test
    public void anEmptyBagOffersContinueShopping() {
        MainActivity home = launchHome();
        ShoppingBagActivity bag = openBag(home);
        assertTrue(visibleTexts(bag).containsAll(List.of("Empty cart", "Continue shopping")));
        tap(findText(bag, "Continue shopping"));
        assertEquals(MainActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutIsDisabledWhileTheStoreGivesAMinimumPurchaseMessage() {
        MainActivity home = launchHome();
        inBag("11", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        TextView checkout = bag.findViewById(R.id.buttonContinueToCheckOut);
        assertEquals("A minimum purchase total of $10.00 (tax excl.) is required to validate your order.", checkout.getText().toString());
        assertFalse(checkout.isEnabled());

        besides(bag, "Ceramic Mug", R.id.iconMenu).performClick();
        tapMenuItem("Update quantity");
        ((TextView) bag.findViewById(R.id.editTextUpdateQuantity)).setText("2");
        bag.findViewById(R.id.buttonUpdateQuantity).performClick();
        waitUntil(() -> checkout.isEnabled());
        assertEquals("Continue checkout", checkout.getText().toString());
    }

    // ======================= J13 coupon and voucher =======================

    @Test
    public void aVoucherAndTheCouponApplyAndRemoveWithTheTotals() {
        MainActivity home = launchHome();
        inBag("6", "0", "2");
        ShoppingBagActivity bag = openBag(home);
        assertEquals("$47.98", total(bag, "Total"));

        tap(findText(bag, "Apply voucher"));
        ((TextView) bag.findViewById(R.id.editTextVoucherCode)).setText("SAVE10");
        bag.findViewById(R.id.buttonApplyVoucher).performClick();
        assertTrue(dialogTexts().contains("The voucher has been added to your cart."));
        assertEquals("-$4.00", total(bag, "10% off (SAVE10)"));
        assertEquals("$43.98", total(bag, "Total"));

        tap(((ViewGroup) findText(bag, "10% off (SAVE10)").getParent()).getChildAt(1));
        assertTrue(dialogTexts().contains("The voucher has been removed."));
        assertEquals("$47.98", total(bag, "Total"));
        assertTrue(store(st -> cart().vouchers.isEmpty()));

        tap(findText(bag, "Apply coupon"));
        ((TextView) bag.findViewById(R.id.editTextCouponCode)).setText("APP5");
        bag.findViewById(R.id.buttonApplyCoupon).performClick();
        assertTrue(dialogTexts().contains("The coupon APP5 has been applied."));
        assertEquals("-$2.00", total(bag, "Coupon (APP5)"));
        tap(bag.findViewById(R.id.linearLayoutCouponLabel));
        assertTrue(dialogTexts().contains("Coupon code removed"));
        assertNull(total(bag, "Coupon (APP5)"));
        assertEquals("", store(st -> cart().coupon));
    }

    @Test
    public void anInvalidVoucherShowsTheStoreMessage() {
        MainActivity home = launchHome();
        inBag("6", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        tap(findText(bag, "Apply voucher"));
        ((TextView) bag.findViewById(R.id.editTextVoucherCode)).setText("NOPE");
        bag.findViewById(R.id.buttonApplyVoucher).performClick();
        assertEquals(List.of("Failure", "The voucher code \"NOPE\" is invalid.", "OK"), dialogTexts());
        assertTrue(store(st -> cart().vouchers.isEmpty()));
    }

    // ======================= J14 gift wrapping, gift message, delayed shipping =======================

    @Test
    public void giftWrappingAndDelayedShippingFollowTheirCheckboxesAndCheckoutSendsTheGiftMessage() {
        MainActivity home = launchHome();
        inBag("10", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        CheckBox gift = bag.findViewById(R.id.checkBoxGiftWrap), delay = bag.findViewById(R.id.checkBoxDelayShipping);
        assertNull(total(bag, "Gift wrapping"));

        gift.performClick();
        assertTrue(dialogTexts().contains("Gift wrapping has been added."));
        assertEquals("$2.50", total(bag, "Gift wrapping"));
        assertTrue(store(st -> cart().gift));

        delay.performClick();
        assertTrue(dialogTexts().contains("Products in stock will be shipped first."));
        assertTrue(store(st -> cart().delay));
        delay.performClick();
        assertTrue(dialogTexts().contains("All products will be shipped together."));
        assertFalse(store(st -> cart().delay));

        ((TextView) bag.findViewById(R.id.editTextGiftWrap)).setText("Happy birthday!");
        bag.findViewById(R.id.buttonContinueToCheckOut).performClick();
        assertTrue(dialogTexts().contains("The product is not available in the desired quantity"));
        assertEquals("Happy birthday!", store(st -> cart().giftMessage));

        gift.performClick();
        waitForStore(st -> !cart().gift);
        waitUntil(() -> total(bag, "Gift wrapping") == null);
    }
}
