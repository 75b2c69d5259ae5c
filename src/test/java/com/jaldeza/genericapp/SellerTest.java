/*
 * Robolectric tests cover the marketplace screens: the sellers list, a seller's detail page with
 * its product filter, policy menu and product grid, seller reviews, and the seller dashboard, all
 * backed by the local store server. Screens are reached either by tapping through from the home
 * drawer and following the started intent, or by starting them directly with a seller id through
 * openSeller. Store data is read and edited only while holding the store's lock.
 * listsPageOnScrollUntilTheLastPage enlarges the store for paging and restores it in a finally
 * block. The helpers are static so other tests can reuse them.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.genericapp.classes.AppConstants;
import com.samehmall.androidapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storestub.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Marketplace jobs: sellers list, seller detail, seller reviews, seller dashboard. */
@Config(qualifiers = "h1200dp")
public class SellerTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void sellersListFromDrawerShowsCardsThatOpenSellerAndItsReviews() {
        MainActivity home = launchHome();
        tapDrawer(home, "Sellers");
        SellersListActivity list = follow(home, SellersListActivity.class);
        RecyclerView cards = list.findViewById(R.id.recycler_view_sellers_list);
        // Cards arrive asynchronously; three is the seeded seller count.
        waitUntil(() -> cards.getChildCount() >= 3);
        assertEquals(List.of("Fashion Corner", "TechHub", "Home Nest"), texts(cards, R.id.seller_name_item_seller));

        View techHub = cards.getChildAt(1);
        // The seller rating is shown with one decimal place.
        assertEquals("4.0", ((TextView) techHub.findViewById(R.id.seller_rating_item_seller)).getText().toString());
        // The card body opens the seller's detail page, while its rating area opens the reviews.
        techHub.findViewById(R.id.container_item_seller).performClick();
        SellerDetailActivity detail = follow(list, SellerDetailActivity.class);
        waitUntil(() -> "TechHub".contentEquals(((TextView) detail.findViewById(R.id.textViewUserName)).getText()));

        techHub.findViewById(R.id.layout_seller_rating_item_seller).performClick();
        SellerCommentsActivity reviews = follow(list, SellerCommentsActivity.class);
        waitUntil(() -> texts(reviews.findViewById(R.id.list), R.id.textViewCommentTextTitle).contains("Good prices"));
    }

    @Test
    public void sellerDetailShowsHeaderProductsFilterPoliciesAndOpensProduct() {
        SellerDetailActivity detail = openSeller(SellerDetailActivity.class, "2");
        RecyclerView grid = detail.findViewById(R.id.list);
        // Seller 2 sells six products in the seeded store.
        waitUntil(() -> grid.getChildCount() == 6);
        assertEquals("200 Silicon Ave, Austin, TX", ((TextView) detail.findViewById(R.id.textViewAddress)).getText().toString());
        assertEquals("4.0", ((TextView) detail.findViewById(R.id.textViewCommenterRatingNumber)).getText().toString());
        assertEquals(List.of("Aurora X5 Smartphone", "Fast Charger 30W", "Screen Protector", "Protective Phone Case",
                "Ultrabook 14", "Gaming Laptop 16"), texts(grid, R.id.textViewProductNameExpandableGridItem));

        // On this screen this button shows the filter panel.
        detail.findViewById(R.id.buttonAddNewAddress).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeLayoutFilter).getVisibility());
        select(detail.findViewById(R.id.sellerProductCategory), "Phone accessories");
        // The sort label must match the option text exactly, including its three spaces.
        select(detail.findViewById(R.id.sellerProductSort), "Price   (highest first)");
        detail.findViewById(R.id.buttonApplyFilter).performClick();
        // Filtering to phone accessories leaves three products, and highest-price-first puts the
        // charger first.
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals(List.of("Fast Charger 30W", "Protective Phone Case", "Screen Protector"),
                texts(grid, R.id.textViewProductNameExpandableGridItem));

        // Each policy entry in the popup menu opens a dialog with that policy's text.
        popupMenuItem(detail, R.id.viewRetrunPolicy);
        assertPolicyDialog("Seller return policy", "14 day returns on unopened items.");
        popupMenuItem(detail, R.id.viewShippingPolicy);
        assertPolicyDialog("Seller shipping policy", "Express shipping available.");

        // After the filter, the first grid item is the charger, product id 6, and its image opens
        // the product page.
        grid.getChildAt(0).findViewById(R.id.imageViewProductImageExpandableGridItem).performClick();
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("6", product.getStringExtra(AppConstants.EXTRA_PRODUCT_ID));
    }

    @Test
    public void loggedInUserWritesReviewThatIsSavedAndListed() {
        // Writing a review needs a logged-in user.
        logIn(launchHome(), "jane@example.com", "jane456");
        SellerCommentsActivity reviews = openSeller(SellerCommentsActivity.class, "1");
        // The write button shows only once the seller data has loaded and the user may review.
        waitUntil(() -> reviews.findViewById(R.id.buttonAddNewAddress).getVisibility() == View.VISIBLE);
        reviews.findViewById(R.id.buttonAddNewAddress).performClick();
        fillReview(reviews, "Fast delivery", "The shirt came in two days.", 4);
        reviews.findViewById(R.id.buttonSaveUserDetails).performClick();
        // The toast follows the server's reply, hence the wait.
        waitUntil(() -> "Thank you, your review has been saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, reviews.findViewById(R.id.relativeLayoutWriteReview).getVisibility());
        // The new review is first in the seller's list; rating is a float, so 4 reads as 4.0.
        synchronized (server.store()) {
            Store.Review saved = server.store().sellers.get("1").reviews.get(0);
            assertEquals(List.of("Fast delivery", "The shirt came in two days.", "jane@example.com", "4.0"),
                    List.of(saved.title, saved.text, saved.email, String.valueOf(saved.rating)));
        }

        // A fresh reviews screen lists the saved review at the top.
        SellerCommentsActivity reopened = openSeller(SellerCommentsActivity.class, "1");
        RecyclerView list = reopened.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("Fast delivery", texts(list, R.id.textViewCommentTextTitle).get(0));
        assertEquals("The shirt came in two days.", texts(list, R.id.textViewCommentText).get(0));
    }

    @Test
    public void sellerDashboardFromDrawerShowsTheStoreSite() throws Exception {
        MainActivity home = logIn(launchHome(), "jane@example.com", "jane456");
        tapDrawer(home, "Seller dashboard");
        SellerAdminActivity dashboard = follow(home, SellerAdminActivity.class);
        // The dashboard web view loads the store's own site at the server's root URL.
        String url = shadowOf((WebView) dashboard.findViewById(R.id.webViewMakePayment)).getLastLoadedUrl();
        assertEquals(server.url(), url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<li>Electronics</li>"));
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void reviewWithoutRatingOrTitleIsNotSaved() {
        logIn(launchHome(), "jane@example.com", "jane456");
        // Review count before the attempts; it must not change.
        int before = reviewCount("1");

        // Seller page: the form itself asks for a title, then for a rating, and sends nothing.
        SellerDetailActivity detail = openSeller(SellerDetailActivity.class, "1");
        waitUntil(() -> "Fashion Corner".contentEquals(((TextView) detail.findViewById(R.id.textViewUserName)).getText()));
        popupMenuItem(detail, R.id.writeReview);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.relativeLayoutWriteReview).getVisibility());
        // An empty title is caught by the form, which marks the field and sends nothing.
        fillReview(detail, "", "No title here.", 3);
        detail.findViewById(R.id.buttonSaveUserDetails).performClick();
        assertEquals("Required", String.valueOf(((EditText) detail.findViewById(R.id.editTextTitle)).getError()));
        // With a title but zero stars the seller page's form shows a toast and sends nothing.
        fillReview(detail, "Nice shop", "No stars given.", 0);
        detail.findViewById(R.id.buttonSaveUserDetails).performClick();
        assertEquals("Rating", ShadowToast.getTextOfLatestToast());

        // Reviews page: a review without stars goes to the store, which refuses it.
        SellerCommentsActivity reviews = openSeller(SellerCommentsActivity.class, "1");
        waitUntil(() -> reviews.findViewById(R.id.buttonAddNewAddress).getVisibility() == View.VISIBLE);
        reviews.findViewById(R.id.buttonAddNewAddress).performClick();
        fillReview(reviews, "Nice shop", "No stars given.", 0);
        reviews.findViewById(R.id.buttonSaveUserDetails).performClick();
        // The store's refusal reaches the user as a toast, and the form stays open for correction.
        waitUntil(() -> "Please give the seller a rating.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.relativeLayoutWriteReview).getVisibility());
        assertEquals(before, reviewCount("1"));
    }

    @Test
    public void reviewCanOnlyBeWrittenLoggedInForSellerThatAllowsIt() {
        SellerCommentsActivity loggedOut = openSeller(SellerCommentsActivity.class, "1");
        // Logged out, the reviews screen hides the write button and the seller page's menu entry
        // is disabled.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.buttonAddNewAddress).getVisibility());
        SellerDetailActivity detail = openSeller(SellerDetailActivity.class, "1");
        waitUntil(() -> "Fashion Corner".contentEquals(((TextView) detail.findViewById(R.id.textViewUserName)).getText()));
        detail.findViewById(R.id.iconMenu).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.writeReview).isEnabled());

        logIn(launchHome(), "jane@example.com", "jane456");
        // Seller 3 does not allow reviews, so even a logged-in user gets no write button; seller 1
        // allows them.
        SellerCommentsActivity closed = openSeller(SellerCommentsActivity.class, "3");
        waitUntil(() -> "Home Nest".contentEquals(((TextView) closed.findViewById(R.id.textViewUserName)).getText()));
        assertEquals(View.GONE, closed.findViewById(R.id.buttonAddNewAddress).getVisibility());
        SellerCommentsActivity open = openSeller(SellerCommentsActivity.class, "1");
        waitUntil(() -> open.findViewById(R.id.buttonAddNewAddress).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void listsPageOnScrollUntilTheLastPage() {
        // Records what the test adds and moves so the finally block can undo it.
        List<Store.Seller> added = new ArrayList<>();
        Map<Store.Product, String> moved = new HashMap<>();
        // Two pages each: 9 more sellers (12), every product sold by Home Nest (14), 11 reviews of it.
        synchronized (server.store()) {
            // Nine sellers with ids 100 to 108 join the three seeded ones, 12 in all.
            for (int i = 0; i < 9; i++) {
                Store.Seller s = new Store.Seller();
                s.id = "10" + i; s.name = "Seller " + i;
                server.store().sellers.put(s.id, s);
                added.add(s);
            }
            // Every product not already sold by seller 3 is moved to it, keeping its old seller
            // for the restore.
            for (Store.Product p : server.store().products.values()) if (!p.seller.equals("3")) { moved.put(p, p.seller); p.seller = "3"; }
            for (int i = 0; i < 11; i++) {
                Store.Review r = new Store.Review();
                r.id = "90" + i; r.title = "Review " + i; r.text = "Text " + i; r.by = "Ann B."; r.date = "2024-06-01 10:00:00"; r.rating = 5;
                server.store().sellers.get("3").reviews.add(r);
            }
        }
        // Restores the store even when an assertion fails, so later tests see seeded data.
        try {
            SellersListActivity sellers = Robolectric.buildActivity(SellersListActivity.class).setup().get();
            assertPagesTo(sellers.findViewById(R.id.recycler_view_sellers_list), 12);
            SellerDetailActivity detail = openSeller(SellerDetailActivity.class, "3");
            RecyclerView grid = detail.findViewById(R.id.list);
            // Seller 3 now sells all 14 products, so its grid needs two pages.
            assertPagesTo(grid, 14);
            assertEquals(View.GONE, detail.findViewById(R.id.linearLayoutEmptyOrder).getVisibility());
            // Clearing the filter starts over from an unfiltered page 1 and pages again.
            detail.findViewById(R.id.buttonAddNewAddress).performClick();
            detail.findViewById(R.id.buttonClearFilter).performClick();
            assertPagesTo(grid, 14);
            SellerCommentsActivity reviews = openSeller(SellerCommentsActivity.class, "3");
            assertPagesTo(reviews.findViewById(R.id.list), 11);
            assertEquals(View.GONE, reviews.findViewById(R.id.linearLayoutEmptyOrder).getVisibility());
        } finally {
            synchronized (server.store()) {
                for (Store.Seller s : added) server.store().sellers.remove(s.id);
                moved.forEach((p, seller) -> p.seller = seller);
                server.store().sellers.get("3").reviews.clear();
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Scrolling to the end loads the next pages (10 rows each) until all rows show; past the last page nothing changes. */
    static void assertPagesTo(RecyclerView list, int total) {
        // Waits for the first page before scrolling.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Each round scrolls to the last row and far past it, then holds one second of wall-clock
        // time for the next page; for 12 rows, page one gives 10, round one loads 2 more and the
        // other two rounds leave 12.
        for (int round = 0; round < 3; round++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.scrollBy(0, 100000);
            long until = System.currentTimeMillis() + 1000;
            waitUntil(() -> System.currentTimeMillis() > until);
        }
        assertEquals(total, list.getAdapter().getItemCount());
    }

    /** Starts a seller screen as SellerAdapter and the seller page start it: with the seller id. */
    <T extends Activity> T openSeller(Class<T> cls, String sellerId) {
        // The seller id goes under SELLER_ID_KEY.
        return start(new Intent(context, cls).putExtra(AppConstants.SELLER_ID_KEY, sellerId), cls);
    }

    static void assertPolicyDialog(String title, String text) {
        // Checks the dialog last shown, then dismisses it so the next policy dialog is the latest.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, dialog.getTitleView().getText().toString());
        WebView page = dialog.getCustomView().findViewById(R.id.webview_layout_dialog_webview);
        // The policy text is loaded into the dialog's web view as data, not from a URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text));
        dialog.dismiss();
    }

    /**
     * A rating of 0 leaves the review without stars.
     */
    static void fillReview(Activity screen, String title, String comment, float stars) {
        ((EditText) screen.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.editTextComment)).setText(comment);
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(stars);
    }

    /** The texts of the views with that id in the list's rows, in row order. */
    static List<String> texts(RecyclerView list, int id) {
        // Only rows laid out as children are read, so rows off screen are left out, as are rows
        // without a view of that id.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static int reviewCount(String sellerId) {
        // Holds the store's lock so the count isn't read while the store is being changed.
        synchronized (server.store()) {
            return server.store().sellers.get(sellerId).reviews.size();
        }
    }

}
