/*
 * Shows the signed-in customer's account screen: a profile header, the order list, the shipping
 * addresses and a slide-up panel for editing name, title and password. onCreate binds and styles
 * the views, starts fingerprint listening and calls fetchOrderDetails. Its response fills the
 * personal info and title radio buttons, then either loads the addresses (when the
 * activityFragment extra is "Shipping Address") or adds one OrderHeadingFragment per order. The
 * popup menu on menuIcon switches between the update panel, the address list, a refreshed order
 * list and fingerprint registration. Views are looked up only when a network is available at
 * creation, so methods that touch views rely on onCreate having taken that branch.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.multidots.fingerprintauth.FingerPrintAuthCallback;
import com.multidots.fingerprintauth.FingerPrintAuthHelper;
import com.facebook.Profile;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.RoundedTransformation;
import com.jaldeza.genericapp.fragments.OrderHeadingFragment;
import com.jaldeza.genericapp.fragments.ShippingAddressFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.SignUp.Titles;
import com.jaldeza.genericapp.models.order_history.Main_Order_History;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.models.order_history.Personal_info;
import com.jaldeza.genericapp.models.shipping_address.Main_Shipping_Address;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends FragmentActivity {
    /**
     * Application context, assigned in onCreate after setContentView and also cast to GlobalClass
     * there; toasts, string lookups, Picasso and requests all use it.
     */
    private Context appContext;
    LinearLayout userDetailsLayout, orderFragmentContainer, titlesLayout, emptyOrderLayout, shippingAddressContainer, addNewAddressLayout;
    EditText firstNameEditText, lastNameEditText, newPasswordEditText, currentPasswordEditText, confirmPasswordEditText;
    RelativeLayout updateUserDetailPanel;
    ScrollView scrollView;
    ImageButton addNewAddressButton;
    ProgressBar progressBar;
    TextView userNameText, userEmailText, personalDetailHeadingText, updatePasswordHeadingText, emptyOrderText;
    FingerPrintAuthHelper fingerprintHelper;
    /**
     * Set to true by both order response handlers before they parse anything;
     * onOptionsItemSelected ignores the home button until then.
     */
    private boolean responseReceived = false;
    GlobalClass globalClass;
    /**
     * activityFragment and orderPlacedStatus come from intent extras in onCreate; orderId starts
     * empty and is sent as order_id by both order requests; selectedFragmentTag holds the tag of
     * the last order fragment or the first address fragment added.
     */
    public String activityFragment, orderId = "", orderPlacedStatus = "", selectedFragmentTag = "";
    Button saveUserDetailsButton, cancelUserDetailsButton;
    /**
     * fingerprintEnabled is cleared by the helper callbacks for missing hardware, no enrolled
     * print or an older platform, and hides the register menu item; fingerprintDialogShowing is
     * true only while the registration dialog is open.
     */
    boolean fingerprintEnabled = true, fingerprintDialogShowing = false;
    /**
     * Both the dialog and its view are rebuilt on each showFingerprintDialog call; onAuthSuccess
     * reads the view to swap the icon and dismisses the dialog.
     */
    AlertDialog fingerprintDialog;
    View fingerprintDialogView;
    ImageView menuIcon, profileImageView;

    /**
     * Add the order heading fragment for the given order
     *
     * @param order   the object of the Order_history class
     * @param orderID the order id
     */
    private void addOrderHeadingFragment(Order_history order, String orderID) {

        // Each call commits its own transaction, so N orders mean N separate commits into the same
        // container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment frag1 = new OrderHeadingFragment();
        Bundle bundle = new Bundle();
        // putSerializable means Order_history must implement Serializable for this bundle to
        // compile.
        bundle.putSerializable("orderDetails", order);
        frag1.setArguments(bundle);
        // The tag joins the prefix and the id, e.g. order id 42 gives "orderHeadingfragment_42",
        // the same format the response handlers store in selectedFragmentTag.
        transaction.add(orderFragmentContainer.getId(), frag1, "orderHeadingfragment_" + orderID);
        // commit() is asynchronous, so the fragment is attached on a later main-thread pass, not
        // by the time this method returns.
        transaction.commit();

    }

    /**
     * Show the customer personal info
     *
     * @param personalInfo the object of the Personal_info class
     */
    private void showPersonalInfo(Personal_info personalInfo) {
        // The header joins first and last name with one space, and the two fields prefill the
        // update panel so a save resends them unchanged unless edited.
        userNameText.setText(personalInfo.getFirstname() + " " + personalInfo.getLastname());
        firstNameEditText.setText(personalInfo.getFirstname());
        lastNameEditText.setText(personalInfo.getLastname());

        // A user who is not logged in always gets the bundled default image, whatever image URLs
        // are stored.
        if (globalClass.isLoggedIn()) {
            // Result not used
            Profile.getCurrentProfile();
            if (AppPreferences.getLoginUserImageUri(appContext) != null
                    && !AppPreferences.getLoginUserImageUri(appContext).trim().isEmpty()) {
                // A stored profile image URL takes precedence, and it is trimmed before loading.
                // Otherwise the image URL from GlobalClass is used; an empty one (a registered user)
                // shows the placeholder, as Picasso refuses an empty path.
                Picasso.with(appContext).load(AppPreferences.getLoginUserImageUri(appContext).trim())
                        .transform(new RoundedTransformation(10, 0))
                        .placeholder(R.drawable.default_profile)
                        .error(R.drawable.default_profile)
                        .fit()
                        .tag(appContext)
                        .into(profileImageView);
            } else {
                Picasso.with(appContext).load(globalClass.getLoginUserImageUri().isEmpty() ? null : globalClass.getLoginUserImageUri())
                        .transform(new RoundedTransformation(10, 0))
                        .placeholder(R.drawable.default_profile)
                        .error(R.drawable.default_profile)
                        .fit()
                        .tag(appContext)
                        .into(profileImageView);
            }
        } else {
            // The bundled drawable still goes through the same rounded transform, fit and tag as
            // the remote cases, so all three branches render alike.
            Picasso.with(appContext).load(R.drawable.default_profile)
                    .transform(new RoundedTransformation(10, 0))
                    .placeholder(R.drawable.default_profile)
                    .error(R.drawable.default_profile)
                    .fit()
                    .tag(appContext)
                    .into(profileImageView);
        }
    }

    /**
     * Add the fragment showing the given shipping address
     *
     * @param address the object of the Shipping_address class
     */
    private void addShippingAddressFragment(Shipping_address address) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment frag1 = new ShippingAddressFragment();
        Bundle bundle = new Bundle();
        // The same key and value are passed by setupAddNewAddressListener when starting
        // AddNewShippingAddress.
        bundle.putString("fragmentActivity", "OrderHistoryShippingAddress");
        bundle.putSerializable("shippingAddress", address);
        frag1.setArguments(bundle);
        // Tags follow "ShippingAddress_" plus the address id, e.g. id 7 gives "ShippingAddress_7";
        // populateShippingAddresses records the first of these.
        transaction.add(shippingAddressContainer.getId(), frag1, "ShippingAddress_" + address.getId_shipping_address());
        transaction.commit();
    }

    /**
     * Method to show the titles
     *
     * @param titles the array of the Titles class
     * @param gender the selected radio button tag
     */
    private void addTitleRadioButtons(Titles[] titles, String gender) {

        // A new group is created on every call and appended to titlesLayout; getSelectedTitle
        // finds it by the "titles" tag, which returns the first matching view if more than one
        // group exists.
        RadioGroup radioGroup = new RadioGroup(appContext);
        radioGroup.setTag("titles");
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);

        // On each change the listener walks all children and leaves only the button whose id
        // equals checkedId checked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when the selection is cleared; that case leaves every
                // button as it is.
                if (checkedId > -1) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                        if (radioButton != null) {
                            if (checkedId == radioButton.getId()) {
                                radioButton.setChecked(true);
                            } else {
                                radioButton.setChecked(false);
                            }
                        }
                    }
                }
            }
        });

        // Button ids are list positions, so three titles get ids 0, 1 and 2, and onCheckedChanged
        // compares against those.
        int index = 0;
        for (Titles title : titles) {
            RadioButton radioButton = new RadioButton(appContext);
            // Matching is case-insensitive against the gender value, e.g. gender "mr" checks the
            // button whose title id is "MR"; if no title matches nothing is preselected and
            // getSelectedTitle returns "".
            if (title.getId().equalsIgnoreCase(gender)) {
                radioButton.setChecked(true);
            }
            radioButton.setPadding(5, 5, 5, 5);
            radioButton.setId(index);
            radioButton.setText(title.getLabel());
            radioButton.setTextColor(ContextCompat.getColor(appContext, R.color.dark_black));
            // The title id is kept in the tag so getSelectedTitle can send it back as the "title"
            // field on save.
            radioButton.setTag(title.getId());
            radioGroup.addView(radioButton);
            index++;
        }
        titlesLayout.addView(radioGroup);
    }


    /**
     * Method to validate the user entered edittext
     */
    private boolean validateRequiredField(EditText editText) {
        // Whitespace alone counts as empty, e.g. "   " fails; a passing field has its earlier
        // error cleared.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_required));
            return false;
        } else {
            editText.setError(null);
            return true;
        }
    }

    /**
     * Method to validate password and confirm password
     *
     * @param newPassword     the new edittext
     * @param confirmPassword the confirm edittext
     */
    private boolean validatePasswordMatch(EditText newPassword, EditText confirmPassword) {
        boolean passwordMatched = true;
        String newPasswordValue = newPassword.getText().toString().trim();
        String confirmPasswordValue = confirmPassword.getText().toString().trim();

        // Both fields empty falls through to the last branch and returns true, so changing the
        // password is optional; "abc" with empty confirm flags the confirm field.
        if (!newPasswordValue.isEmpty() && confirmPasswordValue.isEmpty()) {
            confirmPassword.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_required));
            passwordMatched = false;
        } else if (newPasswordValue.isEmpty() && !confirmPasswordValue.isEmpty()) {
            newPassword.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_required));
            passwordMatched = false;
        } else if (!newPasswordValue.equals(confirmPasswordValue)) {
            confirmPassword.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_pass_not_matched));
            passwordMatched = false;
            // Only the mismatch case adds a toast on top of the field error.
            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_pass_not_matched),
                    Toast.LENGTH_SHORT).show();
        } else {
            confirmPassword.setError(null);
            newPassword.setError(null);
            passwordMatched = true;
        }

        return passwordMatched;
    }

    /**
     * Handle the map email response
     *
     * @param response the response from map email api
     */
    private void handleMapEmailResponse(String response) {
        try {
            // All three keys are read with getString, which throws JSONException if any is
            // missing; the catch below only prints the trace, so the user sees no message.
            JSONObject mainObject = new JSONObject(response);
            String installModule = mainObject.getString("install_module");
            String message = mainObject.getString("message");

            // An empty install_module means the status is checked; otherwise the server message is
            // only toasted.
            if (installModule.trim().isEmpty()) {
                String status = mainObject.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    /**
                     * Remember the email registered for fingerprint login
                     */
                    AppPreferences.setFingerprintEnabledEmailId(appContext, CommonMethods.getUserType(appContext));
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the current user email with unique_id generated on the device
     */
    private void mapEmailWithDeviceId() {
        // Pairs the value from CommonMethods.getUserType with the id from
        // CommonMethods.getDeviceId as form parameters.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("email_id", CommonMethods.getUserType(appContext));
        requestParams.put("unique_id", CommonMethods.getDeviceId(appContext));

        NetworkModel model = new NetworkModel(appContext)
                .setURL(AppConstants.API_MAP_EMAIL_WITH_UUID)
                .setActivity(this)
                .setHeaderParams(null).setParams(requestParams)
                .setMessage("OrderHistoryActivity.java - mapEmailWithDeviceID - Map the email with device ID")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    // Network errors produce no feedback; the dialog has already been dismissed by
                    // the time this request runs.
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        handleMapEmailResponse(response);
                    }
                });

        // The request is queued through the singleton and the callbacks run later; onAuthSuccess
        // is the only caller, after its 500 ms delay.
        VolleySingleton.getInstance(appContext).sendRequest(model);
    }


    /**
     * Handle the response from order_history registered user
     *
     * @param response the response from order_history registered user api
     */
    private void handleOrderDetailsResponse(String response) {

        try {
            // Set before parsing, so even a malformed body enables the home button in
            // onOptionsItemSelected.
            responseReceived = true;

            JSONObject mainObject = new JSONObject(response);
            String installModule = mainObject.getString("install_module");

            // A non-empty install_module shows a warning and skips everything else in this branch,
            // including the visibility changes below.
            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModule.toString().trim());
            } else {
                String status = mainObject.getString("status");
                String message = mainObject.getString("message");

                if (status.equalsIgnoreCase("success")) {
                    // The order-placed dialog appears only when the launching intent carried
                    // "orderPlaced" equal to "success", and the field is cleared right after
                    // showing it.
                    if (orderPlacedStatus.equalsIgnoreCase("success")) {
                        showOrderPlacedDialog();
                        orderPlacedStatus = "";
                    }
                    // The whole body is handed on and parsed again there with Gson, which fills
                    // personal info, titles and orders.
                    handleUserDetailsResponse(response.toString());

                } else if (status.equalsIgnoreCase("failure")) {
                    CommonMethods.showFailureDialog(this, appContext, message);
                } else {
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
                // After any status other than the install-module case, the order container is
                // shown and the spinner hidden.
                orderFragmentContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Catches every exception, including JSON parse errors, and passes it to
            // CommonMethods.reportException.
            CommonMethods.reportException(this, e);
        }
    }


    /**
     * Fetch the order history of the logged in user
     */
    private void fetchOrderDetails() {
        HashMap<String, String> requestParams = new HashMap<>();
        // These are the same parameters fetchUpdatedOrderDetails sends; the two requests differ
        // only in which handler reads the response.
        requestParams.put("user_type", "registered");
        requestParams.put("order_id", orderId);

        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.API_GET_ORDERS)
                .setMessage("OrderHistoryActivity.java - showOrderDetails - Fetch the history of the order for the user")
                .setHeaderParams(null)
                .setParams(requestParams)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // A network error hides the container and spinner without showing a
                        // message.
                        orderFragmentContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleOrderDetailsResponse(response);
                    }
                });

        VolleySingleton.getInstance(appContext).sendRequest(model);
    }


    /**
     * Handle the response from order_history registered user
     *
     * @param response the response from order_history registered user api
     */
    private void handleUpdatedOrderDetailsResponse(String response) {

        try {
            // Same flag as handleOrderDetailsResponse, set before parsing for the same reason.
            responseReceived = true;

            JSONObject mainObject = new JSONObject(response);
            String installModule = mainObject.getString("install_module");

            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModule.toString().trim());
            } else {
                String status = mainObject.getString("status");
                String message = mainObject.getString("message");

                if (status.equalsIgnoreCase("success")) {
                    // This path only rebuilds the order list, so refreshing from the menu does not
                    // add another title radio group or reload personal info.
                    handleOrderHistoryResponse(response.toString());

                } else if (status.equalsIgnoreCase("failure")) {
                    CommonMethods.showFailureDialog(this, appContext, message);
                } else {
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
                orderFragmentContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Fetch the updated order details on request
     */
    private void fetchUpdatedOrderDetails() {
        // Hides all three content areas and shows the spinner first; the response handler shows
        // the order container again, while the address areas stay hidden until
        // showShippingAddresses runs.
        orderFragmentContainer.setVisibility(View.GONE);
        shippingAddressContainer.setVisibility(View.GONE);
        addNewAddressLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("user_type", "registered");
        requestParams.put("order_id", orderId);

        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.API_GET_ORDERS)
                .setMessage("OrderHistoryActivity.java - showUpdatedOrderDetailsOnRequest - Show Updated Order details")
                .setHeaderParams(null)
                .setParams(requestParams)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        orderFragmentContainer.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleUpdatedOrderDetailsResponse(response);
                    }
                });

        VolleySingleton.getInstance(appContext).sendRequest(model);
    }


    /**
     * Handle the response of shipping address
     *
     * @param response the response from the server
     */
    private void handleShippingAddressResponse(String response) {
        try {

            JSONObject mainObject = new JSONObject(response);
            String installModule = mainObject.getString("install_module");

            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModule.toString().trim());
            } else {
                // The add-address listener is attached only after an address response, so the
                // button has no listener before the list is first loaded; each load replaces it.
                populateShippingAddresses(response.toString());
                setupAddNewAddressListener();
            }

            // These run for both branches, including the install-module warning, and override the
            // GONE that populateShippingAddresses sets for an empty list, leaving an empty
            // container visible beside the empty message.
            addNewAddressLayout.setVisibility(View.VISIBLE);
            shippingAddressContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            CommonMethods.reportException(this, e);
            // On any exception only the spinner is hidden; the containers keep whatever visibility
            // they had.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Show the popup menu and defines the actions for each item in the menu
     */
    private void setupPopupMenu() {

        menuIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is rebuilt on every click, so its titles and the fingerprint item's
                // visibility reflect the state at that moment.
                PopupMenu popupMenu = new PopupMenu(appContext, menuIcon);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.popup_menu_my_account, popupMenu.getMenu());

                // The item with id updateProductQuantityFromCart is relabelled as personal details
                // and, below, opens the update panel.
                popupMenu.getMenu().findItem(R.id.updateProductQuantityFromCart)
                        .setTitle(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_personal_details));
                popupMenu.getMenu().findItem(R.id.shippingDetail)
                        .setTitle(CommonMethods.getLocalizedString(appContext, R.string.app_text_shipping_addresses));
                popupMenu.getMenu().findItem(R.id.orderDetail)
                        .setTitle(CommonMethods.getLocalizedString(appContext, R.string.app_text_order_detail));
                popupMenu.getMenu().findItem(R.id.action_register_for_fingerprint)
                        .setTitle(CommonMethods.getLocalizedString(appContext, R.string.app_text_register_for_fingerprint));

                /**
                 * Display or hide the fingerprint menu item depending upon the email registered with device id & current user
                 */
                if (CommonMethods.getUserType(appContext).equalsIgnoreCase(AppPreferences.getFingerprintEnabledEmailId(appContext))
                        || !fingerprintEnabled
                        || !AppPreferences.isFingerprintEnabledStatus(appContext)
                        ) {
                    // The item is hidden when any one holds: the current user matches the
                    // registered email (case-insensitive), no usable sensor was reported, or the
                    // stored fingerprint preference is off.
                    popupMenu.getMenu().findItem(R.id.action_register_for_fingerprint).setVisible(false);
                } else {
                    if (fingerprintEnabled) {
                        popupMenu.getMenu().findItem(R.id.action_register_for_fingerprint).setVisible(true);
                    }
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each item maps to one action; orderDetail uses the refresh path, which
                        // replaces the order list rather than appending to it.
                        if (item.getItemId() == R.id.updateProductQuantityFromCart) {
                            showUpdatePanel();
                        } else if (item.getItemId() == R.id.shippingDetail) {
                            showShippingAddresses();
                        } else if (item.getItemId() == R.id.orderDetail) {
                            fetchUpdatedOrderDetails();
                        } else if (item.getItemId() == R.id.action_register_for_fingerprint) {
                            showFingerprintDialog();
                        }
                        // Returns true for every item, so the click is always reported as handled.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });
    }


    /**
     * Method to populate the shipping addresses retrieved from the server
     *
     * @param response the response received from the server
     */
    private void populateShippingAddresses(String response) {

        // Counts addresses so that only the first one sets selectedFragmentTag.
        int index = 0;
        try {
            HashMap<String, String> headerParams = new HashMap<>();
            HashMap<String, String> requestParams = new HashMap<>();

            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            // The JSONObject is built first and then serialised again for Gson, so a body that is
            // not valid JSON fails here with JSONException.
            Main_Shipping_Address addresses = gson.fromJson(jsonObject.toString(), Main_Shipping_Address.class);

            // Old views are removed before adding, so repeated loads do not stack duplicate
            // address cards.
            shippingAddressContainer.removeAllViews();

            // A missing shipping_address array would throw NullPointerException, which this catch
            // does not handle; it reaches the catch in handleShippingAddressResponse.
            if (addresses.getShipping_address().length >= 1) {
                shippingAddressContainer.setVisibility(View.VISIBLE);
                emptyOrderLayout.setVisibility(View.GONE);
                emptyOrderText.setText("");

                for (Shipping_address address : addresses.getShipping_address()) {
                    addShippingAddressFragment(address);
                    // Only the first address is recorded, e.g. ids 7 then 9 leave
                    // selectedFragmentTag as "ShippingAddress_7".
                    if (index == 0) {
                        selectedFragmentTag = "ShippingAddress_" + address.getId_shipping_address();
                    }
                    index++;
                }
            } else {
                // An empty list reuses the empty-order layout with the no-address text instead of
                // the no-order text.
                shippingAddressContainer.setVisibility(View.GONE);
                emptyOrderLayout.setVisibility(View.VISIBLE);
                emptyOrderText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_no_shipping_address));
            }


        } catch (JSONException e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Show the dialog AlertDialog box to register for the fingerprint
     */
    private void showFingerprintDialog() {

        // JELLY_BEAN is API 16, the same bound written as the literal 16 elsewhere; listening is
        // restarted here because cancelling the dialog and onPause both stop it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fingerprintHelper.startAuth();
        }

        // Inflated with a null root, so the layout's root layout parameters are not applied; the
        // dialog sizes the view itself.
        fingerprintDialogView = LayoutInflater.from(appContext).inflate(R.layout.fingerprint_dialog, null);
        TextView fingerprintDialogTitle = (TextView) fingerprintDialogView.findViewById(R.id.fingerprint_dialog_title_tv);
        fingerprintDialogTitle.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_place_your_finger_on_sensor));
        CommonMethods.applyViewDrawable(appContext, fingerprintDialogTitle);
        // The preference holds a hex colour without "#", e.g. "FFFFFF" becomes "#FFFFFF";
        // Color.parseColor throws IllegalArgumentException for a value it cannot read.
        fingerprintDialogTitle.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));

        fingerprintDialog = new AlertDialog.Builder(this)
                .setView(fingerprintDialogView)
                .setNegativeButton(CommonMethods.getLocalizedString(appContext, R.string.app_text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling stops listening and clears the flag, so a later successful
                        // scan no longer maps the email.
                        if (Build.VERSION.SDK_INT >= 16) {
                            fingerprintHelper.stopAuth();
                        }
                        fingerprintDialogShowing = false;
                    }
                })
                .create();

        fingerprintDialog.show();
        // The flag is raised after show(); onAuthSuccess acts only while it is true.
        fingerprintDialogShowing = true;
    }

    /**
     * Handle the response from register user
     *
     * @param response the response from register user api
     */
    private void handleSaveUserDetailsResponse(String response) {
        try {
            JSONObject mainObject = new JSONObject(response);
            String installModule = mainObject.getString("install_module");

            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installModule.toString().trim());
            } else {
                String status = mainObject.getString("status");
                String message = mainObject.getString("message");

                if (status.equalsIgnoreCase("success")) {
                    // The header is rebuilt from the submitted, trimmed fields, not from the
                    // response body.
                    userNameText.setText(firstNameEditText.getText().toString().trim() + " " + lastNameEditText.getText().toString().trim());
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    // The panel closes only on success; on failure it stays open so the user can
                    // correct the entries.
                    hideUpdatePanel();
                } else if (status.equalsIgnoreCase("failure")) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }

                // All three password fields are cleared after any status except the install-module
                // case, so a retry needs the current password again.
                currentPasswordEditText.setText("");
                newPasswordEditText.setText("");
                confirmPasswordEditText.setText("");
            }

        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Setup the listener on the relative layout of the update section
     */
    private void setupUpdatePanelCloseListener() {
        // A tap on the panel's own background closes it the same way as the cancel button and the
        // back key.
        updateUserDetailPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUpdatePanel();
            }
        });
    }

    /**
     * Setup the listener on the cancel button in the update section
     */
    private void setupCancelUserDetailsListener() {
        cancelUserDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideUpdatePanel();
            }
        });
    }

    /**
     * Setup the listener on the save button in the update section
     */
    private void setupSaveUserDetailsListener() {
        saveUserDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                // The && chain stops at the first failure, so only that field shows an error, e.g.
                // an empty first name leaves the last name unchecked; the current password is
                // required even when only names change.
                if (validateRequiredField(firstNameEditText)
                        && validateRequiredField(lastNameEditText)
                        && validateRequiredField(currentPasswordEditText)
                        && validatePasswordMatch(newPasswordEditText, confirmPasswordEditText)) {
                    saveUserDetails();
                }
            }
        });
    }

    /**
     * Setup the listener on the add new address button
     */
    private void setupAddNewAddressListener() {

        addNewAddressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click starts a new AddNewShippingAddress activity; the list here is not
                // reloaded by this listener.
                Intent addNewAddressIntent = new Intent(appContext, AddNewShippingAddress.class);
                Bundle bundleFromCart = new Bundle();
                bundleFromCart.putString("fragmentActivity", "OrderHistoryShippingAddress");
                addNewAddressIntent.putExtras(bundleFromCart);
                startActivity(addNewAddressIntent);
            }
        });
    }

    /**
     * Save or update the user details
     */
    private void saveUserDetails() {
        JSONObject personalDetailJson = new JSONObject();
        String personalDetails = "";

        try {
            // Six keys are placed in one JSON object and sent as a single "personal_info" form
            // value, with all text trimmed.
            personalDetailJson.put("first_name", firstNameEditText.getText().toString().trim());
            personalDetailJson.put("last_name", lastNameEditText.getText().toString().trim());
            personalDetailJson.put("password", currentPasswordEditText.getText().toString().trim());
            // Sends the tag of the checked title button, or "" when none is checked.
            personalDetailJson.put("title", getSelectedTitle());
            personalDetailJson.put("new_password", newPasswordEditText.getText().toString().trim());
            personalDetailJson.put("cnfrm_password", confirmPasswordEditText.getText().toString().trim());

            personalDetails = personalDetailJson.toString();

            String requestURL = AppPreferences.getViewStoreUrl(appContext) + AppConstants.API_REGISTER_USER + CommonMethods.getAppTitle(appContext);

            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("personal_info", personalDetails);

            // The request goes to API_UPDATE_PROFILE; the reply is handled by
            // handleSaveUserDetailsResponse.
            NetworkModel model = new NetworkModel(getApplicationContext())
                    .setActivity(this)
                    .setContext(getApplicationContext())
                    .setURL(AppConstants.API_UPDATE_PROFILE)
                    .setMessage("OrderHistoryActivity.java - saveUserDetails - Register user")
                    .setHeaderParams(null)
                    .setParams(requestParams)
                    .setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            // On a network error the panel stays open and the typed values are
                            // kept.
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleSaveUserDetailsResponse(response);
                        }
                    });

            VolleySingleton.getInstance(appContext).sendRequest(model);


        } catch (Exception e) {
            // Any exception while building or sending is shown as the localized exception text
            // followed by its message.
            String exceptionMessage = e.getMessage();
            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_text_exception)
                    + " " + exceptionMessage, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Get the selected title
     *
     * @return the title id of the selected title
     */
    private String getSelectedTitle() {
        // Searches the whole window for the group tagged "titles" rather than titlesLayout alone.
        RadioGroup radioGroup = (RadioGroup) getWindow().getDecorView().findViewWithTag("titles");
        if (radioGroup != null) {
            // With nothing checked, getCheckedRadioButtonId returns -1 and findViewById(-1)
            // returns null, so the method falls through to "".
            RadioButton selectedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
            if (selectedRadioButton != null) {
                return selectedRadioButton.getTag().toString();
            }
        }
        return "";
    }

    /**
     * Hides the keyboard
     */
    private void hideKeyboard() {
        // The window token comes from the focused view; with no focused view the keyboard is left
        // as it is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Show the order placed success alert
     */
    private void showOrderPlacedDialog() {
        // The font preference has its "fonts/" prefix removed, e.g. "fonts/Roboto.ttf" becomes
        // "Roboto.ttf", and the same face is used for title and content.
        new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""),
                        AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_congratulations))
                .titleColorRes(R.color.intro_social_color)
                .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email))
                .contentColorRes(R.color.dark_black)
                .positiveText(CommonMethods.getLocalizedString(appContext, R.string.app_text_text_okay))
                .show();
    }


    /**
     * Get the shipping addresses
     */
    public void showShippingAddresses() {

        // Public, and called both from the menu and from handleUserDetailsResponse when the screen
        // opens on addresses; it hides the order list and shows the spinner.
        orderFragmentContainer.setVisibility(View.GONE);
        shippingAddressContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> requestParams = new HashMap<>();
        // Only user_type is sent; the address request carries no order id.
        requestParams.put("user_type", "registered");

        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.API_GET_CUSTOMER_ADDRESS)
                .setMessage("OrderHistoryActivity.java - getShippingAddresses - Get Shipping Address")
                .setHeaderParams(null)
                .setParams(requestParams)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleShippingAddressResponse(response);
                    }
                });

        VolleySingleton.getInstance(appContext).sendRequest(model);
    }

    /**
     * Parses the first order response in full: title radio buttons, personal info, then either the
     * address list or one fragment per order.
     */
    public void handleUserDetailsResponse(String response) {
        try {

            // Every "&quot;" is turned into an escaped double quote and then every "&amp;" into "&"
            // before parsing.
            // The order matters: running the second replacement first would change which sequences
            // are left behind.
            String quoteDecoded = response.replace("&quot;", "\\\"");
            String decodedResponse = quoteDecoded.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(decodedResponse);

            Gson gson = new Gson();
            // A missing personal_info object causes a NullPointerException below, which the catch
            // at the end reports.
            Main_Order_History orderHistoryResponse = gson.fromJson(jsonObject.toString(), Main_Order_History.class);

            // Titles are added only when the array exists and is non-empty; this handler runs once
            // per fetchOrderDetails call.
            if (orderHistoryResponse.getPersonal_info().getTitles() != null && orderHistoryResponse.getPersonal_info().getTitles().length > 0) {
                addTitleRadioButtons(orderHistoryResponse.getPersonal_info().getTitles(), orderHistoryResponse.getPersonal_info().getGender());
            }

            showPersonalInfo(orderHistoryResponse.getPersonal_info());
            /**
             * To display the shipping address of the customer
             */
            if (activityFragment != null && activityFragment.equalsIgnoreCase("Shipping Address")) {
                showShippingAddresses();
            }
            /**
             * To display the order details of the customer
             */
            else if (orderHistoryResponse.getOrder_history().length > 0) {
                // Visibility is set on every pass and the tag ends as the last order's, e.g.
                // orders 10 and 11 leave "orderHeadingfragment_11"; unlike
                // handleOrderHistoryResponse, existing views are not removed first.
                for (Order_history order : orderHistoryResponse.getOrder_history()) {
                    orderFragmentContainer.setVisibility(View.VISIBLE);
                    emptyOrderLayout.setVisibility(View.GONE);
                    emptyOrderText.setText("");
                    selectedFragmentTag = "orderHeadingfragment_" + order.getOrder_id();
                    addOrderHeadingFragment(order, order.getOrder_id());
                }
            } else {
                orderFragmentContainer.setVisibility(View.GONE);
                emptyOrderLayout.setVisibility(View.VISIBLE);
                emptyOrderText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_no_order_details));
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Slide up the update user information panel
     */
    public void showUpdatePanel() {
        // The panel is made visible before the slide-up animation starts so the animation has
        // something to draw.
        updateUserDetailPanel.setVisibility(View.VISIBLE);
        Animation bottomUp = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
        updateUserDetailPanel.startAnimation(bottomUp);
        bottomUp.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * Rebuilds only the order list from a refreshed response, using the same two-step entity
     * decoding as handleUserDetailsResponse.
     */
    public void handleOrderHistoryResponse(String response) {
        try {

            String quoteDecoded = response.replace("&quot;", "\\\"");
            String decodedResponse = quoteDecoded.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(decodedResponse);

            Gson gson = new Gson();
            Main_Order_History orderHistoryResponse = gson.fromJson(jsonObject.toString(), Main_Order_History.class);

            // Existing order views are removed before adding, so a refresh replaces the list
            // instead of appending to it.
            orderFragmentContainer.removeAllViews();
            if (orderHistoryResponse.getOrder_history().length > 0) {
                for (Order_history order : orderHistoryResponse.getOrder_history()) {
                    orderFragmentContainer.setVisibility(View.VISIBLE);
                    emptyOrderLayout.setVisibility(View.GONE);
                    emptyOrderText.setText("");
                    selectedFragmentTag = "orderHeadingfragment_" + order.getOrder_id();
                    addOrderHeadingFragment(order, order.getOrder_id());
                }
            } else {
                orderFragmentContainer.setVisibility(View.GONE);
                emptyOrderLayout.setVisibility(View.VISIBLE);
                emptyOrderText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_no_order_details));
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Slide down the update panel
     */
    public void hideUpdatePanel() {
        // The keyboard is hidden first, while a field in the panel may still hold focus and so
        // provide a window token.
        hideKeyboard();
        updateUserDetailPanel.setVisibility(View.GONE);
        Animation bottomDown = AnimationUtils.loadAnimation(appContext, R.anim.bottom_down);
        updateUserDetailPanel.startAnimation(bottomDown);
        bottomDown.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * Back first closes an open update panel; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {

        /* If the update panel is visible, hide it */
        if (updateUserDetailPanel.getVisibility() == View.VISIBLE) {
            hideUpdatePanel();
        } else {
            // The activity finishes, then MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
            // which clears any activities above an existing MainActivity in the task.
            super.onBackPressed();
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs straight after super.onCreate, before this activity adds any fragment of its own.
        CommonMethods.removeRestoredFragments(this);

        // The locale is applied before setContentView, so the layout is inflated under the chosen
        // language.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));

        setContentView(R.layout.activity_order_history);
        appContext = this.getApplicationContext();

        // The cast requires the application class to be GlobalClass; any other application class
        // throws ClassCastException here.
        this.globalClass = (GlobalClass) appContext;

        ActionBar actionBar = getActionBar();

        CommonMethods.setupActionBarTitleWithFallback(actionBar, this,
                CommonMethods.getLocalizedString(appContext, R.string.app_text_account));
        CommonMethods.applyActionBarColor(appContext, actionBar);

        // The background colour preference is a hex string without "#", handled as in
        // showFingerprintDialog.
        findViewById(R.id.order_history_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

        Bundle bundleFromOrderDetail = getIntent().getExtras();
        // Extras are optional; without them orderPlacedStatus stays "" and activityFragment stays
        // null, so the screen opens on the order list.
        if (bundleFromOrderDetail != null) {
            if (bundleFromOrderDetail.containsKey("orderPlaced")) {
                orderPlacedStatus = bundleFromOrderDetail.getString("orderPlaced");
            }

            if (bundleFromOrderDetail.containsKey("activityFragment")) {
                activityFragment = bundleFromOrderDetail.getString("activityFragment");
            }
        }


        /* Check the network connectivity */
        if (!CommonMethods.isNetworkAvailable(appContext)) {
            // When offline, no views are looked up and no listeners or requests are set up on this
            // screen.
            CommonMethods.startNoInternetActivity(this);
        } else {
            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            updateUserDetailPanel = (RelativeLayout) findViewById(R.id.relativeLayoutUpdateUserDetail);
            userDetailsLayout = (LinearLayout) findViewById(R.id.linearLayoutUserDetails);
            orderFragmentContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentOrderProduct);
            titlesLayout = (LinearLayout) findViewById(R.id.linearLayoutTitles);
            emptyOrderLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyOrder);

            shippingAddressContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentShippingAddress);
            addNewAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);
            menuIcon = (ImageView) findViewById(R.id.iconMenu);
            profileImageView = (ImageView) findViewById(R.id.imageViewProfileImage);

            cancelUserDetailsButton = (Button) findViewById(R.id.buttonCancelUserDetails);
            saveUserDetailsButton = (Button) findViewById(R.id.buttonSaveUserDetails);
            addNewAddressButton = (ImageButton) findViewById(R.id.buttonAddNewAddress);
            firstNameEditText = (EditText) findViewById(R.id.editTextUpdateFirstName);
            lastNameEditText = (EditText) findViewById(R.id.editTextUpdateLastName);

            currentPasswordEditText = (EditText) findViewById(R.id.editTextCurrentPassword);
            newPasswordEditText = (EditText) findViewById(R.id.editTextNewPassword);
            confirmPasswordEditText = (EditText) findViewById(R.id.editTextConfirmPassword);

            userNameText = (TextView) findViewById(R.id.textViewUserName);
            userEmailText = (TextView) findViewById(R.id.textViewUserEmail);

            personalDetailHeadingText = (TextView) findViewById(R.id.textViewUpdatePersonalDetail);
            updatePasswordHeadingText = (TextView) findViewById(R.id.textViewUpdatePassword);
            emptyOrderText = (TextView) findViewById(R.id.textViewEmptyOrder);

            userEmailText.setText(CommonMethods.getUserType(appContext));

            personalDetailHeadingText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_personal_details));
            firstNameEditText.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_first_name));
            lastNameEditText.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_last_name));
            currentPasswordEditText.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_current_password));
            updatePasswordHeadingText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_update_password));
            newPasswordEditText.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_new_password));
            confirmPasswordEditText.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_confirm_password));
            emptyOrderText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_no_order_found));
            cancelUserDetailsButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_cancel));
            saveUserDetailsButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_save));

            CommonMethods.resetTextViewStyle(appContext, personalDetailHeadingText);

            CommonMethods.resetTextViewStyle(appContext, updatePasswordHeadingText);

            CommonMethods.applyButtonStyle(appContext, cancelUserDetailsButton);
            CommonMethods.applyButtonStyle(appContext, saveUserDetailsButton);

            CommonMethods.applyViewDrawable(appContext, saveUserDetailsButton);
            CommonMethods.setViewBackgroundFromTheme(appContext, userDetailsLayout);
            saveUserDetailsButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));
            // The order container stays hidden and the spinner visible until the first order
            // response or error arrives.
            orderFragmentContainer.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);

            /**
             * Initialise the fingerprint helper
             */
            fingerprintHelper = FingerPrintAuthHelper.getHelper(appContext, new FingerPrintAuthCallback() {
                @Override
                public void onNoFingerPrintHardwareFound() {
                    // Each of the three unavailability callbacks clears fingerprintEnabled, which
                    // hides the register item the next time the menu opens.
                    fingerprintEnabled = false;
                    if (Build.VERSION.SDK_INT >= 16) {
                        fingerprintHelper.stopAuth();
                    }
                }

                @Override
                public void onNoFingerPrintRegistered() {
                    fingerprintEnabled = false;
                    if (Build.VERSION.SDK_INT >= 16) {
                        fingerprintHelper.stopAuth();
                    }
                }

                @Override
                public void onBelowMarshmallow() {
                    fingerprintEnabled = false;
                    if (Build.VERSION.SDK_INT >= 16) {
                        fingerprintHelper.stopAuth();
                    }
                }

                @Override
                public void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject) {
                    // Success is ignored unless the registration dialog is open, so a scan while
                    // the dialog is closed does nothing.
                    if (fingerprintDialogShowing) {
                        ImageView fingerprintStatus = (ImageView) fingerprintDialogView.findViewById(R.id.fingerprint_iv);
                        fingerprintStatus.setImageDrawable(ContextCompat.getDrawable(appContext, R.drawable.fingerprint_green));
                        // The green icon stays on screen for 500 ms before the dialog is dismissed
                        // and the mapping request is sent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fingerprintDialog.dismiss();
                                mapEmailWithDeviceId();
                            }
                        }, 500);
                    }
                }

                @Override
                public void onAuthFailed(int errorCode, String errString) {

                    // Only two error codes show a toast; any other code is ignored.
                    switch (errorCode) {
                        case 456:
                            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
                                    R.string.app_text_fingerprint_not_recognized), Toast.LENGTH_SHORT).show();
                            break;
                        case 843:
                            Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext,
                                    R.string.app_text_fingerprint_wipe_sensor_try_again), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            });

            // Listening starts as soon as the screen is built; successes before the dialog opens
            // are dropped by onAuthSuccess.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fingerprintHelper.startAuth();
            }

            // The request is sent before the listeners below are attached; the response always
            // arrives later on the main thread, after onCreate returns.
            fetchOrderDetails();

            setupPopupMenu();
            setupUpdatePanelCloseListener();
            setupCancelUserDetailsListener();
            setupSaveUserDetailsListener();


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home button is handled only after an order response has arrived; before that it
        // falls through to the default handling.
        if (responseReceived && id == android.R.id.home) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers the offline start, where the helper is never created; listening
        // stops whenever the screen is paused.
        if (fingerprintHelper != null && Build.VERSION.SDK_INT >= 16) {
            fingerprintHelper.stopAuth();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is reapplied on every resume, so a language set elsewhere applies when the
        // user returns here.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
