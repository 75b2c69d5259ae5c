/*
 * Runs the shopping bag screen. It loads the cart from the server, shows each product as its own
 * fragment with a totals fragment below, and lets the user apply coupons and vouchers, change
 * quantities, switch gift wrapping and delayed shipping, and go on to checkout. Each action builds
 * a parameter map that carries the cart session id from the shared GlobalClass state, sends it
 * through VolleySingleton, and passes the JSON reply to a matching handle method. Every handle
 * method first checks install_module, then reads status and message, and often calls renderCart to
 * rebuild the product fragments, totals and option cards. Actions that open the progress dialog
 * close it with hideProgress in both their reply handler and their error callback.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.CartItemFragment;
import com.jaldeza.genericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Main_Cart;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.network.VolleySingleton;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ShoppingBagActivity.java</h1>
 *
 * Shows the shopping bag: the cart items, the totals, coupons, vouchers,
 * gift wrapping and delayed shipping, and leads on to checkout.
 */

public class ShoppingBagActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Application object, taken in onCreate by casting the application context. It holds the cart
     * session id, the coupon and voucher codes, the login state, the customer id and the selected
     * shipping method for each product.
     */
    private GlobalClass appState;
    /**
     * Menu received in onCreateOptionsMenu. It stays null until that call, so every cart badge
     * update checks it first.
     */
    private Menu optionsMenu;
    /**
     * Application context set in onCreate, used for toasts, localized strings and preferences. The
     * dialogs are built with the activity itself.
     */
    private Context context;
    /**
     * Recomputed by every renderCart: reset to false, then set to true if any product reports no
     * stock. While it is true, both checkout paths show a failure dialog instead of moving on.
     */
    private boolean outOfStock = false;
    /**
     * When true, onOptionsItemSelected handles the home item itself, updating the cart badge and
     * finishing. Otherwise every item goes to the superclass.
     */
    private boolean loadFailed = false;
    /**
     * Starts as the cart details endpoint. onCreate prefixes it with the store URL and appends the
     * app title.
     */
    private String baseUrl = AppConstants.API_CART_DETAILS;
    public String productQuantity = "";
    /**
     * Tag of the first product fragment added by the latest renderCart. showTutorial uses it to
     * find that fragment.
     */
    public String firstProductTag = "";
    /**
     * Together with the two fields below, set by showUpdateQuantityPanel and read by
     * buildQuantityJson. They describe whichever cart line last opened the quantity panel.
     */
    public String productId = "";
    public String productAttributeId = "";
    public String customizationFieldId = "";
    /**
     * Filled only when the launching intent carried a non-blank order id. onCreate then loads the
     * reorder endpoint instead of the plain cart.
     */
    private String orderId = "";
    /**
     * Tags of the product fragments added through addProductFragment, in the order they were
     * added. removeCartFragments walks the list to take the previous products off screen before a
     * new render.
     */
    ArrayList<String> fragmentTags = new ArrayList<String>();

    /**
     * The dialog from the latest showProgress call. hideProgress dismisses it.
     */
    MaterialDialog progressDialog;
    private SwipeRefreshLayout swipeRefresh;

    ScrollView scrollView;
    ProgressBar progressBar;

    LinearLayout cartItemsLayout;
    LinearLayout subTotalLayout;
    LinearLayout couponPanel;
    LinearLayout couponLabelLayout;
    LinearLayout voucherPanel;
    LinearLayout voucherLabelLayout;
    LinearLayout couponHeadingLayout;
    LinearLayout voucherHeadingLayout;
    LinearLayout checkoutLayout;
    LinearLayout emptyCartLayout;


    ImageButton couponToggleButton;
    ImageButton voucherToggleButton;


    RelativeLayout updateQuantityLayout;

    CardView applyCouponCard;
    CardView applyVoucherCard;
    CardView giftWrapCard;
    CardView delayShippingCard;


    /**
     * Open or closed state of the voucher panel, flipped by setupVoucherToggle. The coupon panel
     * keeps no flag: its state is read back from the toggle button's drawable. Starts closed.
     */
    private boolean voucherPanelExpanded = false;

    Button checkoutButton;
    Button applyCouponButton;
    Button removeCouponButton;
    Button applyVoucherButton;
    Button goToHomeButton;
    Button updateQuantityButton;
    Button continueShoppingButton;


    EditText couponCodeField;
    EditText voucherCodeField;
    EditText quantityField;
    EditText giftWrapMessageField;

    TextView appliedCouponsText;
    TextView appliedVouchersText;
    TextView couponHeadingText;
    TextView voucherHeadingText;
    TextView emptyCartText;
    TextView updateQuantityText;
    TextView giftWrapHeadingText;
    TextView delayShippingHeadingText;
    TextView addMoreText;

    CheckBox giftWrapCheckBox;
    CheckBox delayShippingCheckBox;


    /*
    * The method used to close keyboard after performing operation
    * */
    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus. In that case there is no window
        // token to hide against, and nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
    * The method used to set the fonts to the text views and buttons
    * */
    private void styleTextViews() {
        // Uses the context field and the linked views, so onCreate calls it only after both are
        // set.
        CommonMethods.resetTextViewStyle(context, couponHeadingText);
        CommonMethods.resetTextViewStyle(context, voucherHeadingText);
        CommonMethods.resetTextViewStyle(context, giftWrapHeadingText);
        CommonMethods.resetTextViewStyle(context, delayShippingHeadingText);
        CommonMethods.resetTextViewStyle(context, appliedCouponsText);
        CommonMethods.resetTextViewStyle(context, appliedVouchersText);
        CommonMethods.resetTextViewStyle(context, emptyCartText);
        CommonMethods.resetTextViewStyle(context, updateQuantityText);
        CommonMethods.applyButtonStyle(context, checkoutButton);
        CommonMethods.applyButtonStyle(context, continueShoppingButton);
    }

    /*
   * The method used to build the selected shippings per product in json format
   * */
    private String buildShippingsJson() {

        // Maps product id to shipping method id. Example: {"12":"3","15":"1"} gives
        // [{"product_id":"12","shipping_id":"3"},{"product_id":"15","shipping_id":"1"}]. The entry
        // order follows HashMap iteration, not insertion order.
        HashMap<String, String> hashMap = appState.getSelectedShippingMethods();

        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArray1 = new JSONArray();

        // A null map yields "[]". An empty map also yields "[]", because the loop adds nothing.
        if (hashMap != null && hashMap.size() >= 0) {
            for (Map.Entry entry : hashMap.entrySet()) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("product_id", entry.getKey());
                    jsonObject.put("shipping_id", entry.getValue());
                    jsonArray.put(jsonObject);

                } catch (JSONException je) {
                    // If any put fails, the entries already built are dropped and the empty array
                    // is returned. The request therefore carries every selection or none.
                    return jsonArray1.toString();
                }
            }

            return jsonArray.toString();
        } else {
            return jsonArray1.toString();
        }
    }


    /**
     * The method used to add a cart product fragment
     *
     * @param selectedProduct
     * @param fragmentTag
     */

    private void addProductFragment(Products selectedProduct, String fragmentTag) {
        // Each call opens and commits its own transaction. commit only schedules the work, so the
        // fragment appears later on the main thread, in the order of the calls.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CartItemFragment cartItemFragment = new CartItemFragment();
        Bundle b = new Bundle();
        // The arguments give the fragment an activity name for click events and a label for the
        // screen it sits on. The product model itself is passed as a Serializable under
        // productInfo.
        b.putString("activityNameForClickEvent", "com.jaldeza.genericapp.CategoryProductsActivity");
        b.putString("fragmentActivity", "Shopping Bag");
        b.putSerializable("productInfo", selectedProduct);
        cartItemFragment.setArguments(b);
        // The tag is recorded before the commit, so the next render's removeCartFragments can find
        // this fragment.
        fragmentTags.add(fragmentTag);
        // add, not replace, so products stack inside cartItemsLayout in the order renderCart walks
        // them.
        ft.add(cartItemsLayout.getId(), cartItemFragment, fragmentTag);
        ft.commit();
    }


    /**
     * The method used to handle the apply coupon network response
     *
     * @param result
     * @param code
     */

    private void handleCouponResponse(final String result, final String code) {
        // Closes the dialog opened by setupApplyCoupon before any parsing. A parse failure below
        // therefore still leaves the screen usable.
        hideProgress();

        try {
            JSONObject jObject = new JSONObject(result);

            // A non-empty install_module value is shown as a warning, and nothing else in the
            // reply is used. getString throws when the key is missing, which ends in the catch
            // below.
            String errorCode = jObject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {
                JSONObject jsonCoupon = jObject.getJSONObject("coupon");
                String couponStatus = jsonCoupon.getString("status");
                String message = jsonCoupon.getString("message");

                // On success the whole reply is rendered as a cart, then the code is stored.
                // resetCouponUi reads the code back from appState, so setCouponCode has to run
                // before it.
                if (couponStatus.trim().equalsIgnoreCase("success")) {

                    renderCart(result.toString());
                    appState.setCouponCode(code);

                    resetCouponUi();
                    showSuccessDialog(message.toString());
                } else {

                    showFailureDialog(message.toString());
                }
            }
        } catch (Exception ex) {
            // Any JSON or model failure is reported. The dialog is already closed at this point,
            // and the coupon UI stays as it was.
            CommonMethods.reportException(ShoppingBagActivity.this, ex);
        }
    }

    /**
     * The method shows the cart totals and applied vouchers
     */

    private void showCartTotals(Total[] cartTotal, Vouchers[] vouchers) {
        // cartTotal must not be null, because the for-each over a null array throws. renderCart,
        // the only caller, catches that.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The totals are copied into an ArrayList and passed under the attributesHashMap key. The
        // vouchers array goes under discountsHashMap as it is.
        ArrayList<Total> totallist = new ArrayList<>();
        for (Total temp : cartTotal) {
            totallist.add(temp);
        }

        Fragment paymentSummary = new PaymentSummaryFragment();
        Bundle b = new Bundle();
        b.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ShoppingBagActivity");

        b.putSerializable("attributesHashMap", totallist);
        b.putSerializable("discountsHashMap", vouchers);


        paymentSummary.setArguments(b);
        // replace under one fixed tag, so each render swaps in a new summary instead of stacking
        // another one.
        ft.replace(subTotalLayout.getId(), paymentSummary, "cartTotalAmountFragment");

        ft.commit();

    }

    /**
     * The method used to build empty cart json
     *
     * @return the request json, or an empty string on failure
     */

    private String buildEmptyCartJson(String key, String value) {

        // Example: ("coupon", "SAVE10") gives {"cart_products":[],"coupon":"SAVE10"}. The product
        // list is always empty; only the extra key and value change between callers.
        JSONObject jRequest = new JSONObject();
        JSONArray jArray = new JSONArray();

        String requestToSend = "";

        try {
            jRequest.put("cart_products", jArray);
            jRequest.put(key, value);

            requestToSend = jRequest.toString();


        } catch (Exception ex) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

        return requestToSend;
    }


    /**
     * The method used to show previously purchased products on re-order button clicked
     *
     * @param orderId
     */

    private void loadReorderProducts(String orderId) {


        // Same parameters as fetchCartDetails plus order_id. The reply goes to the same
        // handleCartResponse, so a reorder load and a plain load render the same way.
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_products", buildEmptyCartJson("", ""));
        params.put("session_data", appState.getSessionData());
        params.put("pp_shippings", buildShippingsJson());
        params.put("order_id", orderId);

        NetworkModel networkModel = new NetworkModel(this.getApplicationContext())
                .setActivity(this).setContext(this.getApplicationContext())
                .setURL(AppConstants.API_REORDER)
                .setMessage("ShoppingBagActivity.java - showShoppingCartDetails - Re-order product details")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String JsonResponse) {
                        handleCartResponse(JsonResponse);
                    }

                    @Override
                    public void onError(VolleyError error) {

                        // A failed load stops the pull-to-refresh spinner, hides the progress bar
                        // and every cart section, and sets loadFailed so the home item finishes
                        // the screen.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        loadFailed = true;

                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        applyCouponCard.setVisibility(View.GONE);
                        applyVoucherCard.setVisibility(View.GONE);
                        checkoutLayout.setVisibility(View.GONE);

                    }
                });

        VolleySingleton.getInstance(context).sendRequest(networkModel);

    }


    /**
     *
     * The method used to handle the cart details response from network class
     *
     *
     * @param result
     */

    private void handleCartResponse(String result) {

        try {

            loadFailed = true;

            // The spinner is cleared before parsing, so it stops even when the parse below throws.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            JSONObject jobject = new JSONObject(result);

            String errorCode = jobject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {

                // A reply without a cart object counts as an empty cart, and the badge is set to
                // zero.
                if (jobject.has("cart")) {

                    JSONObject jsonCart = jobject.getJSONObject("cart");
                    // The badge count comes from the server's total_cart_items, not from the
                    // number of products rendered.
                    int totalCartItems = jsonCart.getInt("total_cart_items");

                    CommonMethods.updateCartCount(context, totalCartItems);

                    // When the reply names a cart id, it replaces the session in memory and in
                    // preferences. Later requests send it as session_data, and the stored copy
                    // outlives this activity.
                    if (jobject.has("cart_id")) {
                        String cartId = jobject.getString("cart_id");

                        appState.setSessionData(cartId);
                        AppPreferences.setCartSessionData(context, cartId);

                    }

                    // Listeners are attached only when products exist. The empty view's
                    // continue-shopping and go-home buttons are set up on both paths below.
                    if (renderCart(result.toString())) {
                        // Re-running these after a refresh is harmless: setOnClickListener and
                        // setOnCheckedChangeListener replace any listener set earlier.
                        setupCheckout();
                        setupCouponToggle();
                        setupApplyCoupon();
                        setupRemoveCoupon();
                        setupVoucherToggle();
                        setupApplyVoucher();
                        setupUnused();
                        setupCloseUpdatePanel();
                        setupUpdateQuantity();
                        setupGiftWrapCheckBox();
                        setupDelayShippingCheckBox();

                        // The content views start GONE in onCreate and are shown only after a
                        // render that found products. The voucher card is left to renderCart,
                        // which shows it only when vouchers are allowed.
                        scrollView.setVisibility(View.VISIBLE);
                        applyCouponCard.setVisibility(View.VISIBLE);
                        checkoutLayout.setVisibility(View.VISIBLE);

                    } else {
                        showEmptyCart();
                    }
                } else {
                    showEmptyCart();
                    CommonMethods.updateCartCount(context, 0);
                }
                // Runs for both the empty and the non-empty result, so the empty cart view always
                // has working continue-shopping and home buttons.
                setupContinueShopping();
                setupGoToHome();
                // The progress bar is hidden on both the empty and the non-empty path. An
                // install_module warning skips this line and leaves it showing.
                progressBar.setVisibility(View.GONE);
            }


        } catch (Exception ex) {

            // After a parse failure is reported, the cart sections and the progress bar are
            // hidden, as in the network error callbacks, but loadFailed keeps the value set above.
            CommonMethods.reportException(ShoppingBagActivity.this, ex);
            scrollView.setVisibility(View.GONE);
            applyCouponCard.setVisibility(View.GONE);
            applyVoucherCard.setVisibility(View.GONE);
            checkoutLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * The method used to handle the gift message response sent from the checkout button
     *
     * @param result
     */

    private void handleCheckoutResponse(final String result) {
        // Checkout opens no progress dialog, so this dismisses only a dialog left over from an
        // earlier action, if there is one.
        hideProgress();
        try {
            JSONObject jsonObject = new JSONObject(result);

            String errorCode = jsonObject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {
                // Reached only after the gift message has been saved. On success it runs the same
                // out-of-stock, logged-in and login checks as the direct checkout path in
                // setupCheckout.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");


                if (status.equalsIgnoreCase("success")) {
                    if (outOfStock) {
                        showFailureDialog(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_product_not_desired_quantity));
                    } else {
                        if (appState.isLoggedIn()) {
                            // Logged-in users go on to fetching their shipping addresses. Guests
                            // are sent to LoginActivity, and this screen stays on the back stack.
                            CommonMethods.fetchShippingAddresses(context, ShoppingBagActivity.this);

                        } else {
                            Intent intentLogin = new Intent(ShoppingBagActivity.this, LoginActivity.class);
                            startActivity(intentLogin);
                        }
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    showFailureDialog(message);
                } else {
                    // Any status other than success or failure shows a generic error toast and
                    // does not render the reply.
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }

        } catch (Exception ex) {

            CommonMethods.reportException(ShoppingBagActivity.this, ex);
        }
    }

    /**
     *
     * The method used to fetch the cart details by calling network class
     *
     */

    private void fetchCartDetails() {

        // Called from onCreate when there is no order id, and from onRefresh. It sends the empty
        // product list, the session id and the current shipping selections.
        HashMap<String, String> params = new HashMap<>();
        params.put("cart_products", buildEmptyCartJson("", ""));
        params.put("session_data", appState.getSessionData());
        params.put("pp_shippings", buildShippingsJson());

        NetworkModel networkModel = new NetworkModel(this.getApplicationContext())
                .setActivity(this).setContext(this.getApplicationContext())
                .setURL(AppConstants.API_CART_DETAILS)
                .setMessage("ShoppingBagActivity.java - showShoppingCartDetails - Fetching product details")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String JsonResponse) {
                        handleCartResponse(JsonResponse);
                    }

                    @Override
                    public void onError(VolleyError error) {

                        // Same handling as the reorder error: the spinner stops, every cart
                        // section is hidden, and loadFailed lets the home item finish the screen.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }

                        loadFailed = true;

                        progressBar.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        applyCouponCard.setVisibility(View.GONE);
                        applyVoucherCard.setVisibility(View.GONE);
                        checkoutLayout.setVisibility(View.GONE);

                    }
                });

        VolleySingleton.getInstance(context).sendRequest(networkModel);
    }

    /**
     * The method used to handle coupon removed network response
     *
     * @param JsonResponse
     */

    private void handleCouponRemoved(final String JsonResponse) {
        // Closes the dialog opened by setupRemoveCoupon before parsing.
        hideProgress();
        try {
            JSONObject jObject = new JSONObject(JsonResponse);

            String errorCode = jObject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {
                // The cart is rendered before the coupon block is read, so the totals refresh
                // whatever status comes back.
                renderCart(JsonResponse.toString());
                JSONObject jsonCoupon = jObject.getJSONObject("coupon");
                String couponStatus = jsonCoupon.getString("status");
                String message = jsonCoupon.getString("message");

                // The status of the coupon block picks the UI: "failure" clears the stored code
                // and restores the entry view, and any other status shows the server's message in
                // a failure dialog.
                if (couponStatus.trim().equalsIgnoreCase("failure")) {
                    appState.setCouponCode("");

                    showSuccessDialog(CommonMethods.getLocalizedString(context, R.string.app_text_coupon_code_removed));


                    // Restores the closed coupon entry: down chevron, toggle button visible,
                    // applied label hidden and emptied. It is the reverse of resetCouponUi, and
                    // setupCouponToggle relies on the down chevron to treat the panel as closed.
                    couponToggleButton.setBackgroundResource(R.drawable.ic_chevron_down_grey600_24dp);
                    appliedCouponsText.setText("");
                    couponCodeField.setText("");
                    couponToggleButton.setVisibility(View.VISIBLE);
                    couponLabelLayout.setVisibility(View.GONE);
                } else {

                    showFailureDialog(message.toString());
                }
            }
        } catch (Exception ex) {
            CommonMethods.reportException(ShoppingBagActivity.this, ex);
        }
    }

    /**
     * The method used for remove cart fragments form the shopping bag activity
     */

    private void removeCartFragments() {
        // Each tag gets its own transaction. Tags whose fragment is already gone are skipped by
        // the null check, so later renders can walk old tags without error.
        Iterator iterator = fragmentTags.iterator();
        while (iterator.hasNext()) {
            String sValue = (String) iterator.next();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment frg = null;
            frg = fm.findFragmentByTag(sValue);
            if (frg != null) {
                ft.remove(frg);
                ft.commit();
            }
        }
    }

    /**
     * The method used to handle the add voucher response and clear the voucher field
     *
     * @param JsonResponse
     */

    private void handleVoucherAdded(final String JsonResponse) {
        // Closes the dialog opened by setupApplyVoucher before parsing.
        hideProgress();

        try {
            JSONObject jObject = new JSONObject(JsonResponse);

            String errorCode = jObject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {
                String status = jObject.getString("status");
                String message = jObject.getString("message");

                // On success the badge, the rendered cart and the cleared field are all updated
                // before the optional dialog. An empty message shows no dialog, on success or on
                // failure.
                if (status.equalsIgnoreCase("success")) {
                    JSONObject jsonObject = jObject.getJSONObject("cart");

                    int totalCartItems = jsonObject.getInt("total_cart_items");

                    CommonMethods.updateCartCount(context, totalCartItems);

                    renderCart(JsonResponse.toString());
                    clearVoucherField();

                    if (!message.trim().isEmpty()) {
                        showSuccessDialog(message);
                    }

                } else if (status.equalsIgnoreCase("failure")) {

                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }

                } else {
                    // Any other status gives a generic toast, and the voucher field keeps its text
                    // so the user can try again.
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {

            CommonMethods.reportException(ShoppingBagActivity.this, ex);
        }

    }

    /**
     * The method used for setup button of continue shopping
     */

    private void setupContinueShopping() {
        // Starts MainActivity without finishing this screen, so Back returns to the bag.
        continueShoppingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, MainActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * The method used to handle the network result to update quantity api call
     *
     * @param JsonResponse
     */

    private void handleQuantityUpdate(final String JsonResponse) {
        try {
            // Runs first inside the try, so the dialog closes even when the reply cannot be
            // parsed.
            hideProgress();

            JSONObject jObject = new JSONObject(JsonResponse);
            String errorCode = jObject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {
                String status = jObject.getString("status");
                String message = jObject.getString("message");

                if (status.equalsIgnoreCase("success")) {
                    JSONObject jsonCart = jObject.getJSONObject("cart");

                    int totalCartItems = jsonCart.getInt("total_cart_items");
                    CommonMethods.updateCartCount(context, totalCartItems);

                    // Example: lowering a line to 0 when it was the only item makes
                    // total_cart_items 0, which shows the empty view instead of rendering. With 3
                    // items left, the reply is rendered as usual.
                    if (totalCartItems > 0) {
                        renderCart(JsonResponse.toString());

                        if (!message.trim().isEmpty()) {
                            showSuccessDialog(message);

                        }
                    } else {
                        CommonMethods.updateCartCount(context, 0);
                        showEmptyCart();

                        if (!message.trim().isEmpty()) {
                            showSuccessDialog(message);
                        }
                    }

                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }
                } else {
                    // An unknown status gives a generic toast, and the cart is not re-rendered.
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {

            CommonMethods.reportException(ShoppingBagActivity.this, ex);
        }
    }

    /**
     * The method used to open  and close coupon panel
     */

    private void setupCouponToggle() {
        couponHeadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The panel state is read from the button's background. A ConstantState equal to
                // the down chevron means closed, so the click opens the panel and switches to the
                // up chevron. Any other background counts as open and closes the panel.
                if (couponToggleButton.getBackground().getConstantState() == getResources().getDrawable(R.drawable.ic_chevron_down_grey600_24dp).getConstantState()) {
                    couponPanel.setVisibility(View.VISIBLE);
                    couponToggleButton.setBackgroundResource(R.drawable.ic_chevron_up_grey600_24dp);
                } else {
                    couponPanel.setVisibility(View.GONE);
                    couponToggleButton.setBackgroundResource(R.drawable.ic_chevron_down_grey600_24dp);
                }
            }
        });
    }

    /**
     * The method used to handle the add or remove delay shipping response
     *
     * @param JsonResponse
     */


    private void handleDelayShippingResponse(final String JsonResponse) {

        try {
            // Closes the dialog opened by addDelayShipping or removeDelayShipping.
            hideProgress();


            JSONObject jObject = new JSONObject(JsonResponse);
            String errorCode = jObject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {
                String status = jObject.getString("status");
                String message = jObject.getString("message");

                // Unlike the gift wrap handler, success does not re-render the cart. Only the
                // optional message dialog reflects the change.
                if (status.equalsIgnoreCase("success")) {

                    if (!message.trim().isEmpty()) {
                        showSuccessDialog(message);

                    }


                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }

                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception ex) {

            CommonMethods.reportException(ShoppingBagActivity.this, ex);
        }

    }

    /**
     *  The method used for validation for the coupon code
     *  and network call to apply the coupon
     */

    private void setupApplyCoupon() {
        applyCouponButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The keyboard is closed first, so the validation toasts and the dialog are not
                // hidden behind it.
                hideKeyboard();

                // The code is trimmed before the checks. "  AB1 " counts 3 characters and is
                // refused, while "AB12" passes the length check.
                final String couponCode = couponCodeField.getText().toString().trim();

                if (couponCode.isEmpty()) {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_enter_coupon_code), Toast.LENGTH_SHORT).show();


                } else if (couponCode.length() < 4) {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_coupon_length_validation), Toast.LENGTH_SHORT).show();


                } else {

                    showProgress();

                    // The coupon travels only inside the cart_products JSON under the coupon key.
                    // Unlike the voucher request, there is no separate coupon parameter,
                    // request_type or shipping selection.
                    String requestToSend = buildEmptyCartJson("coupon", couponCode);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("cart_products", requestToSend);
                    params.put("session_data", appState.getSessionData());


                    // Uses the same apply endpoint as setupApplyVoucher. The parameters are what
                    // set the two requests apart.
                    NetworkModel networkModel = new NetworkModel(ShoppingBagActivity.this.getApplicationContext())
                            .setActivity(ShoppingBagActivity.this).setContext(ShoppingBagActivity.this.getApplicationContext())
                            .setURL(AppConstants.API_APPLY_VOUCHER)
                            .setMessage("ShoppingBagActivity.java - onApplyCoupon_Click - Apply Coupon")
                            .setHeaderParams(null)
                            .setParams(params)
                            .setVolleyCallback(new VolleySingleton.ApiCallback() {
                                @Override
                                public void onSuccess(String JsonResponse) {
                                    // couponCode is captured as final, so the handler stores
                                    // exactly the code that was sent, even if the field is edited
                                    // while the request is in flight.
                                    handleCouponResponse(JsonResponse, couponCode);
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // A network error only closes the dialog. No message is shown,
                                    // and the typed code stays in the field.
                                    hideProgress();
                                }
                            });

                    VolleySingleton.getInstance(context).sendRequest(networkModel);
                }
            }
        });
    }

    /**
     * The method used to handle the networking class of gift wrap response
     *
     * @param JsonResponse
     */

    private void handleGiftWrapResponse(final String JsonResponse) {

        try {
            // Closes the dialog opened by addGiftWrapCost or removeGiftWrapCost.
            hideProgress();

            JSONObject jObject = new JSONObject(JsonResponse);
            String errorCode = jObject.getString("install_module");
            if (!errorCode.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShoppingBagActivity.this, errorCode.toString().trim());
            } else {
                String status = jObject.getString("status");
                String message = jObject.getString("message");

                if (status.equalsIgnoreCase("success")) {
                    // Re-rendering on success sets the gift wrap checkbox from the reply. That can
                    // trigger the checkbox listener again if the server's state differs from what
                    // the user picked.
                    renderCart(JsonResponse.toString());

                    if (!message.trim().isEmpty()) {
                        showSuccessDialog(message);


                    }


                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }

                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception ex) {

            CommonMethods.reportException(ShoppingBagActivity.this, ex);
        }
    }

    /*
   * The method used to build quantity json for network class
   * */
    private String buildQuantityJson(String quantity) {

        JSONObject jRequest = new JSONObject();
        JSONArray jArray = new JSONArray();
        JSONObject jProduct = new JSONObject();
        String requestToSend = "";

        try {

            // The name of the id key depends on which constant AppConstants.OPENCART_PLATFORM
            // equals, ignoring case. A match with OPENCART_STORE_TYPE adds product_id, a match
            // with MAGENTO_PLATFORM adds cart_id, a match with both adds both, and a match with
            // neither leaves the product object without an id.
            if (AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.OPENCART_STORE_TYPE)) {
                jProduct.put("product_id", productId);
            }

            if (AppConstants.OPENCART_PLATFORM.equalsIgnoreCase(AppConstants.MAGENTO_PLATFORM)) {
                jProduct.put("cart_id", productId);
            }

            // Example: quantity "3", productId "12", attribute "45", customization "0" on the
            // first branch gives
            // {"cart_products":[{"product_id":"12","quantity":"3","id_product_attribute":"45","id_customization_field":"0"}]}.
            // The quantity is sent as text, exactly as typed.
            jProduct.put("quantity", quantity);
            jProduct.put("id_product_attribute", productAttributeId);
            jProduct.put("id_customization_field", customizationFieldId);

            jArray.put(jProduct);
            jRequest.put("cart_products", jArray);

            requestToSend = jRequest.toString();

        } catch (Exception ex) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

        return requestToSend;
    }

    /**
     * The method used to remove the applied coupon when its label is clicked
     */
    private void setupRemoveCoupon() {
        // The whole applied-coupon label acts as the remove control. resetCouponUi shows it only
        // after a coupon has been applied.
        couponLabelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showProgress();

                // Sends the coupon key with no code to the remove endpoint, without shipping
                // selections. The reply goes to handleCouponRemoved.
                String requestToSend = buildEmptyCartJson("coupon", "");

                HashMap<String, String> params = new HashMap<>();
                params.put("cart_products", requestToSend);
                params.put("session_data", appState.getSessionData());

                NetworkModel networkModel = new NetworkModel(ShoppingBagActivity.this.getApplicationContext())
                        .setActivity(ShoppingBagActivity.this).setContext(ShoppingBagActivity.this.getApplicationContext())
                        .setURL(AppConstants.API_REMOVE_VOUCHER)
                        .setMessage("ShoppingBagActivity.java - onRemoveCoupon_Click - Remove Coupon")
                        .setHeaderParams(null)
                        .setParams(params)
                        .setVolleyCallback(new VolleySingleton.ApiCallback() {
                            @Override
                            public void onSuccess(String JsonResponse) {
                                handleCouponRemoved(JsonResponse);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // A network error only closes the dialog, and the coupon stays
                                // shown as applied.
                                hideProgress();
                            }
                        });

                VolleySingleton.getInstance(context).sendRequest(networkModel);
            }
        });
    }

    /**
     * The method used to open and close voucher panel
     */
    private void setupVoucherToggle() {
        voucherHeadingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens the entry panel and the applied-voucher label together and closes them
                // together. The flag flips in each branch, so the next click takes the other
                // branch.
                if (!voucherPanelExpanded) {
                    voucherPanel.setVisibility(View.VISIBLE);
                    voucherLabelLayout.setVisibility(View.VISIBLE);
                    voucherToggleButton.setBackgroundResource(R.drawable.ic_chevron_up_grey600_24dp);
                    voucherPanelExpanded = !voucherPanelExpanded;
                } else {
                    voucherPanel.setVisibility(View.GONE);
                    voucherLabelLayout.setVisibility(View.GONE);
                    voucherToggleButton.setBackgroundResource(R.drawable.ic_chevron_down_grey600_24dp);
                    voucherPanelExpanded = !voucherPanelExpanded;
                }
            }
        });
    }

    /**
     * The method used for validating the voucher and network call to apply the voucher
     */

    private void setupApplyVoucher() {
        applyVoucherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                hideKeyboard();

                final String voucherCode = voucherCodeField.getText().toString().trim();

                // An empty code puts an inline error on the field and sends nothing. A non-empty
                // code clears any earlier error. Unlike coupons, there is no minimum length.
                if (voucherCode.isEmpty()) {
                    voucherCodeField.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
                    return;
                } else {
                    voucherCodeField.setError(null);
                }

                showProgress();

                String requestToSend = buildEmptyCartJson("voucher", voucherCode);

                HashMap<String, String> params = new HashMap<>();

                params.put("cart_products", requestToSend);
                params.put("session_data", appState.getSessionData());
                // The code is sent twice, inside cart_products and as its own voucher parameter,
                // along with request_type add_voucher and the current shipping selections.
                params.put("voucher", voucherCode);
                params.put("user_type", "");//can be (empty)
                params.put("request_type", "add_voucher");
                params.put("pp_shippings", buildShippingsJson());


                NetworkModel networkModel = new NetworkModel(ShoppingBagActivity.this.getApplicationContext())
                        .setActivity(ShoppingBagActivity.this).setContext(ShoppingBagActivity.this.getApplicationContext())
                        .setURL(AppConstants.API_APPLY_VOUCHER)
                        .setMessage("ShoppingBagActivity.java - onApplyVoucher_Click - Apply Voucher")
                        .setHeaderParams(null)
                        .setParams(params)
                        .setVolleyCallback(new VolleySingleton.ApiCallback() {
                            @Override
                            public void onSuccess(String JsonResponse) {
                                handleVoucherAdded(JsonResponse);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // A network error only closes the dialog, and the typed voucher
                                // stays in the field.
                                hideProgress();
                            }
                        });

                VolleySingleton.getInstance(context).sendRequest(networkModel);
            }
        });
    }

    /**
     * Left empty; kept in the setup sequence after the voucher panel.
     */
    private void setupUnused() {
    }

    /**
     * The method used for go to home button and that takes us it home page of main activity*/
    private void setupGoToHome() {
        // Like continue shopping, it starts MainActivity and leaves this activity on the back
        // stack.
        goToHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The method used to close update quantity panel from shopping bag item
     */

    private void setupCloseUpdatePanel() {
        // A click on the overlay layout closes the panel. Child views with their own click
        // listener, such as the update button, take their clicks first.
        updateQuantityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideUpdateQuantityPanel();
            }
        });
    }

    /**
     * The method used update quantity button and network call to update the quantity of the item
     */
    private void setupUpdateQuantity() {
        updateQuantityButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                hideKeyboard();

                String quantity = quantityField.getText().toString().trim();

                // Only emptiness is checked. Any other text is sent as the quantity exactly as
                // typed.
                if (quantity.isEmpty()) {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_enter_quantity), Toast.LENGTH_SHORT).show();

                } else {

                    showProgress();

                    // The request is built from the ids that showUpdateQuantityPanel stored, so it
                    // targets whichever line last opened the panel.
                    String requestToSend = buildQuantityJson(quantity);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("cart_products", requestToSend);
                    params.put("session_data", appState.getSessionData());
                    params.put("voucher", "");
                    params.put("user_type", "");
                    params.put("request_type", "update_product");
                    params.put("pp_shippings", buildShippingsJson());


                    NetworkModel networkModel = new NetworkModel(ShoppingBagActivity.this.getApplicationContext())
                            .setActivity(ShoppingBagActivity.this).setContext(ShoppingBagActivity.this.getApplicationContext())
                            .setURL(AppConstants.API_UPDATE_CART_QUANTITY)
                            .setMessage("ShoppingBagActivity.java - onUpdateQuantity_Click - Update quantity of the product")
                            .setHeaderParams(null)
                            .setParams(params)
                            .setVolleyCallback(new VolleySingleton.ApiCallback() {
                                @Override
                                public void onSuccess(String JsonResponse) {
                                    handleQuantityUpdate(JsonResponse);
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    hideProgress();
                                }
                            });

                    VolleySingleton.getInstance(context).sendRequest(networkModel);

                    // The panel is hidden right after the request is queued, not when the reply
                    // arrives.
                    hideUpdateQuantityPanel();
                }
            }
        });
    }

    /**
     * The method used to checkbox of the gift wrap
     * and call two methods addGiftWrapCost and removeGiftWrapCost
     */
    private void setupGiftWrapCheckBox() {
        giftWrapCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change of state sends a request, whether it comes from the user or from
                // renderCart calling setChecked with a different value after this listener is
                // attached.
                if (isChecked) {
                    addGiftWrapCost();
                } else {
                    removeGiftWrapCost();
                }
            }
        });
    }

    /**
     * The method used to delay shipping check box checked
     * and call two methods addDelayShipping and removeDelayShipping
     */

    private void setupDelayShippingCheckBox() {
        delayShippingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As with gift wrapping, a state change from renderCart's setChecked also lands
                // here and sends a request once this listener is attached.
                if (isChecked) {
                    addDelayShipping();
                } else {
                    removeDelayShipping();

                }

            }
        });
    }

    /**
     * The method used to Add delay shipping to the cart item
     */
    private void addDelayShipping() {

        try {

            String requestToSend = "";

            JSONObject jRequest = new JSONObject();
            JSONArray jarray = new JSONArray();

            JSONObject jProduct = new JSONObject();

            // The body holds an empty product list. Besides it, the request carries the session
            // id, an empty voucher and user type, and the shipping selections.
            jRequest.put("cart_products", jarray);

            requestToSend = jRequest.toString();

            showProgress();

            //Build request params

            HashMap<String, String> params = new HashMap<>();
            params.put("cart_products", requestToSend);
            params.put("session_data", appState.getSessionData());
            params.put("voucher", "");
            params.put("user_type", "");//can be (empty)
            params.put("pp_shippings", buildShippingsJson());

            NetworkModel networkModel = new NetworkModel(getApplicationContext())
                    .setActivity(ShoppingBagActivity.this)
                    .setContext(getApplicationContext())
                    .setURL(AppConstants.API_APPLY_DELAY_SHIPPING)
                    .setMessage("ShoppingBagActivity.java - addDelayShippingToCart - Add delay shipping API calls")
                    .setHeaderParams(null)
                    .setParams(params)
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onSuccess(String JsonResponse) {
                            // The reply goes to handleDelayShippingResponse, which shows a message
                            // but does not re-render the cart.
                            handleDelayShippingResponse(JsonResponse);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            hideProgress();
                        }
                    });

            VolleySingleton.getInstance(context).sendRequest(networkModel);


            // Also closes the quantity panel, in case the checkbox was changed while it was open.
            hideUpdateQuantityPanel();

        } catch (Exception ex) {
            // A failure to build or send the request shows a short toast with the exception text.
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();

            ex.printStackTrace();

        }
    }


    /**
     * The method used to remove delay shipping from the shopping bag item
     */
    private void removeDelayShipping() {

        try {

            String requestToSend = "";

            JSONObject jRequest = new JSONObject();
            JSONArray jarray = new JSONArray();

            JSONObject jProduct = new JSONObject();

            // Builds the same request as addDelayShipping; only the endpoint differs, and the
            // reply goes to the same handler.
            jRequest.put("cart_products", jarray);

            requestToSend = jRequest.toString();

            showProgress();

            HashMap<String, String> params = new HashMap<>();

            params.put("cart_products", requestToSend);
            params.put("session_data", appState.getSessionData());
            params.put("voucher", "");
            params.put("user_type", "");//can be (empty)
            params.put("pp_shippings", buildShippingsJson());

            NetworkModel networkModel = new NetworkModel(getApplicationContext())
                    .setActivity(ShoppingBagActivity.this)
                    .setContext(getApplicationContext())
                    .setURL(AppConstants.API_REMOVE_DELAY_SHIPPING)
                    .setMessage("ShoppingBagActivity.java - removeDelayShippingToCart - remove delay Shipping")
                    .setHeaderParams(null)
                    .setParams(params)
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onSuccess(String JsonResponse) {
                            handleDelayShippingResponse(JsonResponse);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            hideProgress();
                        }
                    });

            VolleySingleton.getInstance(context).sendRequest(networkModel);


            // As in addDelayShipping, the quantity panel is closed after the request is queued.
            hideUpdateQuantityPanel();

        } catch (Exception ex) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();

            ex.printStackTrace();

        }
    }

    /**
     * The method used to add gift wrap cost to the total shopping bag item which is gift
     */
    private void addGiftWrapCost() {
        try {
            String requestToSend = "";

            JSONObject jRequest = new JSONObject();
            JSONArray jarray = new JSONArray();

            JSONObject jProduct = new JSONObject();

            // Builds the same request as the delay shipping calls, sent to the gift wrapping
            // endpoint. handleGiftWrapResponse re-renders the cart from the reply.
            jRequest.put("cart_products", jarray);

            requestToSend = jRequest.toString();
            showProgress();

            HashMap<String, String> params = new HashMap<>();
            params.put("cart_products", requestToSend);
            params.put("session_data", appState.getSessionData());
            params.put("voucher", "");
            params.put("user_type", "");//can be (empty)
            params.put("pp_shippings", buildShippingsJson());

            NetworkModel networkModel = new NetworkModel(getApplicationContext())
                    .setActivity(ShoppingBagActivity.this)
                    .setContext(getApplicationContext())
                    .setURL(AppConstants.API_ADD_GIFT_WRAPPING)
                    .setMessage("ShoppingBagActivity.java - addGiftWrapCostToTotal - Add gift wrap cost to total")
                    .setHeaderParams(null)
                    .setParams(params)
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onSuccess(String JsonResponse) {
                            handleGiftWrapResponse(JsonResponse);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            hideProgress();
                        }
                    });

            VolleySingleton.getInstance(context).sendRequest(networkModel);


            // Closes the quantity panel after the request is queued.
            hideUpdateQuantityPanel();

        } catch (Exception ex) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();

            ex.printStackTrace();

        }
    }

    /**
     * The method used to remove gift wrap cost from the shopping bag item
     */

    private void removeGiftWrapCost() {
        try {
            String requestToSend = "";

            JSONObject jRequest = new JSONObject();
            JSONArray jarray = new JSONArray();

            JSONObject jProduct = new JSONObject();

            // Mirrors addGiftWrapCost, with the removal endpoint and the same reply handler.
            jRequest.put("cart_products", jarray);

            requestToSend = jRequest.toString();
            showProgress();

            HashMap<String, String> params = new HashMap<>();
            params.put("cart_products", requestToSend);
            params.put("session_data", appState.getSessionData());
            params.put("voucher", "");
            params.put("user_type", "");//can be (empty)
            params.put("pp_shippings", buildShippingsJson());

            NetworkModel networkModel = new NetworkModel(getApplicationContext())
                    .setActivity(ShoppingBagActivity.this)
                    .setContext(getApplicationContext())
                    .setURL(AppConstants.API_REMOVE_GIFT_WRAPPING)
                    .setMessage("ShoppingBagActivity.java - removeGiftWrapCostToTotal - remove gift wrap cost to total")
                    .setHeaderParams(null)
                    .setParams(params)
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onSuccess(String JsonResponse) {
                            handleGiftWrapResponse(JsonResponse);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            hideProgress();
                        }
                    });

            VolleySingleton.getInstance(context).sendRequest(networkModel);


            // Closes the quantity panel after the request is queued.
            hideUpdateQuantityPanel();

        } catch (Exception ex) {
            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_text_exception) + " " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }


    /**
     * The method used to show the applied coupon and hide the coupon entry panel
     */

    private void resetCouponUi() {
        // Shows the stored code in the label, clears the input, and hides both the entry panel and
        // its toggle. The label is left as the only coupon control, and setupRemoveCoupon makes it
        // clickable for removal.
        appliedCouponsText.setText(appState.getCouponCode());
        couponCodeField.setText("");
        couponPanel.setVisibility(View.GONE);
        couponToggleButton.setVisibility(View.GONE);
        couponLabelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The method used to clear the edit text field voucher field
     */
    private void clearVoucherField() {
        voucherCodeField.setText("");
    }

    /**
     * The method used to continue to check out button
     */
    public void setupCheckout() {
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message path is taken only when the gift wrap card is visible, the box is
                // checked and the trimmed message is not empty. A checked box with a message of
                // only spaces skips saving and goes straight to checkout.
                if (giftWrapCard.getVisibility() == View.VISIBLE && giftWrapCheckBox.isChecked()
                        && giftWrapMessageField.getText().toString().trim().isEmpty() == false) {

                    // Gift wrap is checked and has a message: save the message first
                    HashMap<String, String> params = new HashMap<>();

                    // The gift message request sends no cart_products. It carries the session, the
                    // trimmed message, the giftwrapping_message request type and the shipping
                    // selections.
                    params.put("session_data", appState.getSessionData());
                    params.put("message", giftWrapMessageField.getText().toString().trim());
                    params.put("request_type", "giftwrapping_message");
                    params.put("pp_shippings", buildShippingsJson());

                    NetworkModel networkModel = new NetworkModel(getApplicationContext())
                            .setActivity(ShoppingBagActivity.this)
                            .setContext(getApplicationContext())
                            .setURL(AppConstants.API_SAVE_GIFT_MESSAGE)
                            .setMessage("ShoppingBagActivity.java - clickButtonContinueToCheckOut - Continue To checkout")
                            .setHeaderParams(null)
                            .setParams(params)
                            .setVolleyCallback(new VolleySingleton.ApiCallback() {
                                @Override
                                public void onSuccess(String JsonResponse) {
                                    handleCheckoutResponse(JsonResponse);
                                }

                                @Override
                                public void onError(VolleyError error) {

                                    // A failure to save the message hides the cart like a failed
                                    // load and sets loadFailed. No progress dialog was opened, so
                                    // there is nothing to dismiss.
                                    if (swipeRefresh.isRefreshing()) {
                                        swipeRefresh.setRefreshing(false);
                                    }

                                    loadFailed = true;

                                    progressBar.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.GONE);
                                    applyCouponCard.setVisibility(View.GONE);
                                    applyVoucherCard.setVisibility(View.GONE);
                                    checkoutLayout.setVisibility(View.GONE);

                                }
                            });

                    VolleySingleton.getInstance(context).sendRequest(networkModel);
                } else {
                    // This path refuses checkout when any product is out of stock, as the gift message path does.
                    if (outOfStock) {
                        showFailureDialog(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_product_not_desired_quantity));
                    } else if (appState.isLoggedIn()) {
                        CommonMethods.fetchShippingAddresses(context, ShoppingBagActivity.this);
                    } else {
                        Intent intentLogin = new Intent(ShoppingBagActivity.this, LoginActivity.class);
                        startActivity(intentLogin);
                    }
                }
            }
        });
    }

    /**
     * The method used to pass quantity details to update quantity panel
     *
     * @param quantity
     */
    public void showUpdateQuantityPanel(String quantity, String PRODUCT_ID, String productAttributeId, String customizationFieldId) {
        // Must run before the update button is used, because buildQuantityJson reads the ids
        // stored here. The quantity shown is only a starting value that the user can edit.
        quantityField.setText(quantity);
        this.productId = PRODUCT_ID;
        this.productAttributeId = productAttributeId;
        this.customizationFieldId = customizationFieldId;
        updateQuantityLayout.setVisibility(View.VISIBLE);

        // Slides the panel up from the bottom after making it visible. hideUpdateQuantityPanel
        // plays the opposite animation.
        Animation slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        updateQuantityLayout.startAnimation(slideUpAnim);
        slideUpAnim.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * The method used to parse the cart response and show its products and options
     *
     * @param result
     * @return true when the cart has products
     */

    public boolean renderCart(String result) {

        // Stays false unless the parse, the fragment rebuild and every option card finish without
        // an exception.
        boolean cartNotEmpty = false;

        try {
            // Reset before parsing, so a reply that cannot be parsed leaves the flag false.
            outOfStock = false;
            // Entities are rewritten before parsing: "&quot;" becomes an escaped quote and "&amp;"
            // a plain '&'. "&quot;" goes first and "&amp;" second, so "a&amp;b" becomes "a&b",
            // while "&amp;quot;" comes out as "&quot;" because the first pass finds no match in it.
            String htmlTemp = result.replace("&quot;", "\\\"");
            htmlTemp = htmlTemp.replaceAll("&amp;", "&");

            JSONObject jsonObject = new JSONObject(htmlTemp);

            try {
                // parse json string back to object
                Main_Cart mainCart = new Gson().fromJson(jsonObject.toString(), Main_Cart.class);

                // The old product fragments are removed before the new ones are added. Both are
                // queued transactions, so the removals run first.
                removeCartFragments();

                // An empty product list skips every card update and returns false. The callers
                // then show the empty view or leave the screen as it was.
                if (mainCart.getProducts().length > 0) {
                    int fragmentsCount = 0;

                    for (Products eachProduct : mainCart.getProducts()) {

                        // Example: product 12, attribute 45, gift flag 0, with customizable items,
                        // gives "cartProductfragment_12_45_0_1". The same product with another
                        // attribute or gift flag gets its own tag.
                        String tag = "cartProductfragment_" + eachProduct.getProduct_id() + "_" + eachProduct.getId_product_attribute() + "_" + eachProduct.getIs_gift_product() + "_" + (eachProduct.getCustomizable_items().length > 0 ? "1" : "0");


                        //Add cart product fragment
                        addProductFragment(eachProduct, tag);


                        // Only the first product of this render sets firstProductTag, which is
                        // what showTutorial later looks up.
                        if (fragmentsCount == 0) {
                            firstProductTag = tag;
                        }
                        fragmentsCount = fragmentsCount + 1;
                        // One product without stock is enough to flag the whole cart and block
                        // checkout.
                        if (!eachProduct.getStock()) {
                            outOfStock = true;
                        }
                    }
                    // Add cart total details
                    showCartTotals(mainCart.getTotal(), mainCart.getVouchers());


                    // The gift wrap card is shown only when available is "1"; any other value
                    // hides it.
                    if (mainCart.getGift_wrapping().getAvailable().equalsIgnoreCase("1")) {

                        giftWrapCard.setVisibility(View.VISIBLE);

                        if ((mainCart.getGift_wrapping().getCost_text() != null) && !(mainCart.getGift_wrapping().getCost_text().trim().isEmpty())) {

                            // The heading becomes the localized gift label, two spaces, then the
                            // trimmed cost text. When the cost text is empty, the heading keeps
                            // its earlier text.
                            giftWrapHeadingText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_gift) + "" + "  " + mainCart.getGift_wrapping().getCost_text().trim());

                        }

                        if (mainCart.getGift_wrapping().getApplied().equalsIgnoreCase("1")) {
                            // Following the server's applied flag here fires the gift wrap
                            // listener whenever the state changes and the listener has already
                            // been attached.
                            giftWrapCheckBox.setChecked(true);
                        } else {
                            giftWrapCheckBox.setChecked(false);
                        }

                        if (mainCart.getGift_wrapping().getApplied().equalsIgnoreCase("1")) {

                            // The message field is updated only when gift wrap is applied.
                            // Otherwise it keeps whatever text it had.
                            if ((mainCart.getGift_wrapping().getMessage().trim().isEmpty() == false)) {

                                giftWrapMessageField.setText(mainCart.getGift_wrapping().getMessage().trim());

                            } else {

                                giftWrapMessageField.setText("");
                            }
                        }
                    } else {
                        giftWrapCard.setVisibility(View.GONE);
                    }

                    // Delay shipping is checked for null before use, so a reply without it simply
                    // hides the card.
                    if ((mainCart.getDelay_shipping() != null) && mainCart.getDelay_shipping().getAvailable().equalsIgnoreCase("1")) {

                        delayShippingCard.setVisibility(View.VISIBLE);

                        if (mainCart.getDelay_shipping().getApplied().equalsIgnoreCase("1")) {
                            delayShippingCheckBox.setChecked(true);
                        } else {
                            delayShippingCheckBox.setChecked(false);
                        }
                    } else {
                        delayShippingCard.setVisibility(View.GONE);
                    }

                    if (mainCart.getVoucher_allowed().equalsIgnoreCase("1")) {
                        applyVoucherCard.setVisibility(View.VISIBLE);

                        // The voucher HTML is rendered through Html.fromHtml. An empty value
                        // leaves the previous label text in place while the card stays visible.
                        if ((mainCart.getVoucher_html() != null) && !(mainCart.getVoucher_html().trim().isEmpty())) {
                            appliedVouchersText.setText(Html.fromHtml(mainCart.getVoucher_html().trim()));
                        }
                    } else {
                        appliedVouchersText.setText("");
                        applyVoucherCard.setVisibility(View.GONE);
                    }

                    // A non-empty minimum purchase message turns the checkout button into a
                    // disabled label showing that message. Clearing it later restores the normal
                    // text and enables it again.
                    if (mainCart.getMinimum_purchase_message().trim().isEmpty() == false) {
                        checkoutButton.setBackgroundResource(R.drawable.disable_button_shape);
                        checkoutButton.setText(mainCart.getMinimum_purchase_message().trim());
                        checkoutButton.setEnabled(false);
                    } else {
                        CommonMethods.applyViewDrawable(context, (View) checkoutButton);
                        checkoutButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_continue_checkout));
                        checkoutButton.setEnabled(true);
                    }

                    // A missing guest checkout flag is stored as "0".
                    if (mainCart.getGuest_checkout_enabled() != null) {
                        AppPreferences.setGuestCheckoutAllowed(context, mainCart.getGuest_checkout_enabled().trim());
                    } else {
                        AppPreferences.setGuestCheckoutAllowed(context, "0");
                    }

                    // Set only after every card above has been updated.
                    cartNotEmpty = true;

                }

            } catch (Exception ex) {
                // Reports errors in the model or the view updates. The outer catch below handles
                // text that is not valid JSON.
                CommonMethods.reportException(ShoppingBagActivity.this, ex);

            }
        } catch (JSONException e) {

            CommonMethods.reportException(ShoppingBagActivity.this, e);

        }
        return cartNotEmpty;
    }

    /**
     * The method used to show the empty cart view and hide the cart content
     */
    public void showEmptyCart() {
        // Clears the stored coupon and voucher codes as well as hiding the cart sections, so the
        // empty view carries no applied codes.
        appState.setVoucherCode("");
        appState.setCouponCode("");

        scrollView.setVisibility(View.GONE);
        applyCouponCard.setVisibility(View.GONE);
        applyVoucherCard.setVisibility(View.GONE);
        checkoutLayout.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The method used to display material design dialog with title and text
     *
     * @param message
     */
    public void showSuccessDialog(String message) {

        // The font preference has its fonts/ prefix removed, so "fonts/Name.ttf" becomes
        // "Name.ttf", used for both title and content. The dialog is built with the activity, not
        // the stored application context.
        new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(context, R.string.app_text_msg_success))
                .titleColorRes(R.color.intro_social_color)
                .content(message)
                .contentColorRes(R.color.dark_black)
                .positiveText(CommonMethods.getLocalizedString(context, R.string.app_text_text_okay))
                .show();
    }

    /**
     * The method used to hide the update quantity panel
     */

    public void hideUpdateQuantityPanel() {
        // The keyboard is closed first, because the quantity field may still have focus.
        hideKeyboard();

        updateQuantityLayout.setVisibility(View.GONE);

        // The view is set to GONE before the slide-down animation starts.
        Animation slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        updateQuantityLayout.startAnimation(slideUpAnim);
        slideUpAnim.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * The method used to display material design dialog with title and text
     *
     * @param message
     */
    public void showFailureDialog(String message) {

        // Same as showSuccessDialog except for the failure title, its title color and a white
        // positive button text.
        new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(context, R.string.app_text_msg_failure))
                .titleColorRes(R.color.gplus_color_2)
                .content(message)
                .contentColorRes(R.color.dark_black)
                .positiveText(CommonMethods.getLocalizedString(context, R.string.app_text_text_okay))
                .positiveColorRes(R.color.white)
                .show();
    }

    /**
     * The method used to display dialog while performing any backGround activity
     */
    public void showProgress() {
        // An indeterminate dialog. Each call builds a new one and overwrites the field.
        progressDialog = new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(context, R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(context, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        progressDialog.show();
    }

    /**
     * The method used to hide progress dialog
     */
    public void hideProgress() {
        // showProgress replaces progressDialog each time, so only the most recent dialog is dismissed
        // here. Earlier ones stay open if it was called twice.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The method used to show the tutorial sequence for the shopping bag screen
     */
    public void showTutorial() {
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(AppConstants.HINT_DELAY);

        String tutorialSequenceId = AppConstants.SCREEN_SHOPPING_CART_ID;
        MaterialShowcaseSequence cartScreen = new MaterialShowcaseSequence(this, tutorialSequenceId);
        cartScreen.setConfig(config);

        // Depends on firstProductTag from the latest renderCart. If no fragment has that tag, the
        // product steps are skipped and the tour starts at the coupon heading.
        CartItemFragment prodcutFragment = (CartItemFragment) getSupportFragmentManager().findFragmentByTag(firstProductTag);
        if (prodcutFragment != null) {

            // The fragment's menu icon and product image get steps only when they are not null.
            if (prodcutFragment.menuIcon != null) {
                cartScreen.addSequenceItem(prodcutFragment.menuIcon, CommonMethods.getLocalizedString(context, R.string.app_text_msg_update_quantity), CommonMethods.getLocalizedString(context, R.string.app_text_text_next));
            }
            if (prodcutFragment.productImage != null) {
                cartScreen.addSequenceItem(prodcutFragment.productImage, CommonMethods.getLocalizedString(context, R.string.app_text_msg_view_details), CommonMethods.getLocalizedString(context, R.string.app_text_text_next));
            }
        }

        if (couponHeadingLayout != null) {
            // Scrolls so the coupon heading is on screen before it is highlighted.
            scrollView.scrollTo(0, couponHeadingLayout.getTop());

            cartScreen.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this).setTarget(couponHeadingLayout).setDismissText(CommonMethods.getLocalizedString(context, R.string.app_text_text_next))
                    .setContentText(CommonMethods.getLocalizedString(context, R.string.app_text_msg_apply_voucher)).withRectangleShape(true).build());
        }

        if (voucherHeadingLayout != null) {
            cartScreen.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this).setTarget(voucherHeadingLayout).setDismissText(CommonMethods.getLocalizedString(context, R.string.app_text_text_next))
                    .setContentText(CommonMethods.getLocalizedString(context, R.string.app_text_msg_apply_voucher)).withRectangleShape(true).build());
        }

        if (checkoutButton != null) {
            cartScreen.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this).setTarget(checkoutButton).setDismissText(CommonMethods.getLocalizedString(context, R.string.app_text_text_okay))
                    .setContentText(CommonMethods.getLocalizedString(context, R.string.app_text_msg_checkout_products)).withRectangleShape(true).build());
        }
        // The steps are shown in the order they were added: product menu, product image, coupon,
        // voucher, checkout.
        cartScreen.start();
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, then the cart badge is updated if a menu has been received.
        super.onBackPressed();
        if (optionsMenu != null) {
            CommonMethods.updateCartMenuBadge(context, optionsMenu, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved language is applied before the layout is inflated.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));

        setContentView(R.layout.activity_shopping_bag);

        context = this.getApplicationContext();
        // The application object has to be a GlobalClass; any other type makes this cast throw.
        appState = (GlobalClass) context;

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleWithFallback(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_bag));
        CommonMethods.applyActionBarColor(context, actionBar);

        //Set background color of main layout
        View linearLayoutShopingBag = findViewById(R.id.shopping_bag_activity_top_main_layout);
        // The color preference is stored without '#'. For example, "F5F5F5" becomes "#F5F5F5";
        // text that is not a valid color makes parseColor throw.
        linearLayoutShopingBag.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));


        //Check if internet connectivity is available
        if (!CommonMethods.isNetworkAvailable(context)) {
            CommonMethods.startNoInternetActivity(this);
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The presence of this extra alone opens the out-of-stock dialog; its value is not
            // read.
            if (extras.containsKey(AppConstants.EXTRA_PRODUCT_OUT_OF_STOCK)) {
                showFailureDialog(CommonMethods.getLocalizedString(context, R.string.app_text_msg_out_stock));
            }

            if (extras.containsKey(AppConstants.EXTRA_CART_ID)) {
                // A non-blank cart id from the intent replaces the session in memory and in
                // preferences before the load below uses it.
                if ((extras.getString(AppConstants.EXTRA_CART_ID).trim().isEmpty() == false)) {
                    appState.setSessionData(extras.getString(AppConstants.EXTRA_CART_ID));
                    AppPreferences.setCartSessionData(context, extras.getString(AppConstants.EXTRA_CART_ID));
                }
            }

            //Enabling re-order details
            if (extras.containsKey(AppConstants.EXTRA_ORDER_ID)) {
                // A non-blank order id switches the first load to the reorder endpoint at the end
                // of onCreate.
                if (!extras.getString(AppConstants.EXTRA_ORDER_ID).trim().isEmpty()) {
                    orderId = extras.getString(AppConstants.EXTRA_ORDER_ID);
                }
            }


        }


        //link all ui
        scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        //set the progressBar visibility true
        progressBar.setVisibility(View.VISIBLE);
        cartItemsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentCartItems);
        subTotalLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSubTotal);
        couponPanel = (LinearLayout) findViewById(R.id.linearLayoutEnterCouponPanel);
        couponLabelLayout = (LinearLayout) findViewById(R.id.linearLayoutCouponLabel);
        voucherPanel = (LinearLayout) findViewById(R.id.linearLayoutEnterVoucherPanel);
        voucherLabelLayout = (LinearLayout) findViewById(R.id.linearLayoutVoucherLabel);
        couponHeadingLayout = (LinearLayout) findViewById(R.id.linearLayoutCouponHeadingPanel);
        voucherHeadingLayout = (LinearLayout) findViewById(R.id.linearLayoutVoucherHeadingPanel);
        checkoutLayout = (LinearLayout) findViewById(R.id.linearLayoutContinueToCheckOutButton);
        emptyCartLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyShoppingCart);

        updateQuantityLayout = (RelativeLayout) findViewById(R.id.relativeLayoutUpdateQuantity);

        applyCouponCard = (CardView) findViewById(R.id.cardViewApplyCoupon);
        applyVoucherCard = (CardView) findViewById(R.id.cardViewApplyVoucher);
        giftWrapCard = (CardView) findViewById(R.id.cardViewGiftWrap);
        delayShippingCard = (CardView) findViewById(R.id.cardViewDelayShipping);


        giftWrapCheckBox = (CheckBox) findViewById(R.id.checkBoxGiftWrap);
        delayShippingCheckBox = (CheckBox) findViewById(R.id.checkBoxDelayShipping);

        checkoutButton = (Button) findViewById(R.id.buttonContinueToCheckOut);
        applyCouponButton = (Button) findViewById(R.id.buttonApplyCoupon);
        removeCouponButton = (Button) findViewById(R.id.buttonRemoveCoupon);
        applyVoucherButton = (Button) findViewById(R.id.buttonApplyVoucher);
        updateQuantityButton = (Button) findViewById(R.id.buttonUpdateQuantity);
        continueShoppingButton = (Button) findViewById(R.id.buttonContinueShopping);

        appliedCouponsText = (TextView) findViewById(R.id.txtViewAppliedCoupons);
        appliedVouchersText = (TextView) findViewById(R.id.txtViewAppliedVouchers);
        couponHeadingText = (TextView) findViewById(R.id.textViewApplyCouponHeading);
        voucherHeadingText = (TextView) findViewById(R.id.textViewApplyVoucherHeading);
        giftWrapHeadingText = (TextView) findViewById(R.id.textViewGiftWrapHeading);
        delayShippingHeadingText = (TextView) findViewById(R.id.textViewDelayShippingHeading);

        emptyCartText = (TextView) findViewById(R.id.textViewEmptyShoppingCart);
        updateQuantityText = (TextView) findViewById(R.id.textViewUpdateQuantity);
        addMoreText = (TextView) findViewById(R.id.textViewAddMoreToPlaceOrder);


        couponCodeField = (EditText) findViewById(R.id.editTextCouponCode);
        voucherCodeField = (EditText) findViewById(R.id.editTextVoucherCode);
        quantityField = (EditText) findViewById(R.id.editTextUpdateQuantity);
        giftWrapMessageField = (EditText) findViewById(R.id.editTextGiftWrap);


        couponToggleButton = (ImageButton) findViewById(R.id.imageButtonCouponViewLessMore);

        voucherToggleButton = (ImageButton) findViewById(R.id.imageButtonVoucherViewLessMore);

        goToHomeButton = (Button) findViewById(R.id.buttonGoToHomePage);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
        // Pull-to-refresh calls onRefresh on this activity. The spinner cycles through four colors
        // and triggers after a 20 pixel pull.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(android.graphics.Color.YELLOW,
                android.graphics.Color.RED,
                android.graphics.Color.BLUE,
                android.graphics.Color.MAGENTA);

        swipeRefresh.setDistanceToTriggerSync(20);
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setProgressBackgroundColorSchemeColor(android.graphics.Color.LTGRAY);

        // The checkout button gets the theme drawable and button text color here. renderCart
        // changes both again when a minimum purchase message applies.
        CommonMethods.applyViewDrawable(context, (View) checkoutButton);


        goToHomeButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(context)));
        checkoutButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(context)));

        // The same view animation is applied to each action button.
        CommonMethods.animateView(checkoutButton);

        CommonMethods.animateView(applyCouponButton);
        CommonMethods.animateView(removeCouponButton);
        CommonMethods.animateView(applyVoucherButton);
        CommonMethods.animateView(updateQuantityButton);
        CommonMethods.animateView(continueShoppingButton);

        styleTextViews();

        voucherHeadingText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_apply_voucher));

        voucherCodeField.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_entry_voucher_code));
        applyVoucherButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_apply));

        giftWrapMessageField.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_entry_message));

        delayShippingHeadingText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_available_first));

        updateQuantityText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_update_quantity));
        quantityField.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_enter_quantity));
        updateQuantityButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_apply));

        emptyCartText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_empty_cart));
        goToHomeButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_goto_home));
        continueShoppingButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_continue_shopping));
        checkoutButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_continue_checkout));

        addMoreText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_add_more_in_cart));

        couponHeadingText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_apply_coupon));
        applyCouponButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_apply));

        // Clears the cart-updated preference and the cart-changed flag. A guest also has the
        // customer id cleared.
        AppPreferences.setCartUpdated(context, false);

        appState.setCartChanged(false);

        if (!appState.isLoggedIn()) {
            appState.setCustomerId("");
        }

        // Every cart section starts hidden and is shown only after a load that returns products.
        applyCouponCard.setVisibility(View.GONE);
        applyVoucherCard.setVisibility(View.GONE);

        scrollView.setVisibility(View.GONE);
        checkoutLayout.setVisibility(View.GONE);

        // baseUrl becomes the store URL, then the cart details path, then the app title.
        baseUrl = AppPreferences.getViewStoreUrl(context) + baseUrl + CommonMethods.getAppTitle(context);

        // A non-blank order id from the intent picks the reorder load; otherwise the plain cart is
        // fetched.
        if (!orderId.trim().isEmpty()) {
            loadReorderProducts(orderId);
        } else {
            fetchCartDetails();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated. The menu is kept only for cart badge updates, and returning true
        // keeps it.
        optionsMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is handled here only while loadFailed is true. All other cases go to the
        // superclass.
        if (loadFailed) {
            if (id == android.R.id.home) {

                if (optionsMenu != null) {
                    CommonMethods.updateCartMenuBadge(context, optionsMenu, this);
                }

                finish();

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {

        // Waits 500 ms, then shows the spinner and reloads the cart. handleCartResponse or the
        // error callback stops the spinner.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);

                fetchCartDetails();

            }
        }, 500);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applies the saved language again each time the screen comes back to the foreground.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));

    }

    @Override
    public void onStart() {
        super.onStart();

    }


}
