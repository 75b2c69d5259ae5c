/*
 * Robolectric tests that drive the bag, wishlist, voucher, coupon, gift-wrapping and
 * delayed-shipping screens the way a user would, and then check both what the screens show and
 * what the stub store holds, read through store(...). The helpers at the top do the user's part:
 * total reads one figure from the bag's totals block, dialogTexts waits out the "Please wait"
 * dialog and closes the result dialog, touch sends a real tap through a parent layout, and
 * tapMenuItem picks a row from the latest popup menu. Tests that switch on a store setting switch
 * it off again in a finally block, so later tests see the store as seeded.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.genericapp.classes.AppConstants;
import com.samehmall.androidapp.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add to bag, wishlist, shopping bag, vouchers, gift wrapping and delayed shipping. */
@Config(qualifiers = "h1200dp")
public class BagTest extends AppTestBase {

    // ---- the user's hands ----

    /** The value beside a name in the bag's totals (a voucher's name sits with its remove icon), or null. */
    static String total(Activity a, String name) {
        // findText searches only the totals layout, so a missing name gives null, and callers use
        // that null to assert a total row has gone.
        View found = findText(a.findViewById(R.id.linearLayoutAddFragmentSubTotal), name);
        if (found == null) return null;
        ViewGroup row = (ViewGroup) found.getParent();
        // A plain row ends in its value TextView. A voucher's label sits in an inner group that
        // ends with its remove icon, so in that case the code climbs one level to the outer row,
        // whose last child is the value. For example, "10% off (SAVE10)" resolves to "-$4.00".
        if (!(row.getChildAt(row.getChildCount() - 1) instanceof TextView)) row = (ViewGroup) row.getParent();
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    /** The texts of the next dialog (title, message, button) once it shows; then closes it as its OK would. */
    static List<String> dialogTexts() {
        // The wait skips the progress dialog titled "Please wait", so the texts come from the
        // result dialog. A dialog that was already dismissed is no longer showing, so a second
        // call waits for a fresh one instead of reading the old one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("Please wait")));
        List<String> texts = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), false);
        // Closing the dialog here is what lets the next dialogTexts call tell the next dialog
        // apart from this one.
        ShadowDialog.getLatestDialog().dismiss();
        return texts;
    }

    /** A finger's tap on view v, sent down through the layout that holds it as the screen would send it. */
    static void touch(ViewGroup through, View v) {
        Rect r = new Rect();
        // The drawing rect is in v's own coordinates. It is shifted into the parent's coordinates
        // so that the centre point is where the parent's touch dispatch expects to find v.
        v.getDrawingRect(r);
        through.offsetDescendantRectToMyCoords(v, r);
        long t = SystemClock.uptimeMillis();
        // Both events share the timestamp t and the same point. Because they go to the parent, the
        // parent's own touch handling decides which child gets the tap, unlike performClick. The
        // coupon remove button is pressed this way.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            through.dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0));
    }

    static void tapMenuItem(String title) {
        // This reads the most recently shown popup, so it must be called right after the click
        // that opened the menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).getTitle().toString().equals(title)) {
                // The item's click listener is called directly with the matching item. If no title
                // matches, the loop ends and an AssertionError is thrown.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The customer's wishlist is exactly these products. */
    void wishlist(String email, String... productIds) {
        // The list is cleared before adding, so the customer holds exactly the given ids whatever
        // an earlier step left there. With no ids, the wishlist ends up empty.
        store(st -> {
            st.customer(email).wishlist.clear();
            st.customer(email).wishlist.addAll(List.of(productIds));
            return null;
        });
    }

    List<String> wishlistOf(String email) {
        // The copy is taken inside the store call, so the caller gets a fixed snapshot rather than
        // the store's live list.
        return store(st -> List.copyOf(st.customer(email).wishlist));
    }

    /** From the home screen, taps a product of a home section and waits for its page. */
    static ProductActivity openProductFromHome(MainActivity home, String name) {
        tapPicture(home.getWindow().getDecorView(), name);
        return follow(home, ProductActivity.class);
    }

    // ======================= add to bag =======================

    @Test
    public void addToBagAsksForEachOptionThenShowsTheStoreMessageAndOpensTheBag() {
        // This test needs the redirect to the bag after adding an item. The finally block at the
        // end turns the redirect off again even if an assertion fails.
        store(st -> st.config.add_to_cart_redirect_enabled = true);
        try {
            MainActivity home = launchHome();
            ProductActivity product = openProductFromHome(home, "Classic Oxford Shirt");

            // Each press of the add button asks for the next option that has not been chosen yet:
            // size first, then colour. Nothing reaches the cart until every option is set, as the
            // empty-cart check after the colour prompt shows.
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
            // The cart line is read as product:attr:quantity. It should be product 1 with the
            // combination for size M and colour Blue, and a quantity of 1.
            assertEquals("1:105:1", store(st -> cart().lines.get(0).product + ":" + cart().lines.get(0).attr + ":" + cart().lines.get(0).quantity));
            // Because the redirect is enabled, the product page itself opens the bag after the
            // add.
            ShoppingBagActivity bag = follow(product, ShoppingBagActivity.class);
            assertTrue(visibleTexts(bag).contains("Classic Oxford Shirt"));
        } finally {
            store(st -> st.config.add_to_cart_redirect_enabled = false);
        }
    }

    @Test
    public void outOfStockIsRefusedOnThePageOrWithTheStoreMessage() {
        launchHome();
        // Product 4 is refused on the page itself: its toast appears at the first press, before
        // any option is asked for.
        ProductActivity linenTop = start(new Intent(context, ProductActivity.class).putExtra(AppConstants.EXTRA_PRODUCT_ID, "4"), ProductActivity.class);
        linenTop.addToCartButton.performClick();
        assertEquals("This product is out of stock", ShadowToast.getTextOfLatestToast());

        ProductActivity shirt = start(new Intent(context, ProductActivity.class).putExtra(AppConstants.EXTRA_PRODUCT_ID, "1"), ProductActivity.class);
        shirt.addToCartButton.performClick();
        choose("L");
        shirt.addToCartButton.performClick();
        choose("White");
        shirt.addToCartButton.performClick();
        // The shirt in size L and colour White gets past the page. The refusal then comes from the
        // store, as the second toast, and the cart stays empty.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("There are not enough products in stock for \"Classic Oxford Shirt\".", ShadowToast.getTextOfLatestToast());
        assertTrue(store(st -> cart().lines.isEmpty()));
    }

    @Test
    public void addingToBagAProductReachedFromTheWishlistTakesItOffTheWishlist() {
        // Jane's wishlist starts with product 5 only, so an empty wishlist later proves that this
        // product was taken off.
        wishlist("jane@example.com", "5");
        MainActivity home = logIn(launchHome(), "jane@example.com", "jane456");
        shadowOf(home).clickMenuItem(R.id.action_wishlist);
        WishlistActivity wishlist = follow(home, WishlistActivity.class);

        besides(wishlist, "Aurora X5 Smartphone", R.id.iconMenu).performClick();
        // From the wishlist, "Add to cart" opens the product page instead of adding directly,
        // because the product's option must still be chosen.
        tapMenuItem("Add to cart");
        ProductActivity product = follow(wishlist, ProductActivity.class);
        product.addToCartButton.performClick();
        choose("128 GB");
        product.addToCartButton.performClick();

        waitForStore(st -> st.customer("jane@example.com").wishlist.isEmpty());
        // Jane's cart is looked up by her customer's cart id. A line with attr 502 is the 128 GB
        // choice made above.
        assertTrue(store(st -> st.cart(st.customer("jane@example.com").cartId).lines.stream().anyMatch(l -> l.attr.equals("502"))));
    }

    // ======================= wishlist hearts =======================

    @Test
    public void heartsOnCarouselGridAndProductPageAddAndRemove() {
        // The demo customer's wishlist starts empty, so each heart press below is an add until the
        // same product is pressed again.
        wishlist("demo@example.com");
        MainActivity home = logIn(launchHome(), "demo@example.com", "demo123");

        heartOf(findText(home, "Classic Oxford Shirt")).performClick();
        waitForStore(st -> st.customer("demo@example.com").wishlist.contains("1"));
        waitUntil(() -> "Wishlist item added".equals(ShadowToast.getTextOfLatestToast()));

        Intent category = new Intent(context, CategoryProductsActivity.class)
                .putExtra(AppConstants.EXTRA_CATEGORY_ID, "13").putExtra(AppConstants.EXTRA_CATEGORY_TITLE_HEADING, "Phone accessories");
        CategoryProductsActivity list = start(category, CategoryProductsActivity.class);
        waitUntil(() -> findText(list, "Fast Charger 30W") != null);
        // In the category grid, the icon beside a product name serves as its wishlist heart.
        besides(list, "Fast Charger 30W", R.id.iconMenu).performClick();
        waitForStore(st -> st.customer("demo@example.com").wishlist.contains("6"));

        ProductActivity product = openProductFromHome(home, "Classic Oxford Shirt");
        product.wishlistButton.performClick();
        // Product 1 is already on the wishlist from the home-carousel heart, so the product-page
        // button removes it. That leaves only product 6, which the final check confirms.
        waitForStore(st -> !st.customer("demo@example.com").wishlist.contains("1"));
        waitUntil(() -> "Wishlist item removed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("6"), wishlistOf("demo@example.com"));
    }

    /** The wishlist heart of a home carousel card: the tap target beside the card's texts. */
    static View heartOf(View name) {
        // This walks from the name label up to its text group, then to the card, and takes the
        // next sibling after the text group. It relies on the heart directly following the texts
        // in the card.
        ViewGroup texts = (ViewGroup) name.getParent();
        ViewGroup card = (ViewGroup) texts.getParent();
        return card.getChildAt(card.indexOfChild(texts) + 1);
    }

    @Test
    public void aLoggedOutHeartGoesToLoginAndAddsTheProductAfterIt() {
        // Jane's wishlist is emptied first, so finding product 1 after the login can only come
        // from the heart pressed while logged out.
        wishlist("jane@example.com");
        MainActivity home = launchHome();
        ProductActivity product = openProductFromHome(home, "Classic Oxford Shirt");
        product.wishlistButton.performClick();

        Activity login = follow(product, LoginSignupActivity.class);
        submitLogin(login, "jane@example.com", "jane456");

        waitForStore(st -> st.customer("jane@example.com").wishlist.contains("1"));
        // Once the login succeeds, the login screen closes itself, and the pending wishlist add
        // goes through.
        assertTrue(login.isFinishing());
    }

    // ======================= wishlist screen =======================

    @Test
    public void wishlistScreenListsItemsAndRemoveEmptiesIt() {
        // The wishlist is seeded with products 5 and 6. That way both removal paths can be
        // exercised: the row's remove button and the menu's "Remove".
        wishlist("demo@example.com", "5", "6");
        MainActivity home = logIn(launchHome(), "demo@example.com", "demo123");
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
        // Removing the last item should switch the screen to its empty panel. The store is then
        // checked to be empty as well.
        waitUntil(() -> wishlist.findViewById(R.id.linearLayoutEmptyWishlist).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(wishlist).contains("Your wishlist is empty"));
        assertTrue(wishlistOf("demo@example.com").isEmpty());

        // opened again while empty: the empty message shows and the loading spinner has stopped
        shadowOf(home).clickMenuItem(R.id.action_wishlist);
        // A fresh wishlist screen opened on an empty list must show the empty message with its
        // spinner already gone.
        WishlistActivity empty = follow(home, WishlistActivity.class);
        assertFalse(empty.findViewById(R.id.progressBar).isShown());
        assertTrue(visibleTexts(empty).contains("Your wishlist is empty"));
    }

    // ======================= shopping bag =======================

    @Test
    public void bagShowsLinesAndTotalsChangesAQuantityRemovesALineAndRefreshes() {
        MainActivity home = launchHome();
        // inBag takes product, attribute and quantity in triples. Here that is one Fast Charger
        // (product 6) and one Ceramic Mug (product 11). At $19.99 for the charger and $9.50 for
        // the mug, the sub-total is $29.49.
        inBag("6", "0", "1", "11", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        assertTrue(visibleTexts(bag).containsAll(List.of("Fast Charger 30W", "Ceramic Mug", "Continue checkout")));
        assertEquals("$29.49", total(bag, "Sub-Total"));

        besides(bag, "Fast Charger 30W", R.id.iconMenu).performClick();
        tapMenuItem("Update quantity");
        ((TextView) bag.findViewById(R.id.editTextUpdateQuantity)).setText("3");
        bag.findViewById(R.id.buttonUpdateQuantity).performClick();
        assertTrue(dialogTexts().contains("The quantity has been updated."));
        // With a quantity of 3, the charger line comes to 3 × 19.99 = 59.97, and adding the mug's
        // 9.50 gives $69.47.
        assertEquals("$69.47", total(bag, "Sub-Total"));
        assertEquals(3, (int) store(st -> st.line(cart(), "6", "0").quantity));
        // The line's attribute block lists the quantity label, the new quantity and the unit
        // price, in that order.
        assertEquals(List.of("Quantity", "3", "$19.99"), visibleTexts(besides(bag, "Fast Charger 30W", R.id.linearLayoutAttributesNamesList), false));

        besides(bag, "Ceramic Mug", R.id.buttonRemoveProduct).performClick();
        assertTrue(dialogTexts().contains("\"Ceramic Mug\" has been removed from your cart."));
        assertNull(findText(bag, "Ceramic Mug"));
        // Removing the mug leaves only the three chargers: $59.97.
        assertEquals("$59.97", total(bag, "Sub-Total"));

        inBag("13", "0", "1");
        // The Scented Candle is added straight into the store, behind the screen. onRefresh is
        // called directly to make the bag reload, and $71.87 − $59.97 shows the candle adds
        // $11.90.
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
        // Removing the only line swaps the product list for the empty-cart panel. The product
        // scroll view must then be hidden.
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
        // "Continue shopping" is checked by the intent it starts, which targets the home screen.
        // The started activity itself is never run.
        assertEquals(MainActivity.class.getName(), shadowOf(bag).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutIsDisabledWhileTheStoreGivesAMinimumPurchaseMessage() {
        MainActivity home = launchHome();
        // A single mug at $9.50 is below the store's $10.00 minimum, so the checkout button is
        // disabled and its label carries the store's message instead.
        inBag("11", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        TextView checkout = bag.findViewById(R.id.buttonContinueToCheckOut);
        assertEquals("A minimum purchase total of $10.00 (tax excl.) is required to validate your order.", checkout.getText().toString());
        assertFalse(checkout.isEnabled());

        besides(bag, "Ceramic Mug", R.id.iconMenu).performClick();
        tapMenuItem("Update quantity");
        ((TextView) bag.findViewById(R.id.editTextUpdateQuantity)).setText("2");
        bag.findViewById(R.id.buttonUpdateQuantity).performClick();
        // Two mugs come to $19.00, which clears the minimum. The button becomes enabled, gets its
        // normal label back, and the "add more" hint is hidden.
        waitUntil(() -> checkout.isEnabled());
        assertEquals("Continue checkout", checkout.getText().toString());
        assertFalse(bag.findViewById(R.id.textViewAddMoreToPlaceOrder).isShown());
    }

    // ======================= coupon and voucher =======================

    @Test
    public void aVoucherAndTheCouponApplyAndRemoveWithTheTotals() {
        MainActivity home = launchHome();
        inBag("6", "0", "2");
        ShoppingBagActivity bag = openBag(home);
        // Two chargers at $19.99 each give a total of $47.98, and both the voucher and the coupon
        // below are measured against this figure.
        assertEquals("$47.98", total(bag, "Total"));

        tap(findText(bag, "Apply voucher"));
        ((TextView) bag.findViewById(R.id.editTextVoucherCode)).setText("SAVE10");
        bag.findViewById(R.id.buttonApplyVoucher).performClick();
        assertTrue(dialogTexts().contains("The voucher has been added to your cart."));
        assertEquals("-$4.00", total(bag, "10% off (SAVE10)"));
        // With the voucher applied, $47.98 − $4.00 = $43.98.
        assertEquals("$43.98", total(bag, "Total"));

        // Child 1 of the voucher label's group is its remove icon, the same layout that total()
        // climbs past.
        tap(((ViewGroup) findText(bag, "10% off (SAVE10)").getParent()).getChildAt(1));
        assertTrue(dialogTexts().contains("The voucher has been removed."));
        assertEquals("$47.98", total(bag, "Total"));
        assertTrue(store(st -> cart().vouchers.isEmpty()));

        tap(findText(bag, "Apply coupon"));
        ((TextView) bag.findViewById(R.id.editTextCouponCode)).setText("ZZTOP99");
        bag.findViewById(R.id.buttonApplyCoupon).performClick();
        // An invalid code yields a failure dialog whose whole text is its title, the store's
        // message and the OK button, in that order.
        assertEquals(List.of("Failure", "The voucher code \"ZZTOP99\" is invalid.", "OK"), dialogTexts());
        ((TextView) bag.findViewById(R.id.editTextCouponCode)).setText("APP5");
        bag.findViewById(R.id.buttonApplyCoupon).performClick();
        assertTrue(dialogTexts().contains("The coupon APP5 has been applied."));
        assertEquals("-$2.00", total(bag, "Coupon (APP5)"));
        // The coupon's remove button is tapped through its label layout with touch(), not with
        // performClick. This way the label layout's own touch handling is part of the test.
        touch(bag.findViewById(R.id.linearLayoutCouponLabel), bag.findViewById(R.id.buttonRemoveCoupon));
        assertTrue(dialogTexts().contains("Coupon code removed"));
        assertNull(total(bag, "Coupon (APP5)"));
        // After removal, the store keeps an empty coupon string on the cart.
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
        // A refused voucher leaves the cart's voucher list empty.
        assertTrue(store(st -> cart().vouchers.isEmpty()));
    }

    // ======================= gift wrapping, gift message, delayed shipping =======================

    @Test
    public void giftWrappingAndDelayedShippingFollowTheirCheckboxesAndCheckoutSendsTheGiftMessage() {
        MainActivity home = launchHome();
        // Product 10 is one the store treats as out of stock, which the checkout refusal further
        // down relies on.
        inBag("10", "0", "1");
        ShoppingBagActivity bag = openBag(home);
        CheckBox gift = bag.findViewById(R.id.checkBoxGiftWrap), delay = bag.findViewById(R.id.checkBoxDelayShipping);
        // Gift wrapping has no totals row until its checkbox is ticked.
        assertNull(total(bag, "Gift wrapping"));

        gift.performClick();
        assertTrue(dialogTexts().contains("Gift wrapping has been added."));
        assertEquals("$2.50", total(bag, "Gift wrapping"));
        assertTrue(store(st -> cart().gift));

        // Delayed shipping toggles on the store's cart on each press. Each change is confirmed by
        // its own dialog text.
        delay.performClick();
        assertTrue(dialogTexts().contains("Products in stock will be shipped first."));
        assertTrue(store(st -> cart().delay));
        delay.performClick();
        assertTrue(dialogTexts().contains("All products will be shipped together."));
        assertFalse(store(st -> cart().delay));

        // the product is out of stock: its line says so, and checkout is refused, with a gift message or without one
        assertTrue(visibleTexts(bag).contains("Some products are out of stock"));
        assertFalse(visibleTexts(bag).contains("In stock"));
        // Checkout is refused because of the out-of-stock line. The refusal happens both without
        // and with a gift message.
        bag.findViewById(R.id.buttonContinueToCheckOut).performClick();
        assertTrue(dialogTexts().contains("The product is not available in the desired quantity"));
        ((TextView) bag.findViewById(R.id.editTextGiftWrap)).setText("Happy birthday!");
        bag.findViewById(R.id.buttonContinueToCheckOut).performClick();
        assertTrue(dialogTexts().contains("The product is not available in the desired quantity"));
        // Even though checkout is refused, the gift message typed before pressing it has been
        // saved on the cart.
        assertEquals("Happy birthday!", store(st -> cart().giftMessage));

        gift.performClick();
        // Unticking gift wrapping clears the store's flag first. The totals row disappears only
        // after the bag refreshes, hence the second wait.
        waitForStore(st -> !cart().gift);
        waitUntil(() -> total(bag, "Gift wrapping") == null);
    }
}
