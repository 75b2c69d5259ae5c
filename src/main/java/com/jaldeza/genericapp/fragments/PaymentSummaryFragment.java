/*
 * Builds the cart totals block at runtime: rows for applied vouchers come first, then one row per
 * order total, and each row is a two-column horizontal LinearLayout added to itemsLayout.
 * Everything it shows comes from the fragment arguments read in onCreateView. The host activity's
 * name, also taken from those arguments, decides extra behaviour: under ReviewCheckoutActivity the
 * fragment reveals that activity's content after rendering, and under ShoppingBagActivity each
 * voucher row gets a remove icon. Tapping that icon posts a remove_voucher request through
 * VolleySingleton. handleCartResponse then hands the returned cart back to ShoppingBagActivity to
 * render again, and the progress indicator is shown before the request and hidden on either
 * callback.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.ReviewCheckoutActivity;
import com.jaldeza.genericapp.ShoppingBagActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentSummaryFragment extends Fragment {
    /**
     * Replaced in onCreateView by the list stored under the attributesHashMap argument; each Total
     * becomes one name and value row.
     */
    public ArrayList<Total> totals = new ArrayList<Total>();

    /**
     * Holds the host activity this instance attached to; all views and Toasts built at runtime use
     * it as their context.
     */
    private FragmentActivity activity;
    /**
     * Class name of the host activity, compared against the fully qualified names of
     * ReviewCheckoutActivity and ShoppingBagActivity.
     */
    String activityName = "";
    Vouchers[] discounts;
    /**
     * Application object; removeVoucher reads the store name from it for the session_data
     * parameter.
     */
    private GlobalClass globalClass;
    LinearLayout itemsLayout;

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        // Requires the application context to be a GlobalClass, otherwise this cast fails while
        // attaching.
        globalClass = (GlobalClass) getActivity().getApplicationContext();
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_total_amount, container, false);

        activity.getSupportFragmentManager();

        // All three arguments are read before populateTotals runs, because it needs totals and
        // discounts to be set.
        activityName = getArguments().getString("activityNameForClickEvent");

        totals = (ArrayList) getArguments().getSerializable("attributesHashMap");

        // A Vouchers array; addVoucherViews reads its length, and an empty array adds no voucher
        // rows.
        discounts = (Vouchers[]) getArguments().getSerializable("discountsHashMap");

        itemsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutCartAmountItems);

        populateTotals();

        // ReviewCheckoutActivity's content is shown only once the totals exist; the cast relies on
        // the stored name matching that activity.
        if (activityName != null) {
            if (activityName.equalsIgnoreCase("com.jaldeza.genericapp.ReviewCheckoutActivity")) {
                ((ReviewCheckoutActivity) getActivity()).showContent();
            }
        }
        return view;
    }

    /**
     * Populate totals.
     */
    public void populateTotals() {

        //Layout Params For Column 1 aka Name
        LinearLayout.LayoutParams col1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both columns have zero width and share the row by weight, so the name takes two thirds
        // and the value one third; in a 900 px row that is 600 and 300.
        col1.weight = 2;

        //Layout Params For Column 2 aka Value
        LinearLayout.LayoutParams col2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        col2.weight = 1;
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        final int textPadding = (int) (5 * scale + 0.5f);
        final int border = (int) (5 * scale + 0.5f);

        // Add Vouchers if any
        addVoucherViews(discounts);

        for (Total tempOrderTotal : totals) {
            //Row
            LinearLayout row = new LinearLayout(activity);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.weight = 3;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(rowParams);
            //Name TextView
            TextView tempOrderTotalNameView = new TextView(activity);
            tempOrderTotalNameView.setGravity(Gravity.RIGHT);
            tempOrderTotalNameView.setPadding(textPadding, textPadding, textPadding, textPadding);
            tempOrderTotalNameView.setLayoutParams(col1);
            tempOrderTotalNameView.setText(tempOrderTotal.getName());
            tempOrderTotalNameView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
            CommonMethods.resetTextViewStyle(activity, tempOrderTotalNameView);
            //Price TextView
            TextView tempOrderTotalPriceView = new TextView(activity);
            tempOrderTotalPriceView.setGravity(Gravity.RIGHT);
            tempOrderTotalPriceView.setPadding(textPadding, textPadding, textPadding, textPadding);
            tempOrderTotalPriceView.setLayoutParams(col2);
            tempOrderTotalPriceView.setText(tempOrderTotal.getValue());
            // A row whose name matches either localized total label, compared without regard to
            // case, gets its value drawn in dark green to set it apart from the other totals.
            if (tempOrderTotal.getName().toLowerCase().equalsIgnoreCase(CommonMethods.getLocalizedString(activity, R.string.app_text_total_price)) ||
                    tempOrderTotal.getName().toLowerCase().equalsIgnoreCase(CommonMethods.getLocalizedString(activity, R.string.app_text_text_totals))) {
                tempOrderTotalPriceView.setTextColor(ContextCompat.getColor(activity, R.color.dark_green));
            }
            CommonMethods.resetTextViewStyle(activity, tempOrderTotalPriceView);
            //Add Column Views to Row
            row.addView(tempOrderTotalNameView);
            row.addView(tempOrderTotalPriceView);
            // Add this row to ItemsLayout
            itemsLayout.addView(row);
        }
    }

    /**
     * Adds voucher views.
     * @param discounts the discounts
     */
    private void addVoucherViews(Vouchers[] discounts) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        final int textPadding = (int) (5 * scale + 0.5f);
        final int param2_3 = (int) (5 * scale + 0.5f);
        //Layout Params For Column 1 aka Name
        LinearLayout.LayoutParams col1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        col1.weight = 2;
        //Layout Params For Column 2 aka Value
        LinearLayout.LayoutParams col2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        col2.weight = 1;
        // An empty array adds nothing; otherwise each voucher gets its own row.
        if (discounts.length > 0) {
            for (final Vouchers vouchers : discounts) {
                //Row
                LinearLayout row = new LinearLayout(activity);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.weight = 3;
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(rowParams);
                // Name LinearLayout Container
                LinearLayout orderTotalNameContainer = new LinearLayout(activity);
                LinearLayout.LayoutParams orderTotalNameContainerParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The col1 params object is shared by every name container, so setting gravity and
                // margins here applies to all voucher rows alike.
                col1.gravity = Gravity.RIGHT;
                col1.setMargins(0, 5, 0, 0);
                orderTotalNameContainer.setOrientation(LinearLayout.HORIZONTAL);
                orderTotalNameContainer.setLayoutParams(col1);
                orderTotalNameContainer.setGravity(Gravity.RIGHT);
                //Name TextView
                TextView orderTotalNameView = new TextView(activity);
                orderTotalNameView.setGravity(Gravity.RIGHT);
                orderTotalNameView.setPadding(textPadding, textPadding, textPadding, textPadding);
                orderTotalNameView.setText(vouchers.getName());
                orderTotalNameView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                CommonMethods.resetTextViewStyle(activity, orderTotalNameView);
                orderTotalNameContainer.addView(orderTotalNameView);
                // The remove icon is only added when hosted by ShoppingBagActivity, which is what
                // makes the ShoppingBagActivity casts in removeVoucher and handleCartResponse
                // hold.
                if (activityName != null && activityName.equalsIgnoreCase("com.jaldeza.genericapp.ShoppingBagActivity")) {
                    ImageView imageViewRemove = new ImageView(activity);
                    imageViewRemove.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    //set alignment and padding of an image
                    imageViewRemove.setPadding(0, 20, 10, 0);
                    // Setting a click listener afterwards makes the view clickable again, so taps
                    // on the icon still reach removeVoucher.
                    imageViewRemove.setClickable(false);
                    imageViewRemove.setBackgroundResource(R.drawable.ic_close_circle_outline_color_24dp);
                    imageViewRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // vouchers is final, so each listener captures the voucher of its own
                            // row.
                            removeVoucher(vouchers.getId());
                        }
                    });
                    orderTotalNameContainer.addView(imageViewRemove);
                }

                //Price TextView
                TextView orderTotalPriceView = new TextView(activity);
                orderTotalPriceView.setGravity(Gravity.RIGHT);
                orderTotalPriceView.setPadding(textPadding, textPadding, textPadding, textPadding);
                orderTotalPriceView.setLayoutParams(col2);
                orderTotalPriceView.setText(vouchers.getValue());
                CommonMethods.resetTextViewStyle(activity, orderTotalPriceView);
                //Add Column Views to Row
                row.addView(orderTotalNameContainer);
                row.addView(orderTotalPriceView);
                // Add this row to ItemsLayout
                itemsLayout.addView(row);
            }
        }
    }

    /**
     * Remove voucher from cart.
     * @param voucher_id the voucher id
     */
    private void removeVoucher(String voucher_id) {
        ((ShoppingBagActivity) getActivity()).showProgress();
        //Create you params
        JSONObject cartProductData = new JSONObject();
        JSONArray cartProductsArray = new JSONArray();
        JSONObject cartProductsData = new JSONObject();
        try {
            // The request carries an empty cart_products array serialized as a JSON string, the
            // voucher id and the remove_voucher request type; only the voucher id and the session
            // data vary between calls.
            cartProductData.put("cart_products", cartProductsArray);
            String cartJsonData = cartProductData.toString();
            //Build the request parameters
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("cart_products", cartJsonData);
            params.put("session_data", globalClass.getSessionData());
            params.put("voucher", voucher_id);
            params.put("user_type", "");
            params.put("request_type", "remove_voucher");
            // A successful response goes to handleCartResponse, which also hides the progress
            // indicator; on a network error only the indicator is hidden and the cart stays as
            // shown.
            NetworkModel networkModel = new NetworkModel(activity)
                    .setURL(AppConstants.API_REMOVE_VOUCHER)
                    .setActivity(getActivity()).setHeaderParams(null).setParams(params)
                    .setMessage("FragmentCartTotalAmount.java - removeVoucherFromTotal - Remove voucher cost from total")
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onSuccess(String response) {
                            handleCartResponse(response);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            if (getActivity() != null) {
                                ((ShoppingBagActivity) getActivity()).hideProgress();
                            }
                        }
                    });
            VolleySingleton.getInstance(getActivity().getApplicationContext()).sendRequest(networkModel);

        } catch (Exception e) {
            //Show If any error parsing the message
            Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Handle remove voucher response.
     * @param response the response
     */
    private void handleCartResponse(String response) {
        if (getActivity() == null) {
            return;
        }
        ((ShoppingBagActivity) getActivity()).hideProgress();
        // Progress is hidden before parsing, so it is cleared on every response, including ones
        // that fail to parse.
        try {
            //Process os success response
            JSONObject jsonObj = new JSONObject(response);

            // A non-empty install_module string takes precedence: its text is shown as a warning,
            // and the status, message and cart are not read.
            String installModule = jsonObj.getString("install_module");

            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(getActivity(), installModule.toString().trim());
            } else {

                // getString throws when a key is missing; the exception lands in the catch and is
                // passed to reportException.
                String status = jsonObj.getString("status");
                String message = jsonObj.getString("message");

                if (status.equalsIgnoreCase("success")) {

                    JSONObject jsonObjCart = jsonObj.getJSONObject("cart");
                    // The cart count badge is refreshed from cart.total_cart_items before the host
                    // renders the cart again from the full response text.
                    int totalCartItems = jsonObjCart.getInt("total_cart_items");
                    CommonMethods.updateCartCount(getActivity().getApplicationContext(), totalCartItems);

                    ((ShoppingBagActivity) getActivity()).renderCart(response.toString());

                    // An empty message skips the dialog; the cart is rendered again either way.
                    if (!message.trim().isEmpty()) {
                        ((ShoppingBagActivity) getActivity()).showSuccessDialog(message);
                    }

                } else if (status.equalsIgnoreCase("failure")) {

                    if (!message.trim().isEmpty()) {
                        ((ShoppingBagActivity) getActivity()).showFailureDialog(message);
                    }
                } else {
                    // Any status other than success or failure only shows a generic Toast.
                    Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            CommonMethods.reportException(getActivity(), e);
        }
    }

}
