/*
 * Lists a registered customer's saved addresses, as shipping or billing depending on the launching
 * intent, each shown in its own ShippingAddressFragment. onCreate checks connectivity, hides the
 * content behind a progress bar, reads the extras to set addressType and the title, then calls
 * loadAddresses. The server response passes through handleAddressResponse, which either shows the
 * install_module warning or lets showAddresses add one fragment per address and then reveals the
 * content and the add-new button. When no addresses exist, the add-address screen is opened at
 * once. addressType, set in onCreate, decides both the fragment arguments and which type is passed
 * on to AddNewShippingAddress.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.ShippingAddressFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.shipping_address.Main_Shipping_Address;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressActivity extends FragmentActivity {


    private Context context;
    /**
     * Casting the application context assumes the app's Application class is GlobalClass;
     * otherwise onCreate throws ClassCastException.
     */
    private GlobalClass globalApp;
    ScrollView scrollView;
    LinearLayout shippingContainer;
    LinearLayout addNewAddressContainer;
    LinearLayout addNewButtonContainer;
    ImageButton addNewButton;
    ProgressBar progressBar;
    TextView hintText;


    // FragmentManager display fragment tag tracking
    public String selectedFragmentTag = "";
    public String activityTag = "ShippingAddressActivity";
    // Shipping or billing address
    public String addressType = "shipping";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_shipping_address);
        context = getApplicationContext();
        globalApp = (GlobalClass) context;

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleWithFallback(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_shipping_addresses));
        CommonMethods.applyActionBarColor(context, actionBar);
        findViewById(R.id.shipping_address_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        // Without a connection the views are never looked up and no request is sent, so these
        // fields remain null for the life of the activity.
        if (!CommonMethods.isNetworkAvailable(context))
            CommonMethods.startNoInternetActivity(ShippingAddressActivity.this);
        else {
            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            scrollView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
            shippingContainer = (LinearLayout) findViewById(R.id.linearLayoutShippingAddressFragment);
            addNewAddressContainer = (LinearLayout) findViewById(R.id.linearLayoutAddNewShippingAddressFragment);
            addNewButtonContainer = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);
            hintText = (TextView) findViewById(R.id.textViewShippingTextHint);
            addNewButton = (ImageButton) findViewById(R.id.buttonAddNewAddress);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // The content stays hidden and the spinner shows until handleAddressResponse or the
            // error callback changes them.
            scrollView.setVisibility(View.GONE);
            addNewButtonContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            hintText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_select_address_text));

            Bundle extras = getIntent().getExtras();

            // The shipping key is checked first, so it wins if both keys are present; with no
            // extras at all the shipping title and type set above remain.
            if (extras != null) {
                if (extras.containsKey(AppConstants.SHIPPING_TYPE_SHIPPING)) {
                    CommonMethods.setupActionBarTitleWithFallback(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_shipping_addresses));
                    addressType = "shipping";
                }
                else if (extras.containsKey(AppConstants.SHIPPING_TYPE_BILLING)) {
                    CommonMethods.setupActionBarTitleWithFallback(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_billing_addresses));
                    addressType = "billing";
                }
                else {
                    // Neither key was present: only the title becomes generic, and addressType
                    // stays "shipping".
                    CommonMethods.setupActionBarTitleWithFallback(actionBar, this, CommonMethods.getLocalizedString(context, R.string.app_text_addresses));
                }
            }

            loadAddresses();
        }
    }

    /**
     * Adds one fragment to shippingContainer, tagged "ShippingAddress_<id>" so it can be found
     * again later; the argument key is "shippingAddress" or "billingAddress" depending on
     * addressType.
     */
    private void addAddressFragment(Shipping_address shippingAddress) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        fragment = new ShippingAddressFragment();
        Fragment existing = getSupportFragmentManager().findFragmentByTag("ShippingAddress_" + shippingAddress.getId_shipping_address());
        if (existing != null)
            fragmentTransaction.remove(existing);

        Bundle b = new Bundle();

        if (addressType.equalsIgnoreCase("shipping")) {
            b.putSerializable("fragmentActivity","Shipping Address");
            b.putSerializable("shippingAddress", shippingAddress);
            fragment.setArguments(b);
            fragmentTransaction.add(shippingContainer.getId(), fragment, "ShippingAddress_" + shippingAddress.getId_shipping_address());
        }
        else {
            b.putSerializable("fragmentActivity","Billing Address");
            b.putSerializable("billingAddress", shippingAddress);
            fragment.setArguments(b);
            fragmentTransaction.add(shippingContainer.getId(), fragment, "ShippingAddress_" + shippingAddress.getId_shipping_address());
        }
        // Each call commits its own transaction, so a list of n addresses produces n separate
        // commits.
        fragmentTransaction.commit();

    }

    /**
     * JSONException is caught here, but any other exception, such as a null address array,
     * propagates to handleAddressResponse, which reports it and hides the spinner.
     */
    private void showAddresses(String result) {

        try {
            HashMap<String, String> paramsHeader = new HashMap<String, String>();
            HashMap<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            // convert JSON response to POJO
            Main_Shipping_Address mainShippingAddress = gson.fromJson((jsonObject.toString()), Main_Shipping_Address.class);
            int tagCount = 0;

            if (mainShippingAddress.getShipping_address().length >= 1) {
                for (Shipping_address address : mainShippingAddress.getShipping_address()) {

                    addAddressFragment(address);

                    // Only the first address sets the tag: for addresses with ids 12 and 15,
                    // selectedFragmentTag becomes "ShippingAddress_12".
                    if (tagCount == 0)
                        selectedFragmentTag = "ShippingAddress_" + address.getId_shipping_address();

                    tagCount++;

                }
            }
            else {
                // An empty list sends the user straight to the add form, passing the same address
                // type; this screen stays underneath it.
                Intent addAddressIntent = new Intent(context, AddNewShippingAddress.class);
                Bundle bundle = new Bundle();

                if (addressType.equalsIgnoreCase("shipping"))
                    bundle.putString(AppConstants.SHIPPING_TYPE_SHIPPING, "shipping");
                else
                    bundle.putString(AppConstants.SHIPPING_TYPE_BILLING, "billing");
                addAddressIntent.putExtras(bundle);
                startActivity(addAddressIntent);
            }

        } catch (JSONException e) {
            CommonMethods.reportException(ShippingAddressActivity.this, e);
        }
    }

    /**
     * The listener is attached only after a successful response, so the button does nothing before
     * data arrives.
     */
    private void setAddNewClickListener() {
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addAddressIntent = new Intent(context, AddNewShippingAddress.class);
                Bundle bundle = new Bundle();
                // Sends an empty fragmentActivity extra, unlike the empty-list path in
                // showAddresses, which sends none.
                bundle.putString("fragmentActivity", "");
                if (addressType.equalsIgnoreCase("billing"))
                    bundle.putString(AppConstants.SHIPPING_TYPE_BILLING, "billing");
                else
                    bundle.putString(AppConstants.SHIPPING_TYPE_SHIPPING, "shipping");

                addAddressIntent.putExtras(bundle);
                startActivity(addAddressIntent);
            }
        });
    }

    /**
     * Runs on a successful network reply; the views are revealed only on the normal path, while
     * the warning and failure paths leave the content hidden.
     */
    private void handleAddressResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String installModule = jsonObject.getString("install_module");

            // A non-blank install_module means the address list is not shown at all; only the
            // warning dialog appears.
            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(ShippingAddressActivity.this, installModule.toString().trim());
                progressBar.setVisibility(View.GONE);
            }
            else {
                showAddresses(result.toString());
                setAddNewClickListener();

                addNewButtonContainer.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {
            CommonMethods.reportException(ShippingAddressActivity.this, ex);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches addresses for a registered user; the reply arrives asynchronously through the
     * callback, never as a return value.
     */
    public void loadAddresses() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_type", "registered");

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setURL(AppConstants.API_GET_CUSTOMER_ADDRESS)
                .setActivity(this)
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("ShippingAddressActivity.java - getShippingAddresses - Add Shipping Address")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleAddressResponse(result);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // On a network error both the content and the spinner are hidden, leaving
                        // the screen empty.
                        scrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

        VolleySingleton.getInstance(context).sendRequest(networkModel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes only this activity; any other item falls through to the default handling.
        if (id == android.R.id.home){
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved language when returning to this screen.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
