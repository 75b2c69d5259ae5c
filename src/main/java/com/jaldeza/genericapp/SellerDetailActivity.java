/*
 * Shows one seller's profile and a paged two-column grid of that seller's products, loaded from a
 * server endpoint, and lets the user filter the products, read the seller's policies and post a
 * review. onCreate reads the seller id from the intent, binds the views and calls loadProducts(1,
 * 0, true). The reply goes through handleProductsResponse into parseSellerResponse, which fills
 * the header, spinners and popup menu only on that first call (onlyProducts 0) and appends
 * products on every call. Scrolling calls checkLoadMore, which uses the shared fields pageNumber,
 * maxScrollPage and isLoading to ask for the next page. Filter choices map from spinner labels to
 * server values through filterValues and are kept in the selected* fields for later pages.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.MenuItem2;
import com.jaldeza.genericapp.customs.ProductGridAdapter;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.seller.Category;
import com.jaldeza.genericapp.models.seller.Main_Seller;
import com.jaldeza.genericapp.models.seller.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class SellerDetailActivity extends AppCompatActivity {

    /**
     * Set only when the first response carries a non-empty seller name; the popup menu reads its
     * seller_info for the policies and for the write-review switch.
     */
    private Main_Seller seller;
    GlobalClass globalApp;
    /**
     * Passed into every MenuItem2 that addProducts builds.
     */
    String className = SellerDetailActivity.class.getName();
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private Context context;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private ProductGridAdapter productAdapter;
    /**
     * Backing list shared with ProductGridAdapter. Each page is appended to it, and it is cleared
     * when a filter is applied or cleared so that page 1 starts from an empty grid.
     */
    ArrayList<MenuItem2> products = new ArrayList<>();

    Button cancelButton, saveButton;
    Button clearFilterButton, applyFilterButton;

    EditText titleEditText, commentEditText;
    RatingBar ratingBar;

    TextInputLayout titleInputLayout, commentInputLayout;

    TextView userNameText, addressText, ratingNumberText;
    TextView updateDetailText, emptyProductText, filterText;
    TextView writeReviewText, ratingLabelText, selectCategoryText, selectSortText;

    Spinner categorySpinner, sortSpinner;

    RelativeLayout writeReviewLayout;
    RelativeLayout filterLayout;
    LinearLayout detailsLayout, addNewAddressLayout;
    LinearLayout productsLayout;
    LinearLayout emptyOrderLayout;

    ImageView profileImage, bannerImage;
    ImageView menuIcon;

    ScrollView productInfoScroll;
    MaterialDialog progressDialog;
    ImageButton addAddressButton;

    private String defaultTitle = "";
    private String sellerId = "";
    /**
     * Shown as the toolbar title only while the app bar is fully collapsed; it starts as a single
     * space until the seller name arrives.
     */
    private String sellerName = " ";

    /**
     * These three are refreshed on every scroll event from the layout manager and then handed to
     * checkLoadMore.
     */
    private int firstVisiblePosition;
    private int visibleItemCount;
    private int totalItemCount;

    /**
     * maxScrollPage holds the highest adapter item count seen so far; a larger count tells
     * checkLoadMore that a requested page has arrived. pageNumber counts the pages known to be
     * loaded, and the next request asks for pageNumber + 1.
     */
    private int maxScrollPage = 0;
    private int pageNumber = 0;

    /**
     * True while a page request is outstanding. It starts true so that the first growth in item
     * count is counted as the arrival of page 1 rather than as a reason to request more.
     */
    private boolean isLoading = true;
    /**
     * Set on the first product response of any kind; the toolbar up button only finishes the
     * activity after that.
     */
    private boolean responseReceived = false;
    /**
     * Number of items from the end of the list at which the next page is requested.
     */
    private int loadThreshold = 6;

    /**
     * Filter values sent with every product request. They persist across pages so that scrolling
     * keeps the filter that was applied, and loadProducts clears them when called with
     * resetOrderBy.
     */
    private String selectedCategoryId = "", selectedOrderBy = "", selectedSortWay = "";

    ProgressBar progressBar;

    /**
     * Maps each spinner label to its server value: a category name to its category id, and a sort
     * label to "order_by-order_way".
     */
    HashMap<String, String> filterValues = new HashMap<String, String>();
    HashMap<String, String> extraValues = new HashMap<String, String>();


    //-------------------------------------------------- Network Call Methods ---------------------------------------------------------

    private void loadProducts(final int pageNumber, final int onlyProducts, boolean resetOrderBy) {
        // Page 1 (the first load, a filter applied or cleared) starts the scroll paging over.
        if (pageNumber == 1) {
            // Zero rather than one because checkLoadMore raises it once the first page's items
            // appear. For example, after 10 items arrive, 10 > maxScrollPage 0, so pageNumber
            // becomes 1 and the next request asks for page 2.
            this.pageNumber = 0;
            maxScrollPage = 0;
            isLoading = true;
        }
        // Spinner labels map to server ids through filterValues. The spinners are read when a
        // filter is applied (page 1 without reset); next pages keep that selection. A label with
        // no entry or a blank id keeps the previously selected category id instead of clearing it.
        if (pageNumber == 1 && !resetOrderBy && filterValues.get(categorySpinner.getSelectedItem()) != null) {
            if (!filterValues.get(categorySpinner.getSelectedItem()).trim().isEmpty()) {
                selectedCategoryId = filterValues.get(categorySpinner.getSelectedItem());
            }
        }
        if (pageNumber == 1 && !resetOrderBy && filterValues.get(sortSpinner.getSelectedItem()) != null) {
            if (!filterValues.get(sortSpinner.getSelectedItem()).trim().isEmpty()) {
                // The stored sort value has the form "orderBy-orderWay" built by populateSorts, so
                // the first part becomes order_by and the second part becomes sort_by.
                String[] orderByData = filterValues.get(sortSpinner.getSelectedItem()).split("-");
                if (!orderByData[0].trim().isEmpty()) {
                    selectedOrderBy = orderByData[0];
                }
                if (!orderByData[1].trim().isEmpty()) {
                    selectedSortWay = orderByData[1];
                }
            }
        }
        // Shown for every request; handleProductsResponse or onError hides it again.
        progressBar.setVisibility(View.VISIBLE);

        String serverURL = AppConstants.API_GET_SELLER_PRODUCTS;
        String msg = "SellerDetailActivity.java - showSellerProducts - Showing seller products";
        HashMap<String, String> headerParams = null;
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("seller_id", sellerId);
        param.put("only_products", String.valueOf(onlyProducts));
        // When resetOrderBy is true the request ignores the spinners and sends empty filter
        // fields, and the stored selections are cleared so that next pages are unfiltered too.
        if (resetOrderBy) {
            selectedCategoryId = "";
            selectedOrderBy = "";
            selectedSortWay = "";
            param.put("filter_category_id", "");
            param.put("order_by", "");
            param.put("sort_by", "");
        } else {
            param.put("filter_category_id", selectedCategoryId);
            param.put("order_by", selectedOrderBy);
            param.put("sort_by", selectedSortWay);
        }

        // Each request asks for 10 items, which is the page size the paging in checkLoadMore
        // counts in.
        param.put("page_number", String.valueOf(pageNumber));
        param.put("item_count", "10");

        NetworkModel nwModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext())
                .setURL(serverURL).setMessage(msg).setHeaderParams(headerParams).setParams(param).
                        setVolleyCallback(new VolleySingleton.ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                // pageNumber and onlyProducts are captured here, so the reply is
                                // applied to the page and mode of this particular request.
                                handleProductsResponse(response, pageNumber, onlyProducts);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // Clearing isLoading lets a later scroll event request the same
                                // page again, because pageNumber did not move. The filter button
                                // and product area are also shown even when the first load fails.
                                isLoading = false;
                                addNewAddressLayout.setVisibility(View.VISIBLE);
                                productsLayout.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
        VolleySingleton.getInstance(context).sendRequest(nwModel);
    }

    //------------------------------------------------ Activity Layout Methods -----------------------------------------

    private void setupToolbar(String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The expanded toolbar shows no title; the offset listener in onCreate sets the seller
        // name once the app bar is collapsed.
        getSupportActionBar().setTitle("");

        CommonMethods.applyToolbarScrimColor(getApplicationContext(), collapsingToolbar);
        CommonMethods.setToolbarBackgroundColor(getApplicationContext(), collapsingToolbar);

        CommonMethods.applyStatusBarPadding(toolbar, getWindow(), getResources());
        CommonMethods.applyToolbarFont(toolbar, getApplicationContext());
    }

    /**
     * Shows policy HTML from the seller data in a WebView inside a dialog that the user can
     * dismiss with OK or by cancelling.
     */
    private void showPolicyDialog(String title, String message) {
        MaterialDialog dialog =
                new MaterialDialog.Builder(this)
                        .title(title)
                        .typeface(
                                AppPreferences.getFontType(context).replace("fonts/", ""),
                                AppPreferences.getFontType(context).replace("fonts/", "")
                        )
                        .customView(R.layout.layout_dialog_webview, true)
                        .positiveText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_okay))
                        .typeface("DIN-Regular.otf", "DIN-Light.otf")
                        .cancelable(true)
                        .build();
        WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview_layout_dialog_webview);

        String styledHtml = "";
        // Under a right-to-left locale the body gets dir="rtl", so the policy text runs in the
        // reading direction of that locale; both branches justify the text.
        if (CommonMethods.isRtlLocale(getApplicationContext())) {
            styledHtml = "<html><body dir=\"rtl\"; style=\"text-align:justify;\">" + message;
        } else {
            styledHtml = "<html><body  style=\"text-align:justify;\">" + message;
        }

        styledHtml = styledHtml + "</body></html>";
        // JavaScript is turned off, so scripts in the policy HTML do not run; the markup is loaded
        // as UTF-8 HTML with no base URL.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadDataWithBaseURL(null, styledHtml, "text/html", "UTF-8", null);
        dialog.show();
    }

    /**
     * Wraps each product in a MenuItem2 and appends it to the shared list. On later pages it only
     * notifies the existing adapter. On page 1, which is either the first load or a load right
     * after the list was cleared by a filter, it builds a new adapter over the same list.
     */
    private void addProducts(Products[] products, int pageNumber) {

        for (Products product : products) {
            MenuItem2 item = new MenuItem2(product.getId(), product.getSrc(), product.getName(),
                    product.getPrice(), className, product.getDiscount_price(),
                    product.getDiscount_percentage(), product.getNew_products(), product.getOn_sale_products(),
                    product.getAvailable_for_order(), product.getShow_price(), product.getIs_in_wishlist(), 0, null, true, "0");
            this.products.add(item);
        }

        if (pageNumber > 1) {
            productAdapter.notifyDataSetChanged();
        } else {
            productAdapter = new ProductGridAdapter(getApplicationContext(), this, this.products);
            recyclerView.setAdapter(productAdapter);
        }
    }

    /**
     * Fills the category spinner with non-empty names, sorted case-insensitively and without
     * duplicates. When two categories share a name, the first one's id is the one stored in
     * filterValues.
     */
    private void populateCategories(Category[] categories) {
        ArrayList<String> items = new ArrayList<String>();
        for (Category item : categories) {
            if (item.getName().length() > 0) {
                if (!items.contains(item.getName())) {
                    items.add(item.getName());
                    filterValues.put(item.getName(), item.getId_category());
                }
            }
        }
        Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        categorySpinner.setAdapter(adapter);
    }

    /**
     * Fills the sort spinner with labels of the form "Label   (OrderByLabel)". Each label maps to
     * "order_by-order_way" in filterValues, and a repeated label keeps its first value.
     */
    private void populateSorts(Sort[] sorts) {
        ArrayList<String> items = new ArrayList<String>();
        for (Sort item : sorts) {
            String label = item.getLabel() + "   (" + item.getOrder_by_label() + ")";
            if (label.length() > 0) {
                if (!items.contains(label)) {
                    items.add(label);
                    filterValues.put(label, item.getOrder_by() + "-" + item.getOrder_way());
                }
            }
        }

        Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        sortSpinner.setAdapter(adapter);
    }

    //------------------------------------------------ Data Validation Methods -----------------------------------------------------


    private boolean validateText(EditText inputField) {
        // Input made only of whitespace counts as empty. The field shows a localized "required"
        // error, and the error is cleared again once the input passes.
        if (inputField.getText().toString().trim().isEmpty()) {
            inputField.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
            return false;
        } else {
            inputField.setError(null);
            return true;
        }
    }

    //------------------------------------------- Network Response Methods -----------------------------------------------------------

    private void handleProductsResponse(String responseText, int pageNumber, int onlyProducts) {
        try {
            // Set before parsing, so even a reply that fails to parse lets the up button finish
            // the activity.
            responseReceived = true;
            JSONObject response = new JSONObject(responseText);
            // A non-empty install_module value only shows a warning dialog and skips all parsing.
            // A missing key throws, and the exception is reported through the catch below.
            String installModuleCheck = response.getString("install_module");
            if (!installModuleCheck.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModuleCheck.toString().trim());
            } else {
                String status = response.getString("status");
                String message = "";
                if (status.equalsIgnoreCase("success")) {
                    parseSellerResponse(responseText, pageNumber, onlyProducts);
                } else if (status.equalsIgnoreCase("failure")) {
                    message = response.getString("message");
                    CommonMethods.showFailureDialog(this, context, message);
                } else {
                    Toast.makeText(context, CommonMethods.
                            getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
        // On the first load an empty seller keeps the empty view alone; later loads (filters,
        // paging) keep the filter button reachable.
        if (onlyProducts != 0 || emptyOrderLayout.getVisibility() != View.VISIBLE) {
            addNewAddressLayout.setVisibility(View.VISIBLE);
            productsLayout.setVisibility(View.VISIBLE);
        }
        // The progress bar is hidden on every path, including when parsing throws.
        progressBar.setVisibility(View.GONE);
    }

    private boolean isNotEmpty(String data) {
        // Returns false for null and for strings that are only whitespace.
        return (data != null && !data.toString().trim().isEmpty());
    }

    private void handleSaveResponse(String responseText) {
        try {
            // The dialog is dismissed before parsing, so it also closes when the reply is
            // malformed.
            hideSaveProgress();
            JSONObject response = new JSONObject(responseText);
            String installModuleCheck = response.getString("install_module");
            if (!installModuleCheck.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModuleCheck.toString().trim());
            } else {
                String status = response.getString("status");
                // The message is read for both success and failure. A reply without it throws and
                // is reported without a toast.
                String message = response.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    // On success the panel closes and the form is emptied; on failure the toast
                    // shows the server message and the form stays filled for another try.
                    hideWriteReview();
                    clearReviewForm();
                } else if (status.equalsIgnoreCase("failure")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, CommonMethods.
                            getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Attached only after seller data with a name has arrived, so seller is set whenever the popup
     * is used. Each tap builds a new popup with localized item titles.
     */
    private void setupMenuIcon() {
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, menuIcon);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_menu_seller, popup.getMenu());

                MenuItem writeReviewView = popup.getMenu().findItem(R.id.writeReview);
                writeReviewView.setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_write_review));

                MenuItem viewReviewView = popup.getMenu().findItem(R.id.viewReview);
                viewReviewView.setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_view_review));

                MenuItem viewRetrunPolicyView = popup.getMenu().findItem(R.id.viewRetrunPolicy);
                viewRetrunPolicyView.setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_seller_return_policy));

                MenuItem viewShippingPolicyView = popup.getMenu().findItem(R.id.viewShippingPolicy);
                viewShippingPolicyView.setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_seller_shipping_policy));

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.writeReview) {
                            showWriteReview();
                        } else if (item.getItemId() == R.id.viewRetrunPolicy) {
                            showPolicyDialog(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_seller_return_policy), seller.getSeller_info().getReturnPolicy());
                        } else if (item.getItemId() == R.id.viewShippingPolicy) {
                            showPolicyDialog(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_seller_shipping_policy), seller.getSeller_info().getShippingPolicy());
                        } else if (item.getItemId() == R.id.viewReview) {
                            // Opens SellerCommentsActivity and passes it this seller's id under
                            // SELLER_ID_KEY.
                            Intent intent = new Intent(context, SellerCommentsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.SELLER_ID_KEY, sellerId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        return true;
                    }
                });
                Menu popupMenu = null;
                popupMenu = popup.getMenu();
                // Write review is enabled only for a logged-in user when the seller's flag equals
                // "1", compared without regard to case; otherwise the item shows but cannot be
                // chosen.
                if (popupMenu != null && globalApp.isLoggedIn() &&
                        (seller.getSeller_info().isWriteReviewEnabled().equalsIgnoreCase("1"))) {
                    popupMenu.findItem(R.id.writeReview).setEnabled(true);
                } else {
                    popupMenu.findItem(R.id.writeReview).setEnabled(false);
                }
                popup.show();
            }
        });
    }

    private void setupWriteReviewLayoutClick() {
        // A tap on the review panel's layout closes the panel but keeps what was typed, unlike the
        // cancel button.
        writeReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWriteReview();
            }
        });
    }

    private void setupFilterLayoutClick() {
        // A tap on the filter panel's layout closes it and keeps the spinner choices without
        // reloading.
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilter();
            }
        });
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel both closes the panel and empties the title, comment and rating.
                hideWriteReview();
                clearReviewForm();
            }
        });
    }

    private void setupSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The checks short-circuit: the comment is validated only when the title passes,
                // and the rating toast appears only when both text fields pass. The request is
                // sent only when all three pass.
                if (validateText(titleEditText) && validateText(commentEditText) && isRatingSet()) {
                    saveComment();
                }
            }
        });
    }

    private void setupApplyFilterButton() {
        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old items are cleared and the adapter notified before reloading, so the grid
                // empties at once instead of showing unfiltered items until the reply arrives.
                products.clear();
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }

                // Page 1 with onlyProducts 1 keeps the seller header as it is; resetOrderBy false
                // makes loadProducts read the current spinner choices.
                loadProducts(1, 1, false);
                hideFilter();
            }
        });
    }

    private void setupClearFilterButton() {
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinners go back to their first entry only for display; resetOrderBy true
                // below sends empty filter values whatever is selected.
                categorySpinner.setSelection(0);
                sortSpinner.setSelection(0);

                products.clear();
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }

                loadProducts(1, 1, true);
                hideFilter();
            }
        });
    }

    private void setupAddAddressButton() {
        // This button opens the filter panel.
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });
    }

    private boolean isRatingSet() {
        // A rating of 0 means no star was chosen; the user gets a localized toast and the save is
        // blocked.
        if (ratingBar.getRating() == 0) {
            Toast.makeText(context, CommonMethods.
                    getLocalizedString(context, R.string.app_text_msg_rating), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private void saveComment() {
        // The progress dialog stays up until handleSaveResponse or onError dismisses it. An error
        // shows no message and leaves the form filled.
        showSaveProgress();
        String serverURL = AppConstants.API_SAVE_SELLER_REVIEW;
        String msg = "SellerDetailActivity.java - saveUserDetails - Saving User comments";
        HashMap<String, String> headerParams = null;
        HashMap<String, String> param = new HashMap<String, String>();

        param.put("seller_id", sellerId);
        param.put("title", titleEditText.getText().toString().trim());
        param.put("text", commentEditText.getText().toString().trim());
        // The rating is sent as the float's string form, so four stars are sent as "4.0".
        param.put("rating", String.valueOf(ratingBar.getRating()));

        NetworkModel nwModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext())
                .setURL(serverURL).setMessage(msg).setHeaderParams(headerParams).setParams(param).
                        setVolleyCallback(new VolleySingleton.ApiCallback() {
                            @Override
                            public void onSuccess(String response) {
                                handleSaveResponse(response);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                hideSaveProgress();
                            }
                        });
        VolleySingleton.getInstance(context).sendRequest(nwModel);
    }

    private void hideKeyboard() {
        // The keyboard is closed through the focused view's window token; with no focused view
        // nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void clearReviewForm() {
        titleEditText.setText("");
        commentEditText.setText("");
        ratingBar.setRating(0);
    }

    /**
     * The filter button row is hidden while the review panel slides up, so the two panels are not
     * opened together.
     */
    public void showWriteReview() {
        addNewAddressLayout.setVisibility(View.GONE);
        writeReviewLayout.setVisibility(View.VISIBLE);
        Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        writeReviewLayout.startAnimation(slide_up);
        slide_up.setDuration(AppConstants.ANIMATION_DURATION);
    }

    //----------------------------------------------- Other Methods --------------------------------------------------------

    public void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A count above maxScrollPage means the requested page has landed: loading ends and
        // pageNumber advances. If a page comes back empty the count does not grow, so isLoading
        // stays true and paging stops at the end of the list.
        if (isLoading) {
            if (totalItemCount > maxScrollPage) {
                isLoading = false;
                maxScrollPage = totalItemCount;
                pageNumber++;
            }
        }

        // Requests the next page once the items beyond the visible ones are no more than
        // loadThreshold past the first visible position. For example, with 10 items, 6 visible and
        // the first at 0, 10 - 6 = 4 <= 0 + 6, so page 2 is requested at once.
        if (!isLoading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + loadThreshold))) {
            // Load Next Page
            loadProducts(pageNumber + 1, 1, false);
            progressBar.setVisibility(View.VISIBLE);
            isLoading = true;
        }
    }

    //------------------------------------------ Data Parsing and UI Population Methods -------------------------------------------------

    public void parseSellerResponse(String responseText, int pageNumber, int onlyProducts) {
        try {
            // Quote entities become escaped quotes and ampersand entities a plain "&" before JSON parsing.
            String decodedText = responseText.replace("&quot;", "\\\"").replaceAll("&amp;", "&");
            JSONObject json = new JSONObject(decodedText);
            final Gson gson = new Gson();
            // The JSON is rebuilt as text and mapped by Gson onto the Main_Seller model.
            Main_Seller modelData = gson.fromJson(json.toString(), Main_Seller.class);

            // onlyProducts 0 marks the first load, which fills the header, images, spinners and
            // menu. Filter and paging loads skip this block and only add products.
            if (onlyProducts == 0) {
                if (isNotEmpty(modelData.getSeller_info().getName())) {
                    userNameText.setText(modelData.getSeller_info().getName());
                    CommonMethods.applyTextViewStyle(context, userNameText);
                    seller = modelData;

                    sellerName = modelData.getSeller_info().getName();
                    setupMenuIcon();
                }
                if (isNotEmpty(modelData.getSeller_info().getAddress())) {
                    addressText.setText(modelData.getSeller_info().getAddress());
                }
                if (isNotEmpty(modelData.getSeller_info().getRating())) {
                    // Ratings longer than three characters are cut to three, not rounded; for
                    // example "4.567" shows as "4.5".
                    if (modelData.getSeller_info().getRating().trim().length() > 3) {
                        ratingNumberText.setText(modelData.getSeller_info().getRating().trim().substring(0, 3));
                    } else {
                        ratingNumberText.setText(modelData.getSeller_info().getRating().trim());
                    }
                }

                // The images are tagged with the context; the placeholder shows while loading and
                // the error drawable shows if loading fails.
                Picasso.with(context)
                        .load(modelData.getSeller_info().getLogo())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .tag(context)
                        .into(profileImage);

                Picasso.with(context)
                        .load(modelData.getSeller_info().getBanner())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .tag(context)
                        .into(bannerImage);

                // Each spinner is only filled when the server sends at least one entry; otherwise
                // it keeps no adapter.
                if (modelData.getSeller_info().getFilters().getCategory().length > 0) {
                    populateCategories(modelData.getSeller_info().getFilters().getCategory());
                }
                if (modelData.getSeller_info().getFilters().getSort().length > 0) {
                    populateSorts(modelData.getSeller_info().getFilters().getSort());
                }
            }
            // A non-empty page shows the grid and the filter button and hides the empty view.
            if (modelData.getSeller_info().getProducts().length > 0) {
                addNewAddressLayout.setVisibility(View.VISIBLE);
                productsLayout.setVisibility(View.VISIBLE);
                emptyOrderLayout.setVisibility(View.GONE);
                emptyProductText.setText("");
                addProducts(modelData.getSeller_info().getProducts(), pageNumber);
            } else {
                // The empty view appears only when nothing has been loaded yet. For example, an
                // empty page 3 after 20 items leaves the grid unchanged.
                if (products.size() <= 0) {
                    addNewAddressLayout.setVisibility(View.GONE);
                    productsLayout.setVisibility(View.GONE);
                    emptyOrderLayout.setVisibility(View.VISIBLE);
                    emptyProductText.setText(CommonMethods.
                            getLocalizedString(context, R.string.app_text_msg_no_product));
                }
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Hides the filter button row and slides the filter panel up from the bottom.
     */
    public void showFilter() {
        addNewAddressLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.VISIBLE);
        Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        filterLayout.startAnimation(slide_up);
        slide_up.setDuration(AppConstants.ANIMATION_DURATION);
    }

    public void hideFilter() {
        // Closes the keyboard, brings the filter button row back and slides the panel down out of
        // view.
        hideKeyboard();
        addNewAddressLayout.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        filterLayout.startAnimation(slide_up);
        slide_up.setDuration(AppConstants.ANIMATION_DURATION);
    }

    public void hideWriteReview() {
        // Closes the keyboard and slides the review panel down; the form contents are left to the
        // caller to clear.
        hideKeyboard();
        addNewAddressLayout.setVisibility(View.VISIBLE);
        writeReviewLayout.setVisibility(View.GONE);
        Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        writeReviewLayout.startAnimation(slide_up);
        slide_up.setDuration(AppConstants.ANIMATION_DURATION);

    }

    /**
     * Any existing dialog is dismissed first so only one save dialog is visible at a time.
     */
    public void showSaveProgress() {
        hideSaveProgress();
        progressDialog =
                new MaterialDialog.Builder(this)
                        .typeface(
                                AppPreferences.getFontType(context).replace("fonts/", ""),
                                AppPreferences.getFontType(context).replace("fonts/", "")
                        )
                        .title(CommonMethods.getLocalizedString(context, R.string.app_text_wait))
                        .content(CommonMethods.getLocalizedString(context, R.string.app_text_loading))
                        .progress(true, 0)
                        .build();
        progressDialog.show();
    }

    public void hideSaveProgress() {
        // Does nothing when no dialog was built yet or when it is already closed.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    //----------------------------------------------- Override Methods ----------------------------------------------------------


    @Override
    public void onBackPressed() {
        // Back first closes an open panel: the review panel is also emptied, while the filter
        // panel keeps its spinner choices. Only when neither panel is open does back leave the
        // activity.
        if (writeReviewLayout.getVisibility() == View.VISIBLE) {
            hideWriteReview();
            clearReviewForm();
        } else if (filterLayout.getVisibility() == View.VISIBLE) {
            hideFilter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_seller_detail);
        context = getApplicationContext();
        // The application object is cast to GlobalClass, so the activity needs that class as its
        // application; the cast throws otherwise.
        globalApp = (GlobalClass) context;

        bannerImage = (ImageView) findViewById(R.id.image_banner_seller_detail);
        //For setting height of bannerImageView
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);//Metrics refers to screen

        findViewById(R.id.seller_detail_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        // The banner height is 27% of the screen width; for example, a 1080 px wide screen gives
        // 1080 * 0.27 = 291.6, which the cast truncates to 291 px.
        int height = (int) (metrics.widthPixels * 0.27);//Screen width can be fetched in this way
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);//Height can be set in this way
        bannerImage.setLayoutParams(layoutParams);
        //Methods for toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_seller_detail);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_seller_detail);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout_seller_detail);

        setupToolbar(defaultTitle);

        // Without the SELLER_ID_KEY extra, sellerId stays empty and the request is still sent with
        // an empty seller_id.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey(AppConstants.SELLER_ID_KEY)) {
                sellerId = bundle.getString(AppConstants.SELLER_ID_KEY);
            }
        }

        // Without a network the no-internet screen opens and none of the views below are bound;
        // only the toolbar and the app bar listener are set up.
        if (!CommonMethods.isNetworkAvailable(context)) {
            CommonMethods.startNoInternetActivity(this);
        } else {
            productInfoScroll = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            writeReviewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);
            filterLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFilter);
            productsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSellerProduct);
            emptyOrderLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyOrder);
            detailsLayout = (LinearLayout) findViewById(R.id.linearLayoutSellerDetails);
            addNewAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);
            menuIcon = (ImageView) findViewById(R.id.iconMenu);
            profileImage = (ImageView) findViewById(R.id.imageViewProfileImage);

            cancelButton = (Button) findViewById(R.id.buttonCancelUserDetails);
            saveButton = (Button) findViewById(R.id.buttonSaveUserDetails);
            clearFilterButton = (Button) findViewById(R.id.buttonClearFilter);
            applyFilterButton = (Button) findViewById(R.id.buttonApplyFilter);

            titleEditText = (EditText) findViewById(R.id.editTextTitle);
            commentEditText = (EditText) findViewById(R.id.editTextComment);

            titleInputLayout = (TextInputLayout) findViewById(R.id.textInputTitle);
            commentInputLayout = (TextInputLayout) findViewById(R.id.textInputComment);

            categorySpinner = (Spinner) findViewById(R.id.sellerProductCategory);
            sortSpinner = (Spinner) findViewById(R.id.sellerProductSort);

            userNameText = (TextView) findViewById(R.id.textViewUserName);
            addressText = (TextView) findViewById(R.id.textViewAddress);
            emptyProductText = (TextView) findViewById(R.id.textViewEmptyProduct);
            filterText = (TextView) findViewById(R.id.textViewFilter);
            updateDetailText = (TextView) findViewById(R.id.textViewUpdatePersonalDetail);
            ratingNumberText = (TextView) findViewById(R.id.textViewCommenterRatingNumber);

            addAddressButton = (ImageButton) findViewById(R.id.buttonAddNewAddress);

            writeReviewText = (TextView) findViewById(R.id.textViewWriteReview);
            ratingLabelText = (TextView) findViewById(R.id.textViewRating);
            selectCategoryText = (TextView) findViewById(R.id.text_select_category);
            selectSortText = (TextView) findViewById(R.id.text_select_sort);


            writeReviewText.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_write_review));
            ratingLabelText.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_review_rating));
            filterText.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_filter_products));
            selectCategoryText.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_select_category));
            selectSortText.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_select_sort));
            titleInputLayout.setHint(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_review_title));
            commentInputLayout.setHint(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_review_comment));
            saveButton.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_save));
            cancelButton.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_cancel));
            clearFilterButton.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_clear));
            applyFilterButton.setText(CommonMethods.
                    getLocalizedString(getApplicationContext(), R.string.app_text_apply));
            emptyProductText.setText(CommonMethods.
                    getLocalizedString(context, R.string.app_text_no_data_found));

            recyclerView = (RecyclerView) findViewById(R.id.list);
            // Two columns, scrolling vertically, with items of uneven height.
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);


            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            LayerDrawable starLayers = (LayerDrawable) ratingBar.getProgressDrawable();

            CommonMethods.resetTextViewStyle(context, emptyProductText);
            CommonMethods.applyTextViewStyle(context, filterText);
            CommonMethods.applyTextViewStyle(context, updateDetailText);
            CommonMethods.applyTextViewStyle(context, ratingNumberText);
            CommonMethods.animateView(cancelButton);
            CommonMethods.animateView(saveButton);
            CommonMethods.animateView(clearFilterButton);
            CommonMethods.animateView(applyFilterButton);

            CommonMethods.applyViewDrawable(context, saveButton);
            saveButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(context)));

            // The filter button and product area stay hidden until the first reply decides between
            // the grid and the empty view.
            addNewAddressLayout.setVisibility(View.GONE);
            productsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // The first load asks for page 1 with full seller data (onlyProducts 0) and with no
            // filters.
            loadProducts(1, 0, true);

            setupWriteReviewLayoutClick();
            setupCancelButton();
            setupSaveButton();
            setupAddAddressButton();
            setupApplyFilterButton();
            setupClearFilterButton();
            setupFilterLayoutClick();

            layoutManager.setSpanCount(2);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean scrollingDown;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    final RecyclerView rv = (RecyclerView) findViewById(R.id.list);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //find scrolling direction
                    scrollingDown = (dy > 0);

                    // The child count is the number of laid-out views, and the item count is the
                    // size of the adapter list; checkLoadMore compares the two.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    // A staggered grid reports one first-visible position per span; only the first
                    // span's position is used.
                    int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        firstVisiblePosition = firstVisibleItems[0];
                    }
                    checkLoadMore(firstVisiblePosition, visibleItemCount, totalItemCount);
                }
            });
        }
        // The toolbar title switches to the seller name only while the app bar is fully collapsed.
        // The scroll range is read once on the first callback and reused. For example, with a
        // range of 400, an offset of -400 gives 400 + -400 = 0, so the name is shown; any other
        // offset restores the blank title, but only once.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int totalScrollRange = -1;
            boolean titleShown = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                if (totalScrollRange + offset == 0) {
                    toolbar.setTitle(sellerName);
                    titleShown = true;
                } else if (titleShown) {
                    toolbar.setTitle(" ");
                    titleShown = false;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; the only toolbar action is the up arrow handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Until a product response has arrived, the up button is passed to the default handling
        // instead of finishing the activity here.
        if (!responseReceived) {
            return super.onOptionsItemSelected(item);
        } else {
            if (id == android.R.id.home) {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app locale is applied again each time the activity returns to the foreground.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
