/*
 * Runs the checkout review screen. On create it stores the shipping and billing address ids from
 * the intent extras in the shared GlobalClass. It then posts those ids, the session data and any
 * per-product shipping choices to the checkout API, and builds fragments from the reply for the
 * shipping address, the billing address, each product, the shipping methods (per product or for
 * the whole order) and the payment summary. GlobalClass carries the address ids, the map of
 * per-product shipping choices, the chosen shipping method and the checkout state between
 * activities. The public refreshTotals re-posts the chosen shipping method and rebuilds only the
 * payment summary. The continue button checks the shipping choice and, when delivery dates exist,
 * a chosen date and time, then opens PaymentMethodsActivity with the totals, currency, address,
 * comment and delivery extras.
 */
package com.jaldeza.genericapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.jaldeza.genericapp.classes.ShippingMethodAdapterItem;
import com.jaldeza.genericapp.fragments.CartItemFragment;
import com.jaldeza.genericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.genericapp.fragments.ShippingMethodsFragment2;
import com.jaldeza.genericapp.fragments.ShippingAddressFragment;
import com.jaldeza.genericapp.fragments.ShippingMethodsFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.checkout.DeliveryDatesTimes;
import com.jaldeza.genericapp.models.checkout.Main_Checkout;
import com.jaldeza.genericapp.models.checkout.Per_product_shipping_methods;
import com.jaldeza.genericapp.models.checkout.Pp_default_selected;
import com.jaldeza.genericapp.models.checkout.Shipping_methods;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields filled from the intent extras and the server replies. Most
 * string fields start empty, but billingAddressId starts as "0" until an extra or the checkout
 * reply sets it.
 */
@SuppressLint("NewApi")
public class ReviewCheckoutActivity extends FragmentActivity {
    /**
     * Set to the application context in onCreate and used for localized strings, preferences,
     * toasts and the shared GlobalClass cast.
     */
    private Context context;
    /**
     * The application object cast from the context. It holds values that outlive this activity:
     * the address ids, the per-product shipping map, the chosen shipping method, the session data
     * and the checkout state.
     */
    GlobalClass globalClass;
    ScrollView scrollView;
    EditText commentEditText;
    CheckBox sameAsShippingCheckBox;
    TextView shippingDetailsView, orderSummaryView, paymentSummaryView, shippingMethodsView, orderCommentView, billingDetailsView;
    LinearLayout shippingAddressLayout, orderSummaryLayout, paymentSummaryLayout, shippingMethodsLayout, billingAddressLayout;
    ProgressBar progressBar;
    Button continueButton;
    MaterialDialog loadingDialog;
    /**
     * shippingAvailable holds the server's "0" or "1", or the local marker "pp_shipping" for
     * per-product shipping, and the continue listener branches on it. totalCost and the currency
     * strings come from the latest reply and are forwarded to the payment screen.
     */
    String shippingAddressId = "", billingAddressId = "0", shippingAvailable = "", shippingMessage = "", currencyCode = "", currencySymbol = "", totalCost = "", checkoutUrl = "";
    /**
     * responseReceived gates the home button. hasDeliveryDates makes the continue button demand
     * both a delivery date id and a time.
     */
    private boolean responseReceived = false, hasDeliveryDates = false;
    /**
     * Filled by a tap on a time row in the delivery dialog. The date id comes from that row's tag
     * and the time from its visible text.
     */
    private String selectedDeliveryDateId = "", selectedDeliveryTime = "";

    /**
     * Read as an int from checkout_page.order_total only when that key is present, so a reply
     * without it keeps the previous value (0 at first).
     */
    int orderTotal;

    /**
     * Adds one CartItemFragment to the order summary container. Because it uses add rather than
     * replace, calling it once per product stacks the entries in order, and all of them share the
     * tag "OrderSummary".
     */
    private void addOrderSummaryFragment(Products productInfo) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = new CartItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.CategoryProductsActivity");
        bundle.putString("fragmentActivity", "Review Checkout");
        bundle.putSerializable("productInfo", productInfo);
        fragment.setArguments(bundle);
        fragmentTransaction.add(orderSummaryLayout.getId(), fragment, "OrderSummary");
        fragmentTransaction.commit();
    }

    /**
     * Adds the shipping address card. The same fragment class serves the billing card too; the
     * bundle key ("shippingAddress" here, "billingAddress" there) tells it which address it holds.
     */
    private void addShippingAddressFragment(Shipping_address shipping_address) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = new ShippingAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentActivity", "Review Checkout");
        bundle.putSerializable("shippingAddress", shipping_address);
        fragment.setArguments(bundle);
        fragmentTransaction.add(shippingAddressLayout.getId(), fragment, "ShippingAddress");
        fragmentTransaction.commit();
    }

    /**
     * Copies the totals array into an ArrayList for the bundle and passes the vouchers array as
     * is. It uses replace, so each call from the first load or from updateTotals swaps the old
     * summary out instead of stacking a second one. The continue listener finds it by the tag
     * "PaymentSummary".
     */
    private void showPaymentSummaryFragment(Total[] total, Vouchers[] vouchers) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ArrayList<Total> cartAttributesList = new ArrayList<Total>();
        int attributeCounter;
        // A null totals array throws here; both callers catch it inside their try block and log
        // it.
        for (attributeCounter = 0; attributeCounter < total.length; attributeCounter++) {
            cartAttributesList.add(total[attributeCounter]);
        }
        Fragment fragment = new PaymentSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ReviewCheckoutActivity");
        bundle.putString("fragmentActivity", "review checkout");
        bundle.putSerializable("attributesHashMap", cartAttributesList);
        bundle.putSerializable("discountsHashMap", vouchers);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(paymentSummaryLayout.getId(), fragment, "PaymentSummary");
        fragmentTransaction.commit();
    }

    /**
     * Sets the delivery-date heading and the "select dates" placeholder. The click listener
     * captures this array, so the dialog always lists the dates from the reply that built the
     * view.
     */
    private void setupDeliveryDatesView(final DeliveryDatesTimes[] deliveryDatesTimes) {
        TextView deliveryDateView = (TextView) findViewById(R.id.textViewDeliveryDate);
        deliveryDateView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_delivery_date_history));
        View includeDeliveryDatesTimesLayout = findViewById(R.id.layoutDeliveryDatesTimes);
        ((TextView) includeDeliveryDatesTimesLayout.findViewById(R.id.textViewSelectedDateTime)).setText(CommonMethods.getLocalizedString(context, R.string.app_text_msg_select_dates));
        includeDeliveryDatesTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeliveryDatesDialog(deliveryDatesTimes);
            }
        });
    }

    /**
     * Greys the continue button when any product has shipping_available "0" and no available
     * shipping entries, and stops at the first such product. This changes only the background; the
     * continue listener decides from the fragment's allShippingAvailable flag, not from the
     * colour.
     */
    private void checkPerProductShippingAvailability(Per_product_shipping_methods[] per_product_shipping_methods) {
        if (per_product_shipping_methods.length > 0) {
            for (Per_product_shipping_methods perProductShipping : per_product_shipping_methods) {
                if (perProductShipping.getShipping_available().equalsIgnoreCase("0") && perProductShipping.getAvailable_shippings().length <= 0) {

                    continueButton.setBackgroundResource(R.color.dark_gary);

                    break;
                }
            }
        }
    }

    /**
     * Adds the per-product shipping fragment with the trimmed server message. It is tagged
     * "fragmentPerProductShippingMethods" so the continue listener can read its availability flag.
     */
    private void addPerProductShippingFragment(Per_product_shipping_methods[] per_product_shipping_methods, String shippingMessage) {
        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment;
        fragment = new ShippingMethodsFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.CategoryProductsActivity");
        bundle.putString("shippingMessage", shippingMessage);
        bundle.putSerializable("ppShippingMethods", per_product_shipping_methods);
        fragment.setArguments(bundle);
        fragmentTransaction.add(shippingMethodsLayout.getId(), fragment, "fragmentPerProductShippingMethods");
        fragmentTransaction.commit();
    }

    /**
     * Merges the server's default choices into the shared product-to-shipping map, and a product
     * already in the map keeps its choice. Example: the map {"12":"3"} with the defaults 12→5 and
     * 14→7 becomes {"12":"3","14":"7"}. The map is written back even when nothing changed, so a
     * null map becomes an empty one.
     */
    private void storePpDefaultSelected(Pp_default_selected[] pp_default_selected) {
        HashMap<String, String> ppShippings = globalClass.getSelectedShippingMethods();
        if (ppShippings == null) {
            ppShippings = new HashMap<String, String>();
        }
        if (pp_default_selected != null && pp_default_selected.length > 0) {
            for (Pp_default_selected ppShipping : pp_default_selected) {
                if (!ppShippings.containsKey(ppShipping.getProduct_id())) {
                    ppShippings.put(ppShipping.getProduct_id(), ppShipping.getShipping_id());
                }
            }
        }
        globalClass.setSelectedShippingMethods(ppShippings);
    }

    /**
     * The three strings are, in order, the shipping message, the availability flag and the default
     * shipping, as handleCheckoutResponse passes them. The tag "fragmentShippingMethods" is what
     * the continue listener looks up.
     */
    private void addShippingMethodsFragment(Shipping_methods[] shipping_methods, String string, String string1, String string2) {
        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment fragment;
        fragment = new ShippingMethodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.CategoryProductsActivity");
        bundle.putSerializable("shippingMethods", shipping_methods);
        bundle.putString("shippingMessage", string);
        bundle.putString("shippingAvailable", string1);
        bundle.putString("defaultShipping", string2);
        fragment.setArguments(bundle);
        fragmentTransaction.add(shippingMethodsLayout.getId(), fragment, "fragmentShippingMethods");
        fragmentTransaction.commit();
    }

    /**
     * Only called when the billing id differs from the shipping id. It uses replace so that only
     * one billing card sits in its container.
     */
    private void replaceBillingAddressFragment(Shipping_address billing_address) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = new ShippingAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentActivity", "Review Checkout");
        bundle.putSerializable("billingAddress", billing_address);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(billingAddressLayout.getId(), fragment, "billingAddress");
        fragmentTransaction.commit();
    }

    /**
     * Builds a full-screen dialog. For each date it shows a header, then one tappable row per
     * time. Each time view is tagged with its date's id, so a tap recovers both the date id and
     * the time text. The tap stores them in the fields, shows the time in the placeholder and
     * closes the dialog.
     */
    private void showDeliveryDatesDialog(final DeliveryDatesTimes[] deliveryDatesTimes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.delivery_dates_times_popup_layout, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The dialog is shown before the rows are added, so the rows are inserted into a layout
        // that is already displayed.
        dialog.show();
        LinearLayout timesDatesLayout = (LinearLayout) view.findViewById(R.id.linearLayoutDeliveryDatesTimesPopup);
        for (int dateCounter = 0; dateCounter < deliveryDatesTimes.length; dateCounter++) {
            DeliveryDatesTimes deliveryDatesTime = deliveryDatesTimes[dateCounter];
            LayoutInflater dateInflater = LayoutInflater.from(context);
            TextView dateTextView = (TextView) dateInflater.inflate(R.layout.delivery_dates_times_date_layout, null);
            dateTextView.setText(deliveryDatesTime.getDeliveryDate().getValue());
            timesDatesLayout.addView(dateTextView);
            for (int timeCounter = 0; timeCounter < deliveryDatesTime.getDeliveryTime().length; timeCounter++) {
                LayoutInflater timeInflater = LayoutInflater.from(context);
                LinearLayout linearLayout = (LinearLayout) timeInflater.inflate(R.layout.delivery_dates_times_time_layout, null);
                final TextView timeTextView = (TextView) linearLayout.findViewById(R.id.textViewTime);
                timeTextView.setText(deliveryDatesTime.getDeliveryTime()[timeCounter].getValue());
                timeTextView.setTag(deliveryDatesTime.getDeliveryDate().getId());
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag set above carries the date id, because the row itself only shows
                        // the time.
                        selectedDeliveryDateId = (String) timeTextView.getTag();
                        selectedDeliveryTime = timeTextView.getText().toString();
                        TextView selectedDateTime = (TextView) findViewById(R.id.layoutDeliveryDatesTimes).findViewById(R.id.textViewSelectedDateTime);
                        selectedDateTime.setText(selectedDeliveryTime);
                        dialog.dismiss();
                    }
                });
                timesDatesLayout.addView(linearLayout);
            }
        }
        // The window size is set after show() so the dialog fills the screen instead of wrapping
        // its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Parses the full checkout reply and builds every section of the screen. Any exception is
     * logged, and the steps after the failing one are skipped.
     */
    private void handleCheckoutResponse(String response) {
        try {
            // Turns HTML entities back into JSON text before parsing. "&quot;" becomes a
            // backslash-escaped quote (the Java literal yields the replacement \\\" , meaning a
            // literal backslash then a quote) and "&amp;" becomes "&". The JSONObject is kept for
            // the raw order_total read below.
            response = response.replaceAll("&quot;", "\\\\\"").replaceAll("&amp;", "&");
            final JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            Main_Checkout checkoutDetailsResponse = gson.fromJson(jsonObject.toString(), Main_Checkout.class);
            Shipping_address shipping_address = checkoutDetailsResponse.getCheckout_page().getShipping_address();
            // The server's address ids replace both the fields and the GlobalClass values, so
            // later requests send what the server returned.
            shippingAddressId = shipping_address.getId_shipping_address();
            globalClass.setShippingAddressId(shippingAddressId);
            Shipping_address billing_address = checkoutDetailsResponse.getCheckout_page().getBilling_address();
            billingAddressId = billing_address.getId_shipping_address();
            globalClass.setBillingAddressId(billingAddressId);
            addShippingAddressFragment(shipping_address);
            // When both ids match the box is checked. The listener's checked branch then finds the
            // ids equal and does not restart the activity.
            if (shippingAddressId.equalsIgnoreCase(billingAddressId)) {
                sameAsShippingCheckBox.setChecked(true);
            } else {
                sameAsShippingCheckBox.setChecked(false);
                replaceBillingAddressFragment(billing_address);
            }
            Products[] productsInfo = checkoutDetailsResponse.getCheckout_page().getProducts();
            int productCounter = 0;
            // Stays true only when the products array is empty. In that case the content and
            // progress bar are hidden and a "went wrong" toast is shown at the end.
            boolean showProgressBarState = true;

            for (productCounter = 0; productCounter < productsInfo.length; productCounter++) {
                Products productInfo = productsInfo[productCounter];
                addOrderSummaryFragment(productInfo);
                showProgressBarState = false;
            }

            // Per-products shipping "1" selects the per-product path. The server defaults are
            // stored first, so any product the user has not chosen for gets the server's default.
            if (checkoutDetailsResponse.getCheckout_page().getPer_products_shipping() != null && checkoutDetailsResponse.getCheckout_page().getPer_products_shipping().equalsIgnoreCase("1")) {
                storePpDefaultSelected(checkoutDetailsResponse.getCheckout_page().getPp_default_selected());
                addPerProductShippingFragment(checkoutDetailsResponse.getCheckout_page().getPer_products_shipping_methods(), checkoutDetailsResponse.getCheckout_page().getPp_shipping_message().trim());
                // The marker "pp_shipping" sends the continue listener down the per-product
                // branch.
                shippingAvailable = "pp_shipping";
                checkPerProductShippingAvailability(checkoutDetailsResponse.getCheckout_page().getPer_products_shipping_methods());
            } else {
                // On the order-wide path the shared map is emptied, so no per-product choices from
                // an earlier checkout are sent by buildPpShippingsJson.
                resetPpShippings();

                shippingAvailable = checkoutDetailsResponse.getCheckout_page().getShipping_available().trim();
                shippingMessage = checkoutDetailsResponse.getCheckout_page().getShipping_message().trim();
                addShippingMethodsFragment(checkoutDetailsResponse.getCheckout_page().getShipping_methods(), shippingMessage, shippingAvailable, checkoutDetailsResponse.getCheckout_page().getDefault_shipping());
                // "0" gives the button its disabled look. Any other value applies the themed
                // drawable.
                if (shippingAvailable.equalsIgnoreCase("0")) {
                    continueButton.setBackgroundResource(R.drawable.disable_button_shape);
                } else {
                    CommonMethods.applyViewDrawable(context, continueButton);
                }
            }

            // With delivery slots the picker is shown, and the continue button will then demand a
            // date and time. Without them the heading and picker are hidden and the continue
            // button skips that check.
            if (checkoutDetailsResponse.getDeliveryDatesTimes().length > 0) {
                hasDeliveryDates = true;
                setupDeliveryDatesView(checkoutDetailsResponse.getDeliveryDatesTimes());
            } else {
                hasDeliveryDates = false;
                TextView deliveryDateView = (TextView) findViewById(R.id.textViewDeliveryDate);
                View includeDeliveryDatesTimesLayout = findViewById(R.id.layoutDeliveryDatesTimes);
                deliveryDateView.setVisibility(View.GONE);
                includeDeliveryDatesTimesLayout.setVisibility(View.GONE);
            }

            Total[] attributes = checkoutDetailsResponse.getCheckout_page().getTotal();
            Vouchers[] discounts = checkoutDetailsResponse.getCheckout_page().getVouchers();
            showPaymentSummaryFragment(attributes, discounts);
            // getInt throws when order_total is not numeric; the catch below logs it, and the
            // empty-products check after it is skipped.
            if (jsonObject.getJSONObject("checkout_page").has("order_total")) {
                orderTotal = jsonObject.getJSONObject("checkout_page").getInt("order_total");
            }
            // Nothing in this method makes the scroll view visible; showContent does that. This
            // branch only hides the progress bar as well when no product was listed.
            if (showProgressBarState) {
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            CommonMethods.logCrash(this, e);
        }
    }

    /**
     * Validates the screen before moving on to payment. The branch depends on shippingAvailable:
     * the per-product marker, "1", or anything else, including the empty string before any reply.
     */
    private void setupContinueListener() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean shippingMethodSelected = true;


                if (shippingAvailable.equalsIgnoreCase("pp_shipping")) {
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    ShippingMethodsFragment2 fragment = (ShippingMethodsFragment2) fragmentManager.findFragmentByTag("fragmentPerProductShippingMethods");

                    // With no per-product fragment found, the order counts as shippable. Otherwise
                    // the fragment's own allShippingAvailable flag decides.
                    shippingMethodSelected = fragment == null || fragment.allShippingAvailable;


                    if (shippingMethodSelected) {
                        // The delivery check passes when there are no delivery slots, or when both
                        // a date id and a time have been picked.
                        if (!hasDeliveryDates || (!selectedDeliveryDateId.isEmpty() && !selectedDeliveryTime.isEmpty())) {

                            PaymentSummaryFragment paymentSummary = (PaymentSummaryFragment) fragmentManager.findFragmentByTag("PaymentSummary");
                            ArrayList<Total> attributesList = new ArrayList<Total>();
                            if (paymentSummary != null) {
                                attributesList = paymentSummary.totals;
                            }

                            Intent paymentMethodIntent = new Intent(ReviewCheckoutActivity.this, PaymentMethodsActivity.class);
                            Bundle bundle = new Bundle();
                            // Only the per-product branch sends the shipping choices as a JSON
                            // array string. The order-wide branch relies on the shipping method
                            // already sent through refreshTotals.
                            bundle.putString(AppConstants.SHIPPING_METHODS_KEY, buildPpShippingsJson());
                            bundle.putString(AppConstants.EXTRA_ORDER_TOTAL_PRICE, totalCost);
                            bundle.putString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID, shippingAddressId);
                            bundle.putString(AppConstants.CURRENCY_SYMBOL_KEY, currencySymbol);
                            bundle.putString(AppConstants.CURRENCY_CODE_KEY, currencyCode);
                            bundle.putString(AppConstants.EXTRA_ORDER_MESSAGE, commentEditText.getText().toString().trim());
                            bundle.putString("deliveryDateID", selectedDeliveryDateId);
                            bundle.putString("deliveryTimeValue", selectedDeliveryTime);
                            paymentMethodIntent.putExtras(bundle);
                            startActivity(paymentMethodIntent);
                        } else {
                            // Opens the date dialog through the click listener set in
                            // setupDeliveryDatesView, which exists because hasDeliveryDates is
                            // true here.
                            findViewById(R.id.layoutDeliveryDatesTimes).performClick();
                            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_select_dates), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        scrollView.scrollTo(0, shippingMethodsLayout.getTop());
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_shipping_methods_unavailable), Toast.LENGTH_SHORT).show();
                    }
                } else if (shippingAvailable.equalsIgnoreCase("1")) {
                    final FragmentManager fragmentManager = getSupportFragmentManager();
                    // shippingMethodSelected starts true. It only becomes a requirement when the
                    // fragment itself reports "1" and lists at least one method. Example: three
                    // listed methods with none checked leaves it false, so the screen scrolls to
                    // the methods and shows a toast.
                    ShippingMethodsFragment fragment = (ShippingMethodsFragment) fragmentManager.findFragmentByTag("fragmentShippingMethods");
                    if (fragment != null) {
                        if (fragment.shippingAvailable.equalsIgnoreCase("1") && fragment.shippingList.getCount() > 0) {
                            // With methods listed, one of them has to be selected
                            shippingMethodSelected = false;
                            for (int itemCount = 0; itemCount < fragment.shippingList.getCount(); itemCount++) {
                                ShippingMethodAdapterItem item = ((ShippingMethodAdapterItem) fragment.shippingList.getItemAtPosition(itemCount));
                                if (item.isChecked()) {
                                    shippingMethodSelected = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (shippingMethodSelected) {
                        if (!hasDeliveryDates || (!selectedDeliveryDateId.isEmpty() && !selectedDeliveryTime.isEmpty())) {
                            PaymentSummaryFragment paymentSummary = (PaymentSummaryFragment) fragmentManager.findFragmentByTag("PaymentSummary");
                            ArrayList<Total> attributesList = new ArrayList<Total>();
                            if (paymentSummary != null) {
                                attributesList = paymentSummary.totals;
                            }
                            Intent paymentMethodIntent = new Intent(ReviewCheckoutActivity.this, PaymentMethodsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID, shippingAddressId);
                            bundle.putString(AppConstants.EXTRA_ORDER_TOTAL_PRICE, totalCost);
                            bundle.putString(AppConstants.CURRENCY_SYMBOL_KEY, currencySymbol);
                            bundle.putString(AppConstants.CURRENCY_CODE_KEY, currencyCode);
                            bundle.putString(AppConstants.EXTRA_ORDER_MESSAGE, commentEditText.getText().toString().trim());
                            bundle.putString("deliveryDateID", selectedDeliveryDateId);
                            bundle.putString("deliveryTimeValue", selectedDeliveryTime);
                            paymentMethodIntent.putExtras(bundle);
                            startActivity(paymentMethodIntent);
                        } else {
                            findViewById(R.id.layoutDeliveryDatesTimes).performClick();
                            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_select_dates), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        scrollView.scrollTo(0, shippingMethodsLayout.getTop());
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_select_shipping_methods), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    scrollView.scrollTo(0, shippingMethodsLayout.getTop());
                    if (!shippingMessage.isEmpty()) {
                        Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_select_shipping_methods), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Handles the first checkout reply. responseReceived is set before parsing, so the home button
     * works even when parsing fails. A non-empty install_module shows a warning and stops;
     * otherwise the totals and currency are stored, and the status picks success, failure or a
     * generic error toast. A missing key makes getString throw, and the exception is logged.
     */
    private void handleReviewResponse(String response) {
        try {
            responseReceived = true;
            JSONObject jsonObject = new JSONObject(response);
            String warning = jsonObject.getString("install_module");
            if (!warning.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, warning.toString().trim());
            } else {
                totalCost = jsonObject.getString("total_cost");
                currencyCode = jsonObject.getString("currency_code");
                currencySymbol = jsonObject.getString("currency_symbol");
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // The same raw string is parsed again in full by handleCheckoutResponse.
                    handleCheckoutResponse(response.toString());
                } else if (status.equalsIgnoreCase("failure")) {
                    CommonMethods.showFailureDialog(this, context, message);
                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            CommonMethods.logCrash(this, e);
        }
    }

    /**
     * Swaps in a new empty map only when one already exists. A null map stays null, and
     * buildPpShippingsJson turns either case into "[]".
     */
    private void resetPpShippings() {
        HashMap<String, String> ppShippings = null;
        if (globalClass.getSelectedShippingMethods() != null) {
            ppShippings = new HashMap<String, String>();
            globalClass.setSelectedShippingMethods(ppShippings);
        }
    }

    /**
     * Handles the reply to refreshTotals. The loading dialog is hidden first, so every outcome,
     * including a parse error, removes it. It follows the same warning and status steps as the
     * first reply, but on success it only rebuilds the totals. The catch also hides the progress
     * bar.
     */
    private void handleTotalsResponse(String response) {
        try {
            hideLoadingDialog();
            JSONObject jsonObject = new JSONObject(response);
            String warning = jsonObject.getString("install_module");
            if (!warning.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, warning.toString().trim());
            } else {
                totalCost = jsonObject.getString("total_cost");
                currencyCode = jsonObject.getString("currency_code");
                currencySymbol = jsonObject.getString("currency_symbol");
                String state = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (state.equalsIgnoreCase("success")) {
                    updateTotals(response.toString());
                } else if (state.equalsIgnoreCase("failure")) {
                    CommonMethods.showFailureDialog(this, context, message);
                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            CommonMethods.logCrash(this, e);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the first checkout request from the GlobalClass values that onCreate set from the
     * extras. A blank billing id falls back to the shipping id. The per-product choices are always
     * sent, as "[]" when there are none. On error only the loading dialog is hidden.
     */
    private void loadCheckoutDetails() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id_shipping_address", globalClass.getShippingAddressId());

        if (!globalClass.getBillingAddressId().trim().isEmpty()) {
            params.put("id_billing_address", globalClass.getBillingAddressId());
        } else {
            params.put("id_billing_address", globalClass.getShippingAddressId());

        }

        params.put("session_data", globalClass.getSessionData());

        params.put("pp_shippings", buildPpShippingsJson());


        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext())
                .setURL(AppConstants.API_CHECKOUT).setMessage("ReviewCheckoutActivity.java - showReviewCheckoutDetails - Review Checkout Page")
                .setHeaderParams(null).setParams(params).setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handleReviewResponse(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideLoadingDialog();
                    }
                });

        VolleySingleton.getInstance(context).sendRequest(networkModel);
    }

    /**
     * Serialises the shared map as a JSON array of {product_id, shipping_id} objects. Example:
     * {"12":"3"} gives [{"product_id":"12","shipping_id":"3"}]. A null map gives "[]". The array
     * follows HashMap iteration order, which has no fixed order.
     */
    private String buildPpShippingsJson() {
        HashMap<String, String> ppShippings = globalClass.getSelectedShippingMethods();
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArrayEmpty = new JSONArray();

        if (ppShippings == null || ppShippings.size() < 0) {
            return jsonArrayEmpty.toString();
        } else {
            for (Map.Entry<String, String> entry : ppShippings.entrySet()) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("product_id", entry.getKey());
                    jsonObject.put("shipping_id", entry.getValue());
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    // A failed put abandons the entries built so far and returns an empty array.
                    return jsonArrayEmpty.toString();
                }
            }
            return jsonArray.toString();
        }
    }

    /**
     * Keeps the billing address in step with the checkbox. Checking it restarts the review with
     * billing equal to shipping; unchecking it opens the address picker in billing mode.
     */
    private void setupSameAsShippingListener() {
        sameAsShippingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Restarts only when the ids differ. The current intent is reused with the
                // shipping id as the billing extra, so the new onCreate stores it in GlobalClass
                // and reloads the checkout. finish() runs first so the old screen does not stay in
                // the back stack.
                if (checked) {
                    if (!globalClass.getBillingAddressId().equalsIgnoreCase(globalClass.getShippingAddressId())) {
                        Intent intent = getIntent();
                        intent.putExtra(AppConstants.EXTRA_BILLING_ADDRESS_ID, globalClass.getShippingAddressId());
                        finish();
                        startActivity(intent);
                    }
                } else {
                    // Opens the address screen with SHIPPING_TYPE_BILLING set to "billing". This
                    // activity stays open underneath.
                    Intent shippingAddressIntent = new Intent(context, ShippingAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.SHIPPING_TYPE_BILLING, "billing");
                    shippingAddressIntent.putExtras(bundle);
                    startActivity(shippingAddressIntent);
                }
            }
        });
    }

    /**
     * Reveals the review content and hides the progress bar. handleCheckoutResponse leaves the
     * scroll view hidden, so this is the step that makes it visible.
     */
    public void showContent() {
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Uses the same entity unescaping and Gson parse as handleCheckoutResponse, but rebuilds only
     * the payment summary and orderTotal. It then scrolls to the summary so the new figures are in
     * view.
     */
    public void updateTotals(String response) {
        try {
            response = response.replaceAll("&quot;", "\\\\\"").replaceAll("&amp;", "&");
            final JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            Main_Checkout checkoutDetailsResponse = gson.fromJson(jsonObject.toString(), Main_Checkout.class);
            Total[] attributes = checkoutDetailsResponse.getCheckout_page().getTotal();
            Vouchers[] discounts = checkoutDetailsResponse.getCheckout_page().getVouchers();
            showPaymentSummaryFragment(attributes, discounts);
            if (jsonObject.getJSONObject("checkout_page").has("order_total")) {
                orderTotal = jsonObject.getJSONObject("checkout_page").getInt("order_total");
            }
            scrollView.scrollTo(0, paymentSummaryLayout.getTop());
        } catch (Exception e) {
            CommonMethods.logCrash(this, e);
        }
    }

    /**
     * Builds a new indeterminate dialog on every call and overwrites the field, so
     * hideLoadingDialog can reach only the latest one. The preferred font path, with its "fonts/"
     * prefix removed, is used for both the title and the content typeface.
     */
    public void showLoadingDialog() {
        loadingDialog = new MaterialDialog.Builder(this).typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", "")).title(CommonMethods.getLocalizedString(context, R.string.app_text_wait)).content(CommonMethods.getLocalizedString(context, R.string.app_text_loading)).progress(true, 0).build();
        loadingDialog.show();
    }

    /**
     * Re-posts the checkout with the currently chosen shipping method to get new totals, and hands
     * the reply to handleTotalsResponse. The shipping id comes from this activity's field, the
     * billing id from GlobalClass with a fallback to the shipping id.
     */
    public void refreshTotals(String shippingMethodType) {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id_shipping_address", shippingAddressId);
        if (!globalClass.getBillingAddressId().trim().isEmpty()) {
            params.put("id_billing_address", globalClass.getBillingAddressId());
        } else {
            params.put("id_billing_address", globalClass.getShippingAddressId());
        }
        params.put("shipping_method", globalClass.getShippingMethod());
        params.put("session_data", globalClass.getSessionData());
        // The per-product choices are added only for the type "pp_shipping_method", compared
        // without regard to case; any other type sends just the shipping method.
        if (!shippingMethodType.isEmpty() && shippingMethodType.equalsIgnoreCase("pp_shipping_method")) {
            params.put("pp_shippings", buildPpShippingsJson());
        }

        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext())
                .setURL(AppConstants.API_SET_SHIPPING_METHOD).setMessage("ReviewCheckoutActivity.java - showTotalDetails - Show Total Amount for Checkout Details")
                .setHeaderParams(null).setParams(params).setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handleTotalsResponse(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideLoadingDialog();
                    }
                });

        VolleySingleton.getInstance(context).sendRequest(networkModel);
    }

    public void hideLoadingDialog() {
        // The dialog is dismissed, and the null and showing checks make repeated calls
        // harmless.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Clears the checkout state in GlobalClass before the normal back handling closes the screen.
     */
    public void onBackPressed() {
        globalClass.setCheckoutState("");
        super.onBackPressed();
    }

    /**
     * Sets the locale and theme colours, applies any address ids from the extras, then either
     * sends the user to the no-internet screen or binds the views, hides the content behind a
     * progress bar, starts the checkout request and attaches the two listeners.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.removeRestoredFragments(this);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_review_checkout);
        context = getApplicationContext();
        // The context must be assigned first, because GlobalClass is the application context cast
        // to its own type.
        globalClass = (GlobalClass) context;
        ActionBar actionbar = getActionBar();
        CommonMethods.setupActionBarTitleWithFallback(actionbar, this, CommonMethods.getLocalizedString(context, R.string.app_text_review_your_order));
        CommonMethods.applyActionBarColor(context, actionbar);
        // The stored colour is prefixed with "#" and parsed; a malformed value makes parseColor
        // throw an IllegalArgumentException.
        findViewById(R.id.review_checkout_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        checkoutUrl = AppPreferences.getViewStoreUrl(context) + AppConstants.API_CHECKOUT + CommonMethods.getAppTitle(context);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extras override any ids already in GlobalClass, and loadCheckoutDetails reads
            // them from there.
            if (extras.containsKey(AppConstants.EXTRA_SHIPPING_ADDRESS_ID)) {
                shippingAddressId = extras.getString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID);
                globalClass.setShippingAddressId(shippingAddressId);
            }

            if (extras.containsKey(AppConstants.EXTRA_BILLING_ADDRESS_ID)) {
                billingAddressId = extras.getString(AppConstants.EXTRA_BILLING_ADDRESS_ID);
                globalClass.setBillingAddressId(billingAddressId);
            }
        }

        // Without a network none of the views are bound and no listeners are attached, so the
        // later handlers are never set up.
        if (!CommonMethods.isNetworkAvailable(context)) {
            CommonMethods.startNoInternetActivity(ReviewCheckoutActivity.this);
        } else {
            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);

            scrollView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

            sameAsShippingCheckBox = (CheckBox) findViewById(R.id.checkBoxBillingAddressSameAsShippingAddress);
            shippingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutShippingAddressFragment);
            orderSummaryLayout = (LinearLayout) findViewById(R.id.linearLayoutOrderSummaryFragment);
            paymentSummaryLayout = (LinearLayout) findViewById(R.id.linearLayoutPaymentSummaryFragment);
            shippingMethodsLayout = (LinearLayout) findViewById(R.id.linearLayoutShippingMethodsFragment);
            billingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutBillingAddressFragment);

            shippingDetailsView = (TextView) findViewById(R.id.textViewShippingDetails);
            billingDetailsView = (TextView) findViewById(R.id.textViewBillingDetails);
            orderSummaryView = (TextView) findViewById(R.id.textViewOrderSummary);
            paymentSummaryView = (TextView) findViewById(R.id.textViewPaymentSummary);
            shippingMethodsView = (TextView) findViewById(R.id.textViewShippingMethods);
            orderCommentView = (TextView) findViewById(R.id.textViewOrderComment);

            continueButton = (Button) findViewById(R.id.buttonContinueToCheckOut);

            commentEditText = (EditText) findViewById(R.id.editTextOrderComment);

            billingDetailsView = (TextView) findViewById(R.id.textViewBillingDetails);

            CommonMethods.animateView(continueButton);
            CommonMethods.applyViewDrawable(context, continueButton);
            continueButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(context)));

            CommonMethods.resetTextViewStyle(context, shippingDetailsView);
            CommonMethods.resetTextViewStyle(context, billingDetailsView);
            CommonMethods.resetTextViewStyle(context, orderSummaryView);
            CommonMethods.resetTextViewStyle(context, paymentSummaryView);
            CommonMethods.resetTextViewStyle(context, shippingMethodsView);
            CommonMethods.resetTextViewStyle(context, orderCommentView);

            continueButton.setText(CommonMethods.getLocalizedString(context, R.string.app_text_proceed));
            shippingDetailsView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_history));
            billingDetailsView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_billing_details));
            sameAsShippingCheckBox.setText(CommonMethods.getLocalizedString(context, R.string.app_text_same_as_shipping_details));
            orderSummaryView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_summary));
            paymentSummaryView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_payment_summary));
            shippingMethodsView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_shipping_methods));
            orderCommentView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_comment));
            commentEditText.setHint(CommonMethods.getLocalizedString(context, R.string.app_text_enter_your_comment));

            // The content stays hidden and the progress bar shows until showContent is called or
            // handleCheckoutResponse hides both.
            scrollView.setVisibility(View.GONE);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            loadCheckoutDetails();

            setupContinueListener();
            setupSameAsShippingListener();
        }
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The home button closes the screen and clears the checkout state only after the first reply
     * has arrived. Before that the call falls through to the default handling.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (responseReceived) {
            if (id == android.R.id.home) {
                globalClass.setCheckoutState("");
                this.finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reapplies the saved locale each time the screen returns to the foreground, for example after
     * the billing address screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
