/*
 * Hosts AddShippingAddressFragment as the form for adding a shipping or billing address or for
 * editing one. onCreate reads the intent extras to pick a mode: an address-id extra sends that id
 * to editAddress, and otherwise addAddressFragment runs with an address type taken from the type
 * extras, falling back to "shipping" when there are no extras at all. Both helpers fill the
 * fragment's arguments with the same keys, such as fragmentActivity, request_type and
 * redirect_activity. Both also return early when the container already holds a fragment, so only
 * one form is ever added. The fragment can change the toolbar title later through updateTitle.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.fragments.AddShippingAddressFragment;

/**
 * <h1>AddNewShippingAddress</h1>
 * Activity to display the shipping address add and edit form
 */
public class AddNewShippingAddress extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Stays null unless the extra equals "OrderHistoryShippingAddress", which is why both helpers
     * check it for null before comparing.
     */
    private String fragmentActivity;
    private String redirectActivity = "";
    /**
     * A non-empty shippingAddressId is what makes editAddress ask for a shipping edit rather than
     * a billing edit.
     */
    private String shippingAddressId = "", billingAddressId = "";
    /**
     * Set in onCreate before either helper runs; addAddressFragment reads it to choose between the
     * shipping and billing argument.
     */
    private String addressType = "";
    LinearLayout fragmentContainer;
    private Context appContext;
    ScrollView scrollView;
    ImageView checkoutStepImage;
    ProgressBar progressBar;

    /**
     * Method to add address fragment
     */
    private void addAddressFragment() {

        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // the container, and this return keeps a second form from being stacked on top of it.
        if (getSupportFragmentManager().findFragmentById(fragmentContainer.getId()) != null) return;
        FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
        Fragment AddNewShippingAddress = new AddShippingAddressFragment();
        Bundle bundleAddNewShippingAddressFragmentData = new Bundle();
        if (fragmentActivity != null)
            if (fragmentActivity.equalsIgnoreCase("OrderHistoryShippingAddress"))
                bundleAddNewShippingAddressFragmentData.putString("fragmentActivity", "OrderHistoryShippingAddress");
        // Any value other than "shipping" falls to billing. For example, extras with neither type
        // key leave addressType as "", so the billing key is put.
        if (addressType.equalsIgnoreCase("shipping"))
            bundleAddNewShippingAddressFragmentData.putString(AppConstants.SHIPPING_TYPE_SHIPPING, "shipping");
        else
            bundleAddNewShippingAddressFragmentData.putString(AppConstants.SHIPPING_TYPE_BILLING, "billing");
        bundleAddNewShippingAddressFragmentData.putString("request_type", "add");
        bundleAddNewShippingAddressFragmentData.putString("redirect_activity", redirectActivity);
        // Add mode puts an empty string under shippingAddress instead of an existing address.
        bundleAddNewShippingAddressFragmentData.putSerializable("shippingAddress", "");
        AddNewShippingAddress.setArguments(bundleAddNewShippingAddressFragmentData);
        // The tag "AddNewShippingAddress" marks add mode, and editAddress uses
        // "updateShippingAddress".
        ft1.add(fragmentContainer.getId(), AddNewShippingAddress, "AddNewShippingAddress");
        ft1.commit();
    }

    /**
     * Method to setup toolbar
     *
     * @param title String
     */
    private void setupToolbar(String title){
        // The toolbar has to be set as the support action bar first, or getSupportActionBar()
        // below returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        CommonMethods.setViewBackgroundFromTheme(getApplicationContext(), toolbar);
        CommonMethods.applyStatusBarPadding(toolbar, getWindow(), getResources());

    }

    /**
     * Method to edit address
     * @param  uniqueId String
     */
    private void editAddress(String uniqueId) {
        if (getSupportFragmentManager().findFragmentById(fragmentContainer.getId()) != null) return;
        FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
        Fragment AddNewShippingAddress = new AddShippingAddressFragment();
        Bundle bundleAddNewShippingAddressFragmentData = new Bundle();
        if (fragmentActivity != null)
            if (fragmentActivity.equalsIgnoreCase("OrderHistoryShippingAddress"))
                bundleAddNewShippingAddressFragmentData.putString("fragmentActivity", "OrderHistoryShippingAddress");
        // Only shippingAddressId decides the request type. Opening with a billing id leaves
        // shippingAddressId as "", which gives edit_billing_address, while uniqueId still carries
        // the billing id.
        if (!shippingAddressId.equalsIgnoreCase(""))
            bundleAddNewShippingAddressFragmentData.putString("request_type", "edit_shipping_address");
        else
            bundleAddNewShippingAddressFragmentData.putString("request_type", "edit_billing_address");
        bundleAddNewShippingAddressFragmentData.putString("redirect_activity", redirectActivity);
        bundleAddNewShippingAddressFragmentData.putString(AppConstants.EXTRA_EDIT_ADDRESS_ID, uniqueId);
        AddNewShippingAddress.setArguments(bundleAddNewShippingAddressFragmentData);
        ft3.add(fragmentContainer.getId(), AddNewShippingAddress, "updateShippingAddress");
        ft3.commit();
    }

    /**
     * Method to handle title update
     * @param title String
     */
    public void updateTitle(String title) {
        // The toolbar font is applied again after the title changes, matching the setup done in
        // onCreate.
        getSupportActionBar().setTitle(title);
        CommonMethods.applyToolbarFont(toolbar, getApplicationContext());
    }

    /**
     * Method to handle action when back button is pressed
     *
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Method to load the UI
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_add_new_shipping_address);
        appContext = getApplicationContext();
        toolbar = (Toolbar)findViewById(R.id.toolbar_sellers_list);
        // The toolbar and background are set up before the network check, so they are done even on
        // the path that opens the no-internet screen.
        setupToolbar(CommonMethods.getLocalizedString(appContext,R.string.app_text_add_new_shipping_address));
        CommonMethods.applyToolbarFont(toolbar, getApplicationContext());
        // The saved color has no leading "#", so one is added; "FFFFFF" becomes "#FFFFFF".
        // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
        findViewById(R.id.add_new_shipping_address_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));
        if (!CommonMethods.isNetworkAvailable(appContext)) {
            CommonMethods.startNoInternetActivity(AddNewShippingAddress.this);
        }else {
            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            checkoutStepImage = (ImageView) findViewById(R.id.imageViewCheckoutStep1);
            fragmentContainer = (LinearLayout) findViewById(R.id.linearLayoutAddNewShippingAddressFragment);
            fragmentContainer.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            Bundle b = getIntent().getExtras();
            if (b != null) {
                if (b.containsKey(AppConstants.EXTRA_SHIPPING_TO_REVIEW_CHECKOUT)) {
                    redirectActivity = b.getString(AppConstants.EXTRA_SHIPPING_TO_REVIEW_CHECKOUT);
                }
                // The step image is hidden only when opened with fragmentActivity equal to
                // "OrderHistoryShippingAddress", ignoring case; in every other case it is shown.
                if (b.containsKey("fragmentActivity") && b.getString("fragmentActivity").equalsIgnoreCase("OrderHistoryShippingAddress")) {
                    fragmentActivity = b.getString("fragmentActivity");
                    checkoutStepImage.setVisibility(View.GONE);
                } else
                    checkoutStepImage.setVisibility(View.VISIBLE);
                // Checked in order of priority: a shipping id, then a billing id, then the type
                // extras. Only the first match runs, so exactly one helper is called.
                if (b.containsKey(AppConstants.EXTRA_SHIPPING_ADDRESS_ID)) {
                    addressType = "shipping";
                    shippingAddressId = b.getString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID);
                    editAddress(shippingAddressId);
                } else if  (b.containsKey(AppConstants.EXTRA_BILLING_ADDRESS_ID)) {
                    addressType = "billing";
                    billingAddressId = b.getString(AppConstants.EXTRA_BILLING_ADDRESS_ID);
                    editAddress(billingAddressId);
                } else {
                    if (b.containsKey(AppConstants.SHIPPING_TYPE_SHIPPING)) {
                        addressType = "shipping";
                    } else if (b.containsKey(AppConstants.SHIPPING_TYPE_BILLING)) {
                        addressType = "billing";
                    }
                    addAddressFragment();
                }
            } else {
                // With no extras at all, the screen opens an empty form for adding a shipping
                // address.
                addressType = "shipping";
                addAddressFragment();
            }
        }

    }

    /**
     * Method to set the action when menu is selected
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to handle onResume action of the page
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The locale is applied again on every resume so a language change made elsewhere takes
        // effect here.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
