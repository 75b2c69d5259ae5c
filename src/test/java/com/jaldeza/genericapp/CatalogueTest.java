/*
 * Robolectric tests for browsing the catalogue: the category lists with paging, grid/list toggle,
 * sort and filter; typed and spoken search with its history of recent terms; the product page; and
 * the plus and minus buttons on a grid cell. Most tests run against the shared stub server. Two
 * build a second StoreServer from the seed plus a generated "Garden" category, point the app's
 * store URL at it, and stop it in a finally block. The helpers at the bottom find views by walking
 * the view tree, such as visible views of a given type, the first clickable view, or a grid cell
 * by product name. They read only views that are laid out and visible.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.home.Products;
import com.samehmall.androidapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import storestub.Store;
import storestub.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Category lists, sort, filter, search, the product page and quick add from a list. */
@Config(qualifiers = "h1200dp")
public class CatalogueTest extends AppTestBase {

    // ---------------------------------------------------------------- category product list

    @Test
    public void topCategoryOpensItsProductGridWhichTogglesToAList() {
        MainActivity home = launchHome();
        RecyclerView top = home.findViewById(R.id.top_category_recycler_view);
        // The first top-category tile opens Clothes, whose products arrive in the seed's order.
        top.getChildAt(0).performClick();
        CategoryProductsActivity list = follow(home, CategoryProductsActivity.class);

        assertEquals("Clothes", title(list));
        assertEquals(List.of("Linen Top", "Classic Oxford Shirt", "Slim Chino Trousers", "Summer Floral Dress"), productNames(list));
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) list.findViewById(R.id.list)).getLayoutManager();
        // The layout manager's span count is the toggle's state: 2 columns for the grid, 1 for the
        // list. Each press flips it.
        assertEquals(2, grid.getSpanCount());
        list.findViewById(R.id.buttonGridListView).performClick();
        assertEquals(1, grid.getSpanCount());
        list.findViewById(R.id.buttonGridListView).performClick();
        assertEquals(2, grid.getSpanCount());
    }

    @Test
    public void listLoadsTheNextPageNearTheEndAndStopsAfterTheLast() throws Exception {
        launchHome();
        // 1002 products is two more than the first page holds: the first load shows 1000 items,
        // and the next page brings the remaining 2.
        StoreServer big = startStoreWithGarden(1002);
        try {
            AppPreferences.setViewStoreUrl(context, big.url());
            CategoryProductsActivity list = openCategory("90");
            RecyclerView rv = list.findViewById(R.id.list);
            assertEquals(1000, rv.getAdapter().getItemCount());

            // Scrolling to the last loaded item triggers the next page load. The wait lasts until
            // both items have arrived and the spinner is hidden.
            rv.scrollToPosition(999);
            waitUntil(() -> rv.getAdapter().getItemCount() == 1002 && list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // the page after the last one is empty: the list keeps what it has, no spinner, no empty panel
            rv.scrollToPosition(1001);
            idle();
            waitUntil(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            assertEquals(1002, rv.getAdapter().getItemCount());
            // productNames reads only the rows laid out now, so after the scroll it holds the
            // items near the end.
            assertTrue(productNames(list).contains("Garden item 1001"));
            assertEquals(View.GONE, list.findViewById(R.id.linearLayoutNoProductFound).getVisibility());
        } finally {
            big.stop();
        }
    }

    @Test
    public void emptyCategoryAndSearchWithoutMatchesShowTheEmptyPanel() throws Exception {
        launchHome();
        StoreServer big = startStoreWithGarden(0);
        try {
            AppPreferences.setViewStoreUrl(context, big.url());
            // With a count of 0, the Garden category exists but holds nothing, so the list must
            // fall back to its empty panel.
            CategoryProductsActivity list = openCategory("90");
            assertEquals("Garden", title(list));
            assertEquals(View.VISIBLE, list.findViewById(R.id.linearLayoutNoProductFound).getVisibility());
            assertTrue(visibleTexts(list).contains("No data found"));
        } finally {
            big.stop();
        }
        // The Garden server has stopped, so the store URL is pointed back at the shared server
        // before the search runs.
        AppPreferences.setViewStoreUrl(context, server.url());
        // A search intent uses the same list screen. "umbrella" matches nothing in the seed, so
        // the grid is empty and the empty panel is shown.
        Intent search = new Intent(context, CategoryProductsActivity.class).putExtra(AppConstants.EXTRA_SEARCH_TEXT, "umbrella");
        CategoryProductsActivity found = start(search, CategoryProductsActivity.class);
        assertEquals(View.VISIBLE, found.findViewById(R.id.linearLayoutNoProductFound).getVisibility());
        assertEquals(List.of(), productNames(found));
    }

    // ---------------------------------------------------------------- sort

    @Test
    public void sortReloadsFromPageOneInTheChosenOrderAndIsRemembered() {
        launchHome();
        CategoryProductsActivity list = openCategory("3");
        list.findViewById(R.id.linearLayoutSort).performClick();
        // Sort option 1 reverses the default order, and choosing it reloads the list from page
        // one.
        chooseDialogItem(1);
        waitUntil(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(List.of("Summer Floral Dress", "Slim Chino Trousers", "Classic Oxford Shirt", "Linen Top"), productNames(list));

        // The sort choice is remembered: a fresh list of the same category comes up in the same
        // order, and the sort dialog preselects row 1.
        CategoryProductsActivity again = openCategory("3");
        assertEquals(List.of("Summer Floral Dress", "Slim Chino Trousers", "Classic Oxford Shirt", "Linen Top"), productNames(again));
        again.findViewById(R.id.linearLayoutSort).performClick();
        assertEquals(1, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
        chooseDialogItem(0);
        waitUntil(() -> again.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Option 0 brings the default seed order back.
        assertEquals(List.of("Linen Top", "Classic Oxford Shirt", "Slim Chino Trousers", "Summer Floral Dress"), productNames(again));
    }

    // ---------------------------------------------------------------- filter

    @Test
    public void filterAppliesCheckboxAndRadioChoicesToTheListAndClearResetsThem() {
        launchHome();
        CategoryProductsActivity list = openCategory("3");
        list.findViewById(R.id.linearLayoutFilter).performClick();
        // The filter screen is only started as an intent here, so the test can build it twice.
        Intent toFilter = nextStarted(list);
        // a filter screen left at once, before its filters arrive, takes their late reply quietly
        Robolectric.buildActivity(FilterActivity.class, toFilter).create().start().stop().destroy();
        idle();
        FilterActivity filter = openFilter(toFilter);
        assertEquals(List.of("Categories", "Price", "Brand", "Size", "Color", "Availability"), menuTitles(filter));

        // Ticking "Women" under Categories and "In stock" under Availability together narrows the
        // list to the Summer Floral Dress.
        rowOf(filter, "Women").performClick();
        openMenuRow(filter, "Availability");
        rowOf(filter, "In stock").performClick();
        shadowOf(filter).clickMenuItem(R.id.action_filter_accept);
        // Accepting the filter closes both the old list and the filter, and then opens a new
        // filtered list.
        assertTrue(list.isFinishing() && filter.isFinishing());
        CategoryProductsActivity filtered = follow(filter, CategoryProductsActivity.class);
        assertEquals(List.of("Summer Floral Dress"), productNames(filtered));

        filtered.findViewById(R.id.linearLayoutFilter).performClick();
        FilterActivity again = openFilter(nextStarted(filtered));
        // Reopening the filter shows the earlier choices still ticked.
        assertTrue(((CheckBox) rowOf(again, "Women").findViewById(R.id.checkBoxOfList)).isChecked());
        shadowOf(again).clickMenuItem(R.id.action_filter_cancel);
        // Cancel restarts the filter with nothing ticked. Accepting that clears the filter, and
        // the list shows all 4 products again.
        FilterActivity cleared = openFilter(nextStarted(again));
        assertFalse(((CheckBox) rowOf(cleared, "Women").findViewById(R.id.checkBoxOfList)).isChecked());
        shadowOf(cleared).clickMenuItem(R.id.action_filter_accept);
        CategoryProductsActivity all = follow(cleared, CategoryProductsActivity.class);
        assertEquals(4, productNames(all).size());
        all.onBackPressed();
    }

    // ---------------------------------------------------------------- search

    @Test
    public void typedAndSpokenSearchTermsOpenTheirProductLists() {
        MainActivity home = launchHome();
        // A fake speech recogniser is registered so the package manager resolves the speech
        // intent, which the spoken search needs.
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "com.example.speech";
        recogniser.activityInfo.name = "com.example.speech.Recogniser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        shadowOf(home).clickMenuItem(R.id.action_search);
        SearchActivity search = follow(home, SearchActivity.class);

        EditText field = searchField(search);
        field.setText("mug");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CategoryProductsActivity mugs = follow(search, CategoryProductsActivity.class);
        assertEquals("mug", title(mugs));
        assertEquals(List.of("Ceramic Mug", "Mug Gift Pack"), productNames(mugs));

        List<View> buttons = new ArrayList<>();
        collect(search.findViewById(R.id.searchbox), ImageButton.class, buttons);
        // The last visible ImageButton in the search box is taken to be the voice button.
        buttons.get(buttons.size() - 1).performClick();
        Intent speech = shadowOf(search).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> words = new ArrayList<>(List.of("charger"));
        // receiveResult hands "charger" back as the recogniser's answer, as if it had been spoken.
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
        CategoryProductsActivity chargers = follow(search, CategoryProductsActivity.class);
        assertEquals(List.of("Fast Charger 30W"), productNames(chargers));
        // Recent terms are stored oldest first, spoken ones included.
        assertEquals(List.of("mug", "charger"), AppPreferences.getRecentSearchResults(context));
    }

    @Test
    public void onlyTheFiveLatestSearchTermsAreKeptAndOfferedNewestFirst() {
        MainActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.action_search);
        Intent toSearch = nextStarted(home);
        SearchActivity search = start(toSearch, SearchActivity.class);
        // Seven searches are run, with "mug" twice. nextStarted consumes each started intent, so
        // the next loop round reads a fresh one.
        for (String term : List.of("shirt", "dress", "mug", "phone", "clock", "candle", "mug")) {
            searchField(search).setText(term);
            searchField(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            nextStarted(search);
        }
        // Trace: after "candle" the list is dress, mug, phone, clock, candle, with "shirt" dropped
        // as the oldest. The second "mug" changes nothing, so a repeated term keeps its place and
        // is not moved to the end.
        assertEquals(List.of("dress", "mug", "phone", "clock", "candle"), AppPreferences.getRecentSearchResults(context));

        SearchActivity next = start(toSearch, SearchActivity.class);
        ListView suggestions = listIn(next.findViewById(R.id.searchbox));
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < suggestions.getAdapter().getCount(); i++) offered.add(suggestions.getAdapter().getItem(i).toString());
        // The suggestions reverse the stored order, so the newest term comes first.
        assertEquals(List.of("candle", "clock", "phone", "mug", "dress"), offered);
        // Position 1 of the suggestions is "clock", and it opens the list holding the Wall Clock.
        suggestions.performItemClick(suggestions.getChildAt(1), 1, 1);
        CategoryProductsActivity clocks = follow(next, CategoryProductsActivity.class);
        assertEquals(List.of("Wall Clock"), productNames(clocks));
    }

    // ---------------------------------------------------------------- product page

    @Test
    public void productPageShowsTheProductAndLeadsToImagesShareAndNeighbours() {
        launchHome();
        CategoryProductsActivity list = openCategory("4");
        productCell(list, "Classic Oxford Shirt").findViewById(R.id.imageViewProductImageExpandableGridItem).performClick();
        Intent toProduct = nextStarted(list);
        ProductActivity page = openProduct(toProduct);

        List<String> texts = visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(List.of("Classic Oxford Shirt", "$35.00", "Select Size", "Select Color",
                "Composition", "100% cotton", "Fit", "Regular", "Brand", "Northwind Apparel")));
        assertEquals(View.GONE, page.findViewById(R.id.linearLayoutDiscountApplied).getVisibility());
        // options: the picker lists the values, a choice shows on the row
        View sizeRow = page.getSupportFragmentManager().findFragmentByTag("optionFragment_1").getView();
        sizeRow.findViewById(R.id.lnrLayoutFragmentRadioSelectionPopup).performClick();
        choose("M");
        assertEquals("M", ((TextView) sizeRow.findViewById(R.id.textViewSelectedValueFragmentRadioSelectionPopup)).getText().toString());
        // description: "view less" folds it, "view more" unfolds it
        TextView viewMore = page.findViewById(R.id.txtViewViewLessMoreFragmentShowProductInformation);
        // The description starts unfolded, so the first press folds it and relabels the link "View
        // more".
        viewMore.performClick();
        assertEquals("View more", viewMore.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.webViewShowProductInformation).getVisibility());
        viewMore.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.webViewShowProductInformation).getVisibility());
        // slider tap: the image viewer gets the product's images
        clickable(page.findViewById(R.id.slider)).performClick();
        Intent viewer = nextStarted(page);
        assertEquals(ProductImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringArrayListExtra(AppConstants.EXTRA_PRODUCT_IMAGE_VIEWER_ARRAY).size());
        // The viewer is built and set up from the intent, so it must start with the two image URLs
        // it was given.
        Robolectric.buildActivity(ProductImageViewerActivity.class, viewer).setup();
        // share: the product URL goes out
        page.findViewById(R.id.shareProductImageButton).performClick();
        Intent share = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the shared server's URL followed by the product page path
        // for product 1.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "/index.php?fc=module&module=kbmobileapp&controller=product&id_product=1"));
        // swipe left: the next product of the list, with its discount
        swipe(page, 600, 100);
        ProductActivity trousers = openProduct(nextStarted(page));
        assertTrue(page.isFinishing());
        assertEquals("Slim Chino Trousers", ((TextView) trousers.findViewById(R.id.textViewProductName)).getText().toString());
        TextView price = trousers.findViewById(R.id.textViewPrice);
        assertEquals("$45.00", price.getText().toString());
        // A discounted product shows its old price struck through, with the discount price and
        // label beside it.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$40.50", ((TextView) trousers.findViewById(R.id.textViewDiscountPrice)).getText().toString());
        assertEquals("10 off", ((TextView) trousers.findViewById(R.id.textViewDiscountPercentage)).getText().toString());
        // swipe right: back to the previous one
        swipe(trousers, 100, 600);
        // A left-to-right swipe goes back to the previous product, checked by the id in the
        // started intent.
        assertEquals("1", nextStarted(trousers).getStringExtra(AppConstants.EXTRA_PRODUCT_ID));
        // both viewed products are now "recently viewed" on the home page, the latest first
        List<String> recent = new ArrayList<>();
        for (Products p : CommonMethods.getRecentProducts(context)) recent.add(p.getName());
        assertEquals(List.of("Slim Chino Trousers", "Classic Oxford Shirt"), recent);
        List<String> homeTexts = visibleTexts(launchHome());
        // This slices the home texts between the "Recently viewed" and "Best sellers" headings.
        // Within that slice, the trousers must come after the heading and before the shirt.
        List<String> section = homeTexts.subList(homeTexts.indexOf("Recently viewed"), homeTexts.indexOf("Best sellers"));
        assertTrue(section.toString(), section.indexOf("Slim Chino Trousers") > 0 && section.indexOf("Classic Oxford Shirt") > section.indexOf("Slim Chino Trousers"));
    }


    // ---------------------------------------------------------------- quick add from a list

    @Test
    public void plusAndMinusOnAGridCellChangeTheBagAndTheCartBadge() {
        launchHome();
        // Category 18 holds the Ceramic Mug (product 11), whose cell has the plus and minus
        // buttons.
        CategoryProductsActivity list = openCategory("18");
        View mug = productCell(list, "Ceramic Mug");
        assertTrue(mug.findViewById(R.id.imageViewProductImageExpandableGridItem).isShown());
        assertFalse(mug.findViewById(R.id.textViewItemCount).isShown());
        mug.findViewById(R.id.imageButtonAddProduct).performClick();
        // The cart badge is polled, because the add goes through the store before the badge
        // updates.
        waitUntil(() -> "1".equals(badge()));
        assertTrue(mug.findViewById(R.id.textViewItemCount).isShown());
        mug.findViewById(R.id.imageButtonAddProduct).performClick();
        waitUntil(() -> "2".equals(badge()));
        // quantityInCarts sums across all carts in the store, so 2 means no duplicate line was
        // created elsewhere.
        assertEquals(2, quantityInCarts("11"));
        assertEquals("2", ((TextView) mug.findViewById(R.id.textViewItemCount)).getText().toString());

        mug.findViewById(R.id.imageButtonMinusProduct).performClick();
        waitUntil(() -> "1".equals(badge()));
        assertEquals(1, quantityInCarts("11"));
        mug.findViewById(R.id.imageButtonMinusProduct).performClick();
        // The last minus removes the mug from the cart. idle() then lets the cell redraw with the
        // minus button hidden.
        waitUntil(() -> quantityInCarts("11") == 0);
        idle();
        assertEquals(View.GONE, mug.findViewById(R.id.imageButtonMinusProduct).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static String title(Activity a) {
        // The list's title is read from the view with the platform's text1 id.
        return ((TextView) a.findViewById(android.R.id.text1)).getText().toString();
    }

    private CategoryProductsActivity openCategory(String id) {
        return start(new Intent(context, CategoryProductsActivity.class).putExtra(AppConstants.EXTRA_CATEGORY_ID, id), CategoryProductsActivity.class);
    }

    private static ProductActivity openProduct(Intent intent) {
        ProductActivity page = start(intent, ProductActivity.class);
        // idle() lets the page finish loading before the test reads it.
        idle();
        return page;
    }

    private static FilterActivity openFilter(Intent intent) {
        FilterActivity filter = start(intent, FilterActivity.class);
        // The wait lasts until the filter menu has rows, since the filters arrive after the screen
        // starts.
        waitUntil(() -> menuList(filter).getAdapter() != null && menuList(filter).getAdapter().getCount() > 0);
        idle();
        return filter;
    }

    private static ListView menuList(FilterActivity filter) {
        // The filter menu is the list of the ListFragment held in the menu container.
        return ((ListFragment) filter.getSupportFragmentManager().findFragmentById(R.id.linearLayoutAddFragmentFilterMenu)).getListView();
    }

    private static List<String> menuTitles(FilterActivity filter) {
        List<String> titles = new ArrayList<>();
        ListView menu = menuList(filter);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((com.jaldeza.genericapp.fragments.FilterMenuFragment.FilterMenuItem) menu.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static void openMenuRow(FilterActivity filter, String title) {
        ListView menu = menuList(filter);
        int i = menuTitles(filter).indexOf(title);
        // The clicked child index is the same as the adapter position, which assumes every menu
        // row is laid out.
        menu.performItemClick(menu.getChildAt(i), i, i);
        idle();
    }

    /** The shown row (in the filter's choice panel) whose label is text. */
    private static View rowOf(FilterActivity filter, String text) {
        // The search is limited to the choice panel, so labels in the menu list are not matched.
        View label = findText(filter.findViewById(R.id.linearLayoutAddFragmentFilterCheckBoxSelection), text);
        assertNotNull(text + " not shown", label);
        return (View) label.getParent();
    }

    private static <T extends View> void collect(View v, Class<T> type, List<View> out) {
        // A view that is not visible is skipped together with all its children, so hidden parts of
        // the tree add nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static ListView listIn(View root) {
        List<View> lists = new ArrayList<>();
        collect(root, ListView.class, lists);
        // The first visible ListView is taken, depth first. With none, get(0) throws.
        return (ListView) lists.get(0);
    }

    private static EditText searchField(SearchActivity search) {
        List<View> fields = new ArrayList<>();
        collect(search.findViewById(R.id.searchbox), EditText.class, fields);
        return (EditText) fields.get(0);
    }

    /** The first view under root that reacts to a tap. */
    private static View clickable(View v) {
        // The search is depth first and returns the first view that has a click listener. It
        // returns null when none has one.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The product names in the grid, in layout order. */
    private static List<String> productNames(Activity list) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.list);
        // Only the laid-out children are read, not the adapter's items, so rows scrolled out of
        // view are not included.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.textViewProductNameExpandableGridItem)).getText().toString());
        }
        return names;
    }

    private static View productCell(Activity list, String name) {
        RecyclerView rv = list.findViewById(R.id.list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // contentEquals compares the name with the label's CharSequence directly, without
            // converting it.
            if (name.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.textViewProductNameExpandableGridItem)).getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Taps row which of the latest (single-choice) dialog. */
    private static void chooseDialogItem(int which) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // idle() lets the dialog lay out its list before row which is clicked.
        idle();
        ListView rows = listIn(dialog.getWindow().getDecorView());
        rows.performItemClick(rows.getChildAt(which), which, rows.getItemIdAtPosition(which));
        idle();
    }

    /** A horizontal fling below the image slider, from x1 to x2. */
    static void swipe(Activity page, float x1, float x2) {
        long t = SystemClock.uptimeMillis();
        // y is 200 pixels below the slider's bottom, so the gesture lands on the page content
        // rather than the slider.
        float y = page.findViewById(R.id.slider).getBottom() + 200;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // The midpoint move and the up event 40 ms later make a fast horizontal drag of |x2 − x1|
        // pixels.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y, 0));
    }

    private static String badge() {
        // The cart item is read from a static options_menu on CategoryProductsActivity, so it
        // reflects the most recent list screen's menu.
        MenuItem cart = CategoryProductsActivity.options_menu.findItem(R.id.action_cart);
        View badge = cart.getActionView() == null ? null : cart.getActionView().findViewById(R.id.menu_badge);
        // A missing or hidden badge gives "", so waits for "1" or "2" keep polling until the badge
        // shows.
        return badge == null || badge.getVisibility() != View.VISIBLE ? "" : ((TextView) badge).getText().toString();
    }

    private static int quantityInCarts(String productId) {
        int n = 0;
        // The carts are read while holding the store object's lock, so the sum isn't taken while
        // another thread holding that lock changes them.
        synchronized (server.store()) {
            // The sum covers every line of the product in every cart.
            for (Store.Cart c : server.store().carts.values()) for (Store.Line l : c.lines) if (l.product.equals(productId)) n += l.quantity;
        }
        return n;
    }

    /** A store from the seed plus a category "Garden" (id 90) holding count products. */
    private static StoreServer startStoreWithGarden(int count) throws Exception {
        JsonObject seed;
        // The seed resource is parsed and then changed, while the file itself stays unchanged.
        try (InputStreamReader in = new InputStreamReader(StoreServer.class.getResourceAsStream("/store-seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        JsonObject garden = new JsonObject();
        garden.addProperty("id", "90");
        // Garden is nested under category 16.
        garden.addProperty("parent", "16");
        garden.addProperty("name", "Garden");
        garden.addProperty("image", "cat-home.png");
        seed.getAsJsonArray("categories").add(garden);
        JsonArray products = seed.getAsJsonArray("products");
        for (int i = 0; i < count; i++) {
            JsonObject p = new JsonObject();
            // Ids start at 1000, and prices run 10, 11, 12 and so on. For example, item 0 is
            // "1000" at price 10, and each item has a quantity of 5.
            p.addProperty("id", String.valueOf(1000 + i));
            p.addProperty("name", "Garden item " + i);
            JsonArray cats = new JsonArray();
            cats.add("90");
            p.add("categories", cats);
            p.addProperty("price", 10 + i);
            p.addProperty("quantity", 5);
            products.add(p);
        }
        // The changed seed is passed to StoreServer.start as a UTF-8 byte stream.
        return StoreServer.start(0, new ByteArrayInputStream(seed.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
