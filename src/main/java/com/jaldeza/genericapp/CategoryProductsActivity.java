/*
 * Shows a scrollable grid or list of products for either one category or a search term, fetched
 * page by page from the category-details API, and lets the user sort, open filters and add
 * products to the cart or change their quantities. onCreate reads the intent extras into static
 * fields, builds the views and requests page 1, and a scroll listener calls loadMoreIfNeeded to
 * fetch further pages. Each product response is parsed by handleProductsResponse and
 * appendProducts into mainListOfProducts, which the ProductGridAdapter displays. The adapter
 * reports cart actions back through the ResultCallback methods onText and onTextPair, which post
 * to the cart APIs and refresh the cart badge. Sort key, sort order, category, search text and
 * filter string are static, so they persist across instances of this activity until resetFilters
 * clears them.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.callbacks.ResultCallback;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.MenuItem2;
import com.jaldeza.genericapp.customs.ProductGridAdapter;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.Fproducts;
import com.jaldeza.genericapp.models.home.Products;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductsActivity extends Activity implements ResultCallback {
    /**
     * Static so the cart-response handlers can update the badge on it; onDestroy only clears it
     * while it still refers to this instance's menu.
     */
    public static Menu options_menu;
    public static Activity activity_instace;
    private Menu activityMenu;

    Button sort_button;
    Button filter_button;
    ImageButton grid_listbutton;
    LinearLayout progress_layout;
    LinearLayout no_product_layout;
    LinearLayout over_flow_button_layout;
    LinearLayout sort_layout;
    LinearLayout filter_layout;

    TextView no_data_text;
    ProgressBar pb;


    /**
     * Index 0 ("low") pairs with the ascending-price dialog entry and index 1 ("high") with the
     * descending one, matching the order built in initSortOptions.
     */
    private static String[] sortBy_values = {"low", "high"};
    /**
     * Localized label of the last chosen sort entry, used by showSortDialog to preselect it; empty
     * means nothing was chosen.
     */
    public static String sort_key = "";
    public static String sortBy = sortBy_values[0];
    CharSequence[] dialog_items;
    List<String> item_go_list;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private ProductGridAdapter adapter;
    private ActionBar actionBar;

    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    public static String categoryId = "";
    String searchExtra = "";
    public String search_text = "";
    public static boolean fromCategory = false;
    public static String search_String = "";
    public static boolean fromSearch = false;
    /**
     * Filter string sent as the "filter" parameter on every product request; resetFilters sets it
     * back to empty.
     */
    public static String SetFromFilter_Category_Search = "";

    /**
     * Backing list shared with the adapter; appendProducts adds to it and clearProducts empties
     * it, so the adapter must be notified after each change.
     */
    ArrayList<MenuItem2> mainListOfProducts = new ArrayList<MenuItem2>();
    String productActivity = "com.jaldeza.genericapp.ProductActivity";

    private float actionBarHeight = 0;

    private String pageTitle = "";

    private String categoryExtra = "";
    private boolean isSearch = false;

    private Context context;

    private GlobalClass globalApp;

    /**
     * Starts true so the first scroll callback only records the item count and page number instead
     * of requesting a page; after that it acts as the paging lock.
     */
    private boolean itemsLoading = true;
    /**
     * Largest item count seen so far; a count above it means a requested page has arrived.
     */
    private int mMaxSeenItemCount = 0;
    private int mCurrentPageValue = 0;
    /**
     * Load the next page once the last visible row is within this many items of the end of the
     * list.
     */
    private int loadMoreOffset = 5;
    private String APIUrlCategoryDetails = AppConstants.API_CATEGORY_DETAILS;

    private int lastScrollOffset = 0;

    private int visitCount = 0;

    private boolean loaded = false;
    private boolean fromPush = false;

    /**
     * Sends one product request; in search mode the category is sent empty and the search term
     * filled, otherwise the reverse. page is 1-based and ifJustAddToExisting decides in
     * appendProducts whether the current adapter is kept or replaced. session_data is only added
     * for a logged-in user.
     */
    private void fillProductsList(final int page, final boolean ifJustAddToExisting) {
        pb.setVisibility(View.VISIBLE);
        String api_name = AppConstants.API_CATEGORY_DETAILS;
        String message = "CategoryProductActivity.java - fillProductsList - Fetching list of products from the category";
        HashMap<String, String> params = new HashMap<String, String>();
        if (fromSearch == true) {
            params.put("category_id", "");
            params.put("search_term", search_String);
        } else {
            params.put("category_id", categoryId);
            params.put("search_term", "");
        }
        params.put("page_number", String.valueOf(page));
        // A fixed page size of 1000 items is requested, so one page usually holds the whole
        // result.
        params.put("item_count", "1000");
        params.put("sort_by", sortBy);
        params.put("filter", SetFromFilter_Category_Search);

        // Add session_data if user is logged in
        if (globalApp.isLoggedIn()) {
            params.put("session_data", globalApp.getSessionData());
        }

        HashMap<String, String> headers = null;

        // The request is built with chained setters and handed to the shared Volley queue; the
        // callbacks below run when the server answers.
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setURL(api_name)
                .setMessage(message)
                .setHeaderParams(headers)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handleProductsResponse(response, page, ifJustAddToExisting);
                    }

                    @Override
                    public void onError(VolleyError e) {
                        // Hide the progress bar and release the paging lock so the page can be requested again
                        pb.setVisibility(View.GONE);
                        itemsLoading = false;
                    }
                });
        VolleySingleton.getInstance(context).sendRequest(model);
    }

    /**
     * Marks the screen as loaded, which unlocks the menu actions in onOptionsItemSelected. A
     * non-empty "install_module" value means a required server module is missing: only the warning
     * is shown and the list is left as it is. Otherwise the products are appended and the action
     * bar title is taken from "fproducts.title". Any missing key or bad JSON lands in the catch
     * and is reported.
     */
    private void handleProductsResponse(String response, int page, boolean ifJustAddToExisting) {
        try {
            loaded = true;
            JSONObject resultJson = new JSONObject(response);
            String module = resultJson.getString("install_module");
            // If the app builder module is not installed
            if (!module.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, module.toString().trim());
            } else {
                String result = response.toString();
                appendProducts(result, page, ifJustAddToExisting);


                JSONObject res6 = resultJson.getJSONObject("fproducts");
                pageTitle = res6.getString("title");
                CommonMethods.setupActionBarTitleWithSteps(getActionBar(), CategoryProductsActivity.this, pageTitle, "");

                pb.setVisibility(View.GONE);

                // Sets the span count to its current value, so whichever grid or list mode the
                // user chose stays as it is.
                mLayoutManager.setSpanCount(mLayoutManager.getSpanCount());

                // An empty list after the response shows the "no product" layout; otherwise the
                // sort/filter/toggle bar is shown.
                if (mainListOfProducts.size() > 0) {
                    no_product_layout.setVisibility(View.GONE);
                    over_flow_button_layout.setVisibility(View.VISIBLE);

                    // visitCount only ever goes from 0 to 1, recording that at least one non-empty
                    // page has been shown.
                    if(visitCount == 0) {
                        visitCount++;
                    }
                }
                else
                    no_product_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonMethods.reportException(CategoryProductsActivity.this, e);
        }
    }

    /**
     * Posts the JSON built by onText as "cart_products" to the add-to-cart API. On success the
     * server's "total_cart_items" becomes the stored cart count and badge; a status other than
     * "success" shows the server's message. A count that is not a number throws inside the try,
     * which shows the generic error toast and logs the event with the user type.
     */
    private void postCartProducts(String result) {
        String url = AppConstants.API_ADD_TO_CART;
        String session_key = "cart_products";
        String session_value = result;
        String message = "CategoryProductsActivity.java|addProductToCart|SaveCartDetails| Adding product to cart";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(session_key, session_value);
        HashMap<String, String> headers = null;

        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setURL(url)
                .setMessage(message)
                .setHeaderParams(headers)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String installModule = json.getString("install_module");
                            if (!installModule.toString().trim().isEmpty()) {
                                CommonMethods.showWarningDialog(CategoryProductsActivity.this, installModule.toString().trim());
                            } else {
                                if (json.has("total_cart_items")) {
                                    int count = Integer.parseInt(json.getString("total_cart_items"));
                                    CommonMethods.updateCartCount(CategoryProductsActivity.this.context, count);
                                    CommonMethods.updateCartMenuBadge(CategoryProductsActivity.this.context, CategoryProductsActivity.options_menu, CategoryProductsActivity.this);
                                }
                                if (!json.getString("status").equalsIgnoreCase("success")) {
                                    Toast.makeText(CategoryProductsActivity.this.context, json.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(CategoryProductsActivity.this.context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                            String user_data = CommonMethods.getUserType(CategoryProductsActivity.this.context);
                            CommonMethods.logUserEvent(CategoryProductsActivity.this.context, user_data, "CategoryProductsActivity", "addProductToCart", e.getMessage());
                        }

                    }

                    // Network errors are ignored here, so the cart badge just keeps its old value.
                    @Override
                    public void onError(VolleyError e) {
                        // No toast - silent error handling
                    }
                });
        VolleySingleton.getInstance(context).sendRequest(model);
    }

    /**
     * Removes every item from the head of the list, then sends one range-removed notification for
     * all of them; for example 12 items give notifyItemRangeRemoved(0, 12). With an empty list no
     * notification is sent.
     */
    public void clearProducts() {
        int size = mainListOfProducts.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mainListOfProducts.remove(0);
            }
            adapter.notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Parses "fproducts" with Gson into Fproducts and turns each Products into a MenuItem2 that
     * opens ProductActivity on tap; the fixed 0 and null arguments are passed for every product.
     * New items are always appended, never replacing what is already there. Later pages and
     * in-place refreshes only notify the adapter, while a fresh page 1 creates a new adapter over
     * the same list and attaches it. A missing "fproducts" object makes object null, and the
     * resulting exception is caught and reported.
     */
    private void appendProducts(String json_string, int page, boolean ifJustAddToExisting) {
        try {
            JSONObject obj = new JSONObject(json_string);
            JSONObject object = obj.optJSONObject("fproducts");
            try {
                Gson gson = new Gson();
                Fproducts f = gson.fromJson(object.toString(), Fproducts.class);
                Products[] products = f.getProducts();
                for (Products p : products) {
                    MenuItem2 product = new MenuItem2(p.getId(),
                            p.getSrc(), p.getName(), p.getPrice(),
                            productActivity, p.getDiscount_price(),
                            p.getDiscount_percentage(),
                            p.getNew_products(),
                            p.getOn_sale_products(),
                            p.getAvailable_for_order(), p.getShow_price(),
                            p.getIs_in_wishlist(), 0, null,
                            p.isProductOptionAvailable(),
                            p.getQuantityAddedToCart());
                    mainListOfProducts.add(product);
                }
                if (page > 1) {
                    // If page is > 1 then just notify the adapter that data
                    // has got changed
                    adapter.notifyDataSetChanged();
                } else {
                    if (ifJustAddToExisting) {
                        // Just refresh the data
                        adapter.notifyDataSetChanged();
                    } else {
                        // refresh and also reset the adapter data from scratch
                        adapter = new ProductGridAdapter(getApplicationContext(),
                                CategoryProductsActivity.this, mainListOfProducts);
                        mRecyclerView.setAdapter(adapter);
                    }

                }
            } catch (Exception ex) {
                CommonMethods.reportException(this, ex);
            }
        } catch (JSONException ex) {
            CommonMethods.reportException(this, ex);
        }
    }

    /**
     * Sends a quantity change for one cart line with the current session, an empty voucher and
     * "update_product" as request type; the response goes to handleCartUpdate and network errors
     * are ignored.
     */
    private void updateQuantity(String productID, String totalAmount) {
        String session_value = buildJsonForProductUpdate(productID, totalAmount);
        String api_name = AppConstants.API_UPDATE_CART_QUANTITY;
        String message = "CategoryProductsActivity.java - onUpdateQuantity_Click - Update quantity of the product";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cart_products", session_value);
        params.put("session_data", globalApp.getSessionData());
        params.put("voucher", "");
        params.put("user_type", "");
        params.put("request_type", "update_product");
        params.put("pp_shippings", "[]");
        HashMap<String, String> headers = null;

        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(api_name)
                .setMessage(message)
                .setHeaderParams(headers)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handleCartUpdate(response);
                    }

                    @Override
                    public void onError(VolleyError e) {
                        // No toast - silent error handling
                    }
                });
        VolleySingleton.getInstance(context).sendRequest(model);
    }

    /**
     * Builds a body such as
     * {"cart_products":[{"product_id":"42","quantity":"3","id_product_attribute":"","id_customization_field":""}]}.
     * Which id key goes in, "product_id" or "cart_id", depends on which constant
     * AppConstants.OPENCART_PLATFORM matches; if it matches neither, neither key is added. On a
     * JSON error a toast is shown and an empty string is returned.
     */
    private String buildJsonForProductUpdate(String productID, String totalAmount) {
        final JSONObject result = new JSONObject();

        JSONArray key_option = new JSONArray();
        JSONObject temp_obj = new JSONObject();
        String json_result = "";
        try {
            if (AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                temp_obj.put("product_id", productID);
            }

            if (AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                temp_obj.put("cart_id", productID);
            }

            temp_obj.put("quantity", totalAmount);
            temp_obj.put("id_product_attribute", "");
            temp_obj.put("id_customization_field", "");
            key_option.put(temp_obj);

            result.put("cart_products", key_option);
            json_result = result.toString();

        } catch (Exception e) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            json_result = "";
        }
        return json_result;
    }

    /**
     * Called back when a product is added to the cart: builds an "add" request for quantity 1 with
     * an empty option list and empty coupon and voucher, then posts it. The "email" field is
     * filled from CommonMethods.getUserType. A JSON error only prints the stack trace and nothing
     * is sent.
     */
    @Override
    public void onText(String prodid) {
        try {
            JSONObject main_object = new JSONObject();
            JSONArray product_array = new JSONArray();
            JSONObject temp_obj = new JSONObject();
            temp_obj.put("product_id", prodid);
            temp_obj.put("quantity", "1");
            temp_obj.put("option", new JSONArray());

            product_array.put(temp_obj);

            main_object.put("cart_products", product_array);
            main_object.put("coupon", "");
            main_object.put("voucher", "");
            main_object.put("email", CommonMethods.getUserType(context));
            main_object.put("user_type", "");
            main_object.put("request_type", "add");
            postCartProducts(main_object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called back with a product id and a new quantity; forwards both to updateQuantity unchanged.
     */
    @Override
    public void onTextPair(String productId, String totalAmout) {
        updateQuantity(productId, totalAmout);
    }

    /**
     * Opens a single-choice dialog with the two price orders and preselects the entry whose label
     * matches the saved sort_key; if that label is not in the current list, indexOf gives -1 and
     * that is passed on as the preselected index.
     */
    private void showSortDialog() {
        int sortIndex = 0;
        if (!sort_key.equalsIgnoreCase("")) {
            sortIndex = item_go_list.indexOf(sort_key);
        }
        new MaterialDialog.Builder(this).typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", "")).title(CommonMethods.getLocalizedString(context, R.string.app_text_sort_order))
                .items(dialog_items).itemsCallbackSingleChoice(sortIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // Both the label and the derived "low"/"high" value are saved to preferences, so
                // resetFilters and the next onCreate restore this choice.
                sort_key = item_go_list.get(which);
                AppPreferences.setSelectedValueSortDialog(context, sort_key);
                if (which == 0) {
                    sortBy = sortBy_values[0];
                } else {
                    sortBy = sortBy_values[1];
                }
                AppPreferences.setCategorySortBy(context, sortBy);
                // Resets paging so the next scroll callback counts from zero again, empties the
                // list, and requests page 1 with ifJustAddToExisting true, so the existing adapter
                // is reused with notifyDataSetChanged.
                mMaxSeenItemCount = 0;
                mCurrentPageValue = 0;
                clearProducts();
                itemsLoading = true;
                fillProductsList(1, true);
                dialog.dismiss();
                return true;
            }
        }).show();
    }

    /**
     * Handles the update-quantity response. On "success" the "cart" object must be present, or the
     * exception is reported; the cart count and badge are then set from "total_cart_items". If
     * that key is absent count stays 0, so the stored cart count is set to 0. On "failure" the
     * server message is shown only if it is not blank; any other status shows the generic error
     * text.
     */
    private void handleCartUpdate(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String installModule = json.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModule.toString().trim());
            } else {
                String status = json.getString("status");
                String message = json.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    JSONObject object = json.getJSONObject("cart");
                    int count = 0;
                    if (json.has("total_cart_items")) {
                        count = json.getInt("total_cart_items");
                        CommonMethods.updateCartCount(context, count);
                        CommonMethods.updateCartMenuBadge(context, options_menu, CategoryProductsActivity.this);
                    }
                    if (count <= 0)
                        CommonMethods.updateCartCount(context, 0);

                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty())
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Builds the two localized sort labels, ascending first, as both the lookup list used for
     * preselection and the CharSequence array the dialog shows; their order must match
     * sortBy_values.
     */
    private void initSortOptions() {
        item_go_list = new ArrayList<>();
        List<String> list = new ArrayList<String>();
        list.add(CommonMethods.getLocalizedString(context, R.string.app_text_price_asce));
        list.add(CommonMethods.getLocalizedString(context, R.string.app_text_price_desc));

        for (String s_data : list) {
            item_go_list.add(s_data);
        }

        dialog_items = new CharSequence[item_go_list.size()];
        dialog_items = item_go_list.toArray(dialog_items);
    }

    /**
     * Clears the filter, search text and category and drops the selected filters, but restores
     * sort order and sort label from preferences rather than clearing them, so the user's last
     * sort choice carries over.
     */
    private void resetFilters() {
        SetFromFilter_Category_Search = "";
        globalApp.setSelectedFilters(null);
        sortBy = AppPreferences.getCategorySortBy(context);
        sort_key = AppPreferences.getSelectedValueSortDialog(context);
        search_String = "";
        categoryId = "";
    }

    private void setupSortListener() {
        sort_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
    }

    /**
     * Opens FilterActivity; the filter string it may leave behind is only used on the next product
     * request.
     */
    private void setupFilterListener() {
        filter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(CategoryProductsActivity.this, FilterActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * Switches between two columns and a single-column list; the icon set after each switch shows
     * the mode the next tap will change to.
     */
    private void setupGridToggle() {
        grid_listbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLayoutManager.getSpanCount() > 1) {
                    mLayoutManager.setSpanCount(1);
                    grid_listbutton.setImageDrawable(CategoryProductsActivity.this.getResources().getDrawable(R.drawable.ic_laptop_windows_white_24dp));
                } else {
                    mLayoutManager.setSpanCount(2);
                    grid_listbutton.setImageDrawable(CategoryProductsActivity.this.getResources().getDrawable(R.drawable.ic_view_list_white_24dp));
                }
            }
        });
    }

    /**
     * Paging state machine driven by scroll events. Trace: first event with 20 items, itemsLoading
     * is true and 20 > 0, so the lock is released, 20 is recorded and the page becomes 1. If 20 -
     * 6 visible <= 9 first visible + 5, that is 14 <= 14, page 2 is requested and the lock set
     * again. The lock is only released once the item count grows past 20, which means page 2 has
     * arrived.
     */
    public void loadMoreIfNeeded(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //loading may be in progress
        if (itemsLoading && (totalItemCount > mMaxSeenItemCount)) {
            itemsLoading = false;
            mMaxSeenItemCount = totalItemCount;
            mCurrentPageValue++;
        }

        //check if need to load more data before reaching list end
        if (!itemsLoading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + loadMoreOffset))) {
            // The progress bar is moved to the bottom so it shows under the list while the next
            // page loads.
            fillProductsList(mCurrentPageValue + 1, false);
            progress_layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            pb.setVisibility(View.VISIBLE);
            itemsLoading = true;
        }
    }

    /**
     * Besides going back, finishes an open FilterActivity and clears the static filter state. When
     * the screen was opened from a push notification, MainActivity is started so the user lands on
     * the home screen rather than leaving the app.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if (FilterActivity.currentActivity != null) {
            FilterActivity.currentActivity.finish();
            globalApp.setSelectedFilters(null);
        }
        resetFilters();
        if (fromPush) {
            Intent backtoHomeScreen = new Intent(this, MainActivity.class);
            startActivity(backtoHomeScreen);
            this.finish();
        }
    }

    /**
     * The locale is set before setContentView so the layout inflates with the chosen language.
     * With no network only the no-internet screen is started and none of the views, listeners or
     * requests below are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String language_code = AppPreferences.getLanguageCode(getApplicationContext());
        CommonMethods.setAppLocale(this, language_code);

        setContentView(R.layout.activity_category_products);

        context = getApplicationContext();
        globalApp = (GlobalClass) context;
        activity_instace = this;
        sort_key = AppPreferences.getSelectedValueSortDialog(context);

        sortBy = AppPreferences.getCategorySortBy(context);
        pageTitle = CommonMethods.getLocalizedString(context, R.string.app_text_all);

        findViewById(R.id.category_products_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        if (!CommonMethods.isNetworkAvailable(context)) {
            CommonMethods.startNoInternetActivity(this);
        } else {

            // Category and search extras both set the mode flags; if both are present the search
            // one is read last, so search mode wins and its text also replaces the title.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey(AppConstants.EXTRA_CATEGORY_TITLE_HEADING)) {
                    pageTitle = extras.getString(AppConstants.EXTRA_CATEGORY_TITLE_HEADING);
                }
                if (extras.containsKey(AppConstants.EXTRA_CATEGORY_ID)) {
                    categoryExtra = extras.getString(AppConstants.EXTRA_CATEGORY_ID);
                    categoryId = categoryExtra;
                    fromCategory = true;
                    fromSearch = false;
                }
                if (extras.containsKey(AppConstants.EXTRA_SEARCH_TEXT)) {
                    pageTitle = extras.getString(AppConstants.EXTRA_SEARCH_TEXT);
                    isSearch = true;
                    fromSearch = true;
                    fromCategory = false;
                    search_text = extras.getString(AppConstants.EXTRA_SEARCH_TEXT);
                    search_String = search_text;

                }
                // Only the exact value "Push_Notification" marks the screen as opened from a
                // notification.
                if (extras.containsKey(AppConstants.PUSH_NOTIFICATION_KEY)) {
                    String push_flag = extras.getString(AppConstants.PUSH_NOTIFICATION_KEY);
                    if (push_flag.equals("Push_Notification")) {
                        fromPush = true;
                    }
                }
            }

            ActionBar ab = getActionBar();
            CommonMethods.setupActionBarTitleWithSteps(ab, CategoryProductsActivity.this, pageTitle, "");

            CommonMethods.applyActionBarColor(context, ab);

            sort_button = (Button) findViewById(R.id.buttonSort);
            filter_button = (Button) findViewById(R.id.buttonFilter);
            grid_listbutton = (ImageButton) findViewById(R.id.buttonGridListView);
            progress_layout = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);
            no_product_layout = (LinearLayout) findViewById(R.id.linearLayoutNoProductFound);
            over_flow_button_layout = (LinearLayout) findViewById(R.id.linearLayoutOverFlowButtons);
            filter_layout = (LinearLayout) findViewById(R.id.linearLayoutFilter);
            sort_layout = (LinearLayout) findViewById(R.id.linearLayoutSort);
            no_data_text = (TextView) findViewById(R.id.textViewNoData);

            pb = (ProgressBar) findViewById(R.id.progressBar);
            progress_layout.setGravity(Gravity.CENTER);
            pb.setVisibility(View.VISIBLE);

            CommonMethods.animateView(sort_layout);
            CommonMethods.animateView(filter_layout);
            CommonMethods.animateView(grid_listbutton);
            CommonMethods.applyButtonStyle(context, sort_button);
            CommonMethods.applyButtonStyle(context, filter_button);

            sort_button.setText(CommonMethods.getLocalizedString(context, R.string.app_text_sort));
            filter_button.setText(CommonMethods.getLocalizedString(context, R.string.app_text_filter));

            no_data_text.setText(CommonMethods.getLocalizedString(context, R.string.app_text_no_data_found));
            String platforme = CommonMethods.getAppTitle(context);
            // Combines the saved store URL, the API path and the app title into one address stored
            // in this field.
            this.APIUrlCategoryDetails = AppPreferences.getViewStoreUrl(context) + this.APIUrlCategoryDetails + platforme;

            // The first page is requested here, before the RecyclerView and its layout manager are
            // created further down.
            fillProductsList(1, false);

            // Height of the action bar, used to decide when to hide it while scrolling
            TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            actionBarHeight = styledAttributes.getDimension(0, 0.0F);
            styledAttributes.recycle();
            actionBar = getActionBar();

            mRecyclerView = (RecyclerView) findViewById(R.id.list);
            mLayoutManager = new GridLayoutManager(this, 2);
            mRecyclerView.setLayoutManager(mLayoutManager);

            initSortOptions();
            setupSortListener();
            setupFilterListener();
            setupGridToggle();

            mLayoutManager.setSpanCount(2);

            // One listener drives both the hiding and showing of the action bar and the paging.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean scrollingDown = false;

                /**
                 * Shows or hides the action bar depending on the scroll offset of the list.
                 *
                 * @param recyclerView The RecyclerView whose scroll state has changed.
                 * @param newState The updated scroll state.
                 */
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    int scrollY = 0;
                    RecyclerView rV = null;

                    rV = (RecyclerView) findViewById(R.id.list);
                    if (rV.getChildAt(0) != null) {

                        scrollY = -rV.getChildAt(0).getTop() + firstVisibleItem * rV.getChildAt(0).getHeight();
                        if (scrollY == lastScrollOffset) {
                            return;
                        }

                        if (scrollY == 0 && !actionBar.isShowing()) {
                            actionBar.show();
                        } else if (scrollY < lastScrollOffset) {
                            if (!actionBar.isShowing() && !scrollingDown) {
                                actionBar.show();
                            }
                        } else if (scrollY > lastScrollOffset) {
                            if (scrollY >= actionBarHeight) {
                                if (actionBar.isShowing()) {
                                    actionBar.hide();
                                }
                            }
                        }

                        lastScrollOffset = scrollY;
                    } else {
                        actionBar.show();
                    }
                }

                @Override
                public void onScrolled(RecyclerView rV, int dx, int dy) {
                    super.onScrolled(rV, dx, dy);
                    scrollingDown = (dy > 0);

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    int[] values = {mLayoutManager.findFirstVisibleItemPosition()};
                    if (values != null && values.length > 0)
                        firstVisibleItem = values[0];

                    loadMoreIfNeeded(firstVisibleItem, visibleItemCount, totalItemCount);

                }

            });
        }
    }

    /**
     * Keeps the menu both in the static field, which the cart handlers use, and in activityMenu,
     * so onDestroy can tell whether the static one is still this instance's; then localizes the
     * titles and draws the cart badge.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        options_menu = menu;
        activityMenu = menu;

        MenuItem search = menu.findItem(R.id.action_search);
        search.setTitle(CommonMethods.getLocalizedString(context, R.string.app_text_search));

        MenuItem item = menu.findItem(R.id.action_wishlist);
        item.setTitle(CommonMethods.getLocalizedString(context, R.string.app_text_wishlist));
        MenuItem item1 = menu.findItem(R.id.action_cart);
        item1.setTitle(CommonMethods.getLocalizedString(context, R.string.app_text_cart));
        CommonMethods.updateCartMenuBadge(context, options_menu, this);

        return true;
    }

    /**
     * Home, search, wishlist and cart only act once the first product response has arrived; before
     * that, home falls through to the default handling. Going up with home finishes the screen and
     * resets the static filter state.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnResult;
        int itemId = item.getItemId();

        if (loaded == true && itemId == android.R.id.home) {
            finish();
            resetFilters();
            returnResult = true;
        } else {
            if (loaded == true && itemId == R.id.action_search) {
                Intent in = new Intent(this, SearchActivity.class);
                startActivity(in);
            }
            if (loaded == true && itemId == R.id.action_wishlist) {
                Intent in = new Intent(this, WishlistActivity.class);
                startActivity(in);
            }
            if (loaded == true && itemId == R.id.action_cart) {
                Intent in = new Intent(this, ShoppingBagActivity.class);
                startActivity(in);
            }
            returnResult = super.onOptionsItemSelected(item);
        }
        return returnResult;
    }

    /**
     * Another instance may already have replaced the static menu, so it is only cleared while it
     * still points to this instance's menu.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (options_menu == activityMenu) {
            options_menu = null;
        }
    }

    /**
     * Reapplies the language and refreshes the cart badge, since another screen may have changed
     * either.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String language_code = AppPreferences.getLanguageCode(getApplicationContext());
        CommonMethods.setAppLocale(this, language_code);
        CommonMethods.updateCartMenuBadge(context, options_menu, this);
    }

    /**
     * When the app flags that the network came back, the flag is cleared first and the activity
     * restarted so its data loads again. Invalidating the menu rebuilds it so the badge is
     * redrawn.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reset Flag
        if (globalApp.isNetworkRestored()) {
            globalApp.setNetworkRestored(false);
            CommonMethods.restartActivity(CategoryProductsActivity.this);
        }
        if (options_menu != null) {
            invalidateOptionsMenu();
        }
    }
}
