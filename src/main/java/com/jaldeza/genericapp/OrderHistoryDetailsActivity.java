/*
 * Loads one past order by its id from a network API and fills a scrolling screen with fragments
 * and text for that order. onCreate reads the order id from the intent and checks the network;
 * when offline it opens the no-internet screen and binds no views. Otherwise it binds and
 * localizes the views, hides the content, and calls fetchOrderDetails. The request's success
 * callback goes to onOrderDetailsResponse, which checks the response's status fields and on
 * success hands the same string to parseOrderDetails. parseOrderDetails builds the heading,
 * address, product and payment fragments and shows or hides the optional sections. Every callback
 * relies on the views bound in onCreate's online branch.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.customs.StatusHistoryAdapter;
import com.jaldeza.genericapp.fragments.CartItemFragment;
import com.jaldeza.genericapp.fragments.OrderHeadingFragment;
import com.jaldeza.genericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.genericapp.fragments.ShippingAddressFragment;
import com.jaldeza.genericapp.fragments.ShippingMethodsFragment;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.models.order_history_details.Main_Order_Details;
import com.jaldeza.genericapp.models.order_history_details.Status_history;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class to Display the order history details of a past orders
 */
public class OrderHistoryDetailsActivity extends FragmentActivity {


    private Context appContext;
    GlobalClass globalApp;
    /**
     * Stays "" when the intent carries no order id extra; that empty value is then put into the
     * request parameters unchanged.
     */
    String orderId = "";
    ScrollView productScrollView;
    ProgressBar progressBar;
    /**
     * Bound only in the online branch of onCreate; the section titles get their text there, and
     * the value fields get theirs in parseOrderDetails.
     */
    TextView shippingDetailsText, billingDetailsTitle,orderSummaryTitle, paymentSummaryTitle,shippingMethodTitle, orderDetailsTitle,
            shippingMethodText,paymentMethodText,paymentMethodTitle,giftWrappingTitle,giftWrappingMessage,statusHistoryTitle,orderCommentTitle
    ,orderCommentText,giftWrappingText;

    /**
     * Only the ids of these layouts are used, as the container ids for the fragment transactions.
     */
    LinearLayout shippingAddressContainer,orderSummaryContainer,paymentSummaryContainer,orderDetailsContainer,
            giftWrappingContainer,billingAddressContainer;
    /**
     * Cards for the optional sections, hidden by parseOrderDetails when the order has no gift
     * wrapping, no status history or no comment.
     */
    CardView giftWrappingCard,statusHistoryCard,orderCommentCard;
    ListView statusHistoryList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Applies the stored language code before setContentView, so the layout is inflated after
         // the locale call.
         CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_order_history_details);
        appContext = getApplicationContext();
        globalApp = (GlobalClass) appContext;
        android.app.ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleWithFallback(actionBar, OrderHistoryDetailsActivity.this, CommonMethods.
                getLocalizedString(appContext, R.string.app_text_order_details));
        CommonMethods.applyActionBarColor(appContext, actionBar);

        // getExtras() returns null for an intent without extras, so both the null check and the
        // key check leave orderId at its default.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(AppConstants.EXTRA_ORDER_ID))
                orderId = extras.getString(AppConstants.EXTRA_ORDER_ID);

        }

        // In the offline branch no view is bound and no request is sent, so every view field stays
        // null.
        if (!CommonMethods.isNetworkAvailable(appContext)) {
            CommonMethods.startNoInternetActivity(OrderHistoryDetailsActivity.this);
        } else {
            giftWrappingCard = (CardView)findViewById(R.id.cardViewGiftWrapping);
            statusHistoryCard = (CardView)findViewById(R.id.cardViewStatusHistory);
            orderCommentCard = (CardView)findViewById(R.id.cardViewOrderComment);
            productScrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            // The stored preference is used without a leading '#', which is prepended here; a
            // stored "FFFFFF" becomes "#FFFFFF" for Color.parseColor.
            productScrollView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));
            shippingAddressContainer= (LinearLayout)findViewById(R.id.linearLayoutShippingAddressFragment);
            billingAddressContainer= (LinearLayout)findViewById(R.id.linearLayoutBillingAddressFragment);
            orderSummaryContainer= (LinearLayout)findViewById(R.id.linearLayoutOrderSummaryFragment);
            paymentSummaryContainer= (LinearLayout)findViewById(R.id.linearLayoutPaymentSummaryFragment);
            orderDetailsContainer= (LinearLayout)findViewById(R.id.linearLayoutOrderDetailsFragment);
            giftWrappingContainer= (LinearLayout)findViewById(R.id.linearLayoutGiftWrappingMessage);
            shippingMethodText = (TextView) findViewById(R.id.textViewShippingMethod);
            paymentMethodText = (TextView) findViewById(R.id.textViewPaymentMethod);
            orderDetailsTitle = (TextView) findViewById(R.id.textViewOrderDetails);
            shippingDetailsText = (TextView) findViewById(R.id.textViewShippingDetails);
            billingDetailsTitle= (TextView) findViewById(R.id.textViewBillingDetails);
            orderSummaryTitle = (TextView) findViewById(R.id.textViewOrderSummary);
            paymentSummaryTitle = (TextView) findViewById(R.id.textViewPaymentSummary);
            shippingMethodTitle = (TextView) findViewById(R.id.textViewShippingMethodTitle);
            paymentMethodTitle= (TextView) findViewById(R.id.textViewPaymentMethodTitle);
            giftWrappingMessage= (TextView) findViewById(R.id.textViewGiftWrappingMessage);
            giftWrappingTitle= (TextView) findViewById(R.id.textViewGiftWrappingTitle);
            statusHistoryTitle= (TextView) findViewById(R.id.textViewStatusHistoryTitle);
            orderCommentTitle= (TextView) findViewById(R.id.textViewOrderCommentTitle);
            orderCommentText= (TextView) findViewById(R.id.textViewOrderComment);
            giftWrappingText= (TextView) findViewById(R.id.textViewGiftWrappingText);
            statusHistoryList= (ListView) findViewById(R.id.listViewStatusHistory);


            //Set App font
            CommonMethods.resetTextViewStyle(appContext,orderDetailsTitle);
            // Only the titles are styled here; the method, gift message and payment texts are
            // styled after parseOrderDetails sets their values.
            CommonMethods.resetTextViewStyle(appContext,shippingDetailsText);
            CommonMethods.resetTextViewStyle(appContext,billingDetailsTitle);
            CommonMethods.resetTextViewStyle(appContext,orderSummaryTitle);
            CommonMethods.resetTextViewStyle(appContext,paymentSummaryTitle);
            CommonMethods.resetTextViewStyle(appContext,shippingMethodTitle);
            CommonMethods.resetTextViewStyle(appContext,paymentMethodTitle);
            CommonMethods.resetTextViewStyle(appContext,giftWrappingTitle);
            CommonMethods.resetTextViewStyle(appContext,orderCommentTitle);

            //Set the different text
            orderDetailsTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_order_details));
            shippingDetailsText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_shipping_address));
            orderSummaryTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_order_summary));
            paymentSummaryTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_payment_summary));
            shippingMethodTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_shipping_method));
            paymentMethodTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_payment_method));
            giftWrappingTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_gift_wrapping));
            orderCommentTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_comment));
            statusHistoryTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_status_history));
            billingDetailsTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_billing_address));
            giftWrappingText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_requested_gift_order));

            // Content stays hidden while the request runs; onOrderDetailsResponse shows it, and
            // onError keeps it hidden.
            productScrollView.setVisibility(View.GONE);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // Runs before fetchOrderDetails, so it acts before the response adds this load's
            // fragments to the containers.
            CommonMethods.removeRestoredFragments(this);
            fetchOrderDetails();
        }
    }

    /**
     * Sends the order id with a fixed "registered" user type and routes the reply to onError or
     * onOrderDetailsResponse.
     */
    private void fetchOrderDetails() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("user_type", "registered");
        parameters.put("order_id", orderId);

        // Send network request to fetch the order details
        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(OrderHistoryDetailsActivity.this).setContext(getApplicationContext())
                .setURL(AppConstants.API_GET_ORDER_DETAILS)
                .setMessage("OrderHistoryDetailsActivity.java - showOrderDetails - Fetch the history of the order")
                .setHeaderParams(null).setParams(parameters)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    // Hides both the content and the progress bar without a message, so a network
                    // error leaves an empty screen.
                    @Override
                    public void onError(VolleyError error) {
                        productScrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(String answer) {
                        // The raw response string is passed on; all parsing and error handling
                        // happen in onOrderDetailsResponse.
                        onOrderDetailsResponse(answer);
                    }
                });

        // The request is handed to the shared Volley instance, so this method returns before
        // either callback runs.
        VolleySingleton.getInstance(appContext).sendRequest(networkModel); // Make Network call
    }



    /**
     * Method to add needed product information fragment to the view dynamically
     */
    private void addProductFragment(Products productsHashMap) {
        // Create new fragment and transaction
        FragmentManager fm = getSupportFragmentManager();
        // Called once per product; every CartItemFragment goes into the same container with the
        // same "OrderSummary" tag, so the tag does not identify a single product.
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment newFragment = new CartItemFragment();
        Bundle data = new Bundle();//Use bundle to pass data
        // The fully qualified class name of this activity is passed as a string argument for the
        // fragment's click handling.
        data.putString("activityNameForClickEvent", "com.jaldeza.genericapp.OrderHistoryDetailsActivity");
        data.putString("fragmentActivity", "Review Checkout");
        data.putSerializable("productInfo", productsHashMap);
        newFragment.setArguments(data);
        transaction.add(orderSummaryContainer.getId(), newFragment, "OrderSummary");

        // Each fragment gets its own transaction; commit() schedules it, so the fragment is
        // attached after this method returns.
        transaction.commit();
    }
    /**
     * Adds one OrderHeadingFragment with the order's history object as its "orderDetails"
     * argument.
     */
    private void addOrderHeadingFragment(Order_history order_history) {
        // Create new fragment and transaction
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment newFragment = new OrderHeadingFragment();
        Bundle data = new Bundle();
        data.putString("fragmentActivity", "order history");
        data.putSerializable("orderDetails",order_history);
        newFragment.setArguments(data);
        transaction.add(orderDetailsContainer.getId(), newFragment, "orderHeadingfragment");

        transaction.commit();

    }
    /**
     * The billing address reuses ShippingAddressFragment with the same "shippingAddress" argument
     * key; only the container and the tag tell the two apart.
     */
    private void addShippingAddressFragment(Shipping_address shippingAddress) {
        // Create new fragment and transaction
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment newFragment = new ShippingAddressFragment();
        Bundle data = new Bundle();
        data.putString("fragmentActivity", "Order History");
        data.putSerializable("shippingAddress", shippingAddress);
        newFragment.setArguments(data);
        transaction.add(shippingAddressContainer.getId(),newFragment,"ShippingAddress");
        transaction.commit();

    }

    private void parseOrderDetails(String jsonString) {
        try {
            // Rewrites "&quot;" to an escaped double quote, so a quote-escaped value in the
            // response keeps its quotes and still parses as JSON.
            jsonString = jsonString.replaceAll("&quot;", "\\\\\"");
            // Runs after the "&quot;" pass, so an encoded ampersand is decoded only once;
            // "&amp;quot;" becomes "&quot;" and is left as is.
            jsonString = jsonString.replaceAll("&amp;", "&");
            // Parsing into a JSONObject first sends malformed text to the outer JSONException
            // catch; Gson then reads the re-serialized object.
            JSONObject jsonObject = new JSONObject(jsonString);
            // Any runtime exception here, for example from a missing nested object, is reported
            // and stops the filling at that step; fragments already committed stay on screen.
            try {
                Gson gson = new Gson();
                Main_Order_Details order_details = gson.fromJson(jsonObject.toString(), Main_Order_Details.class);
                addOrderHeadingFragment(order_details.getOrder_details().getOrder_history());
               addShippingAddressFragment(order_details.getOrder_details().getShipping_address());
                // The billing section is optional and its title is shown or hidden explicitly,
                // while the shipping address fragment above is added without a check.
                if(order_details.getOrder_details().getBilling_address() != null){
                    billingDetailsTitle.setVisibility(View.VISIBLE);
                    addBillingAddressFragment(order_details.getOrder_details().getBilling_address());
                }else {
                    billingDetailsTitle.setVisibility(View.GONE);
                }
                Products[] productsHashMaps = order_details.getOrder_details().getProducts();
                // The order of the products array sets the order of the product fragments in the
                // container.
                for (Products productsHashMap : productsHashMaps) {

                    addProductFragment(productsHashMap);
                }

                //Add shipping method to the layout
                shippingMethodText.setText(order_details.getOrder_details().getShipping_method().getName());
                CommonMethods.resetTextViewStyle(appContext,shippingMethodText);
                //add payment method to the layout
                paymentMethodText.setText(order_details.getOrder_details().getPayment_method().getName());
                CommonMethods.resetTextViewStyle(appContext,paymentMethodText);
                // Totals and vouchers go to a single payment summary fragment.
                addPaymentSummaryFragment(order_details.getOrder_details().getTotal(), order_details.getOrder_details().getVouchers());

                // The section shows only when both flags equal "1", ignoring case; for example
                // available "1" with applied "0" hides both the title and the card.
                if (order_details.getOrder_details().getGift_wrapping().getAvailable().equalsIgnoreCase("1") &&
                        order_details.getOrder_details().getGift_wrapping().getApplied().equalsIgnoreCase("1")) {
                    //Set the gift wrapping message if entered
                    if (!order_details.getOrder_details().getGift_wrapping().getMessage().trim().isEmpty()) {
                        giftWrappingMessage.setText(order_details.getOrder_details().getGift_wrapping().getMessage().trim());
                        CommonMethods.resetTextViewStyle(appContext,giftWrappingMessage);
                    } else {
                        //Gift message is not entered, so don't show Gift message field
                        giftWrappingContainer.setVisibility(View.GONE);
                    }
                } else {
                    //Gift wrapping is not applied, so don't show the section
                    giftWrappingTitle.setVisibility(View.GONE);
                    giftWrappingCard.setVisibility(View.GONE);
                }

                //Show order status history
                if (order_details.getOrder_details().getStatus_history().length>0) {
               // The array is copied into a list because the adapter is built from a List.
               List<Status_history> status_historyList = new ArrayList<>();
                    Status_history[] status_histories = order_details.getOrder_details().getStatus_history();
                    for (Status_history status_history:status_histories){
                        status_historyList.add(status_history);
                    }
                    StatusHistoryAdapter statusHistoryAdapter = new StatusHistoryAdapter(appContext,R.layout.list_status_history_row,status_historyList);
                    statusHistoryList.setAdapter(statusHistoryAdapter);
                    // Called after setAdapter, so the static helper works on the rows just
                    // supplied.
                    ShippingMethodsFragment.setListViewHeightToContent(statusHistoryList);
                }else {
                    //Order status history is empty,so don't show that section
                    statusHistoryTitle.setVisibility(View.GONE);
                    statusHistoryCard.setVisibility(View.GONE);
                }
                //Show order comment
                if (!order_details.getOrder_details().getOrder_comment().trim().isEmpty()) {
                    orderCommentText.setText(order_details.getOrder_details().getOrder_comment().trim());
                    orderCommentTitle.setVisibility(View.VISIBLE);
                    orderCommentCard.setVisibility(View.VISIBLE);
                }else {
                    //Order comment is empty,so don't show that section
                    orderCommentTitle.setVisibility(View.GONE);
                    orderCommentCard.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonMethods.reportException(OrderHistoryDetailsActivity.this, e);
            }
        } catch (JSONException e) {
            // Reached only when the cleaned string is not valid JSON; Gson and view errors are
            // caught by the inner block.
            CommonMethods.reportException(OrderHistoryDetailsActivity.this, e);
        }
    }

    /**
     * Uses replace rather than add, so any fragment already in the payment container is removed
     * first.
     */
    private void addPaymentSummaryFragment(Total[] totals, Vouchers[] vouchers) {
        // Create new fragment and transaction
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ArrayList<Total> totalHashMaps = new ArrayList<>();

        // Totals are copied into an ArrayList, which is Serializable, for putSerializable; the
        // vouchers array is passed directly, since Java arrays are Serializable too.
        for (Total total:totals){
            totalHashMaps.add(total);
        }

        Fragment newFragment = new PaymentSummaryFragment();
        Bundle data = new Bundle();//Use bundle to pass data
        data.putString("activityNameForClickEvent", "com.jaldeza.genericapp.OrderHistoryDetailsActivity");
        data.putSerializable("attributesHashMap", totalHashMaps);
        data.putSerializable("discountsHashMap", vouchers);
        newFragment.setArguments(data);

        transaction.replace(paymentSummaryContainer.getId(), newFragment, "PaymentSummary");
        transaction.commit();
    }
    /**
     * Mirrors addShippingAddressFragment, with the billing container and the "BillingAddress" tag.
     */
    private void addBillingAddressFragment(Shipping_address billingAddress) {
        // Create new fragment and transaction
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment newFragment = new ShippingAddressFragment();
        Bundle data = new Bundle();
        data.putString("fragmentActivity", "Order History");
        data.putSerializable("shippingAddress", billingAddress);
        newFragment.setArguments(data);
        transaction.add(billingAddressContainer.getId(),newFragment,"BillingAddress");
        transaction.commit();

    }
    /**
     * Checks "install_module" first; a non-empty value opens a warning dialog and returns without
     * showing the content or hiding the progress bar. Otherwise the "success", "failure" and other
     * status cases all end by showing the content and hiding the progress bar.
     */
    private void onOrderDetailsResponse(String answer) {
        try {
            JSONObject jsonObject = new JSONObject(answer);
            // getString throws when a key is missing; the outer catch reports it and the progress
            // bar stays visible.
            String installModule = jsonObject.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(OrderHistoryDetailsActivity.this, installModule.toString().trim());
            } else {
                String status = jsonObject.getString("status");
                // The message is read before the status is compared, so a response without
                // "message" fails even when the status is "success".
                String msg = jsonObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // Passes the original string, not jsonObject, so parseOrderDetails does its
                    // own entity cleanup before parsing again.
                    parseOrderDetails(answer.toString());
                } else if (status.equalsIgnoreCase("failure")) {
                    // For "failure" the server's own message is shown; any other status shows the
                    // generic localized error text.
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext,
                            CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs after parseOrderDetails has committed its fragments, whether or not parsing
                // succeeded.
                productScrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonMethods.reportException(OrderHistoryDetailsActivity.this, e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {

            // The action bar's home item closes this screen with finish().
            case android.R.id.home:
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);

        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored language on every resume, not only at creation.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
