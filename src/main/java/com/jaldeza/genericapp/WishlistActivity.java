/*
 * Shows the session's wishlist as a stack of item fragments, after a network check. onCreate
 * applies the locale, action bar and background, hides the list behind a progress bar, then
 * loadWishlist posts the session data. handleResponse checks the reply for a module warning and a
 * status, and parseWishlist turns a successful reply into one WishlistItemFragment per product.
 * updateProductFragment and showEmptyState adjust the screen afterwards, and both the parse and
 * the update write the item count into GlobalClass and then into preferences. The options menu is
 * kept only so the cart badge can be refreshed when the user leaves.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.fragments.WishlistItemFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.Wishlist.Main_Wishlist;
import com.jaldeza.genericapp.models.Wishlist.Wishlist_products;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WishlistActivity extends FragmentActivity {

    private LinearLayout cartItemsLayout;
    private LinearLayout parentLayout;
    private LinearLayout emptyWishlistLayout;
    public ListView listView;
    List<Wishlist_products> wishlistProducts ;
    Context context;
    GlobalClass globalClass;

    /**
     * Null until onCreateOptionsMenu runs; both exit paths check it before updating the badge.
     */
    private Menu optionsMenu;
    TextView emptyWishlistText;
    public ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the stored language is in place when the layout and the
        // localized strings below are inflated.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_wishlist);

        context = getApplicationContext();
        // The application object must be a GlobalClass or this cast throws ClassCastException; it
        // supplies the session data and holds the wishlist count used below.
        globalClass = (GlobalClass) context;

        ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitle(actionBar, this);
        CommonMethods.applyActionBarColor(context, actionBar);
        CommonMethods.setupActionBarTitleWithFallback(actionBar, this,
                CommonMethods.getLocalizedString(context, R.string.app_text_add_to_wishlist));

        // Set the background color
        findViewById(R.id.wishlist_activity_top_main_layout).setBackgroundColor(
                Color.parseColor("#" + AppPreferences.getBackgroundColor(context)) );


        // Check if internet is available. If not display the no internet activity
        if ( !CommonMethods.isNetworkAvailable(context) ) {
            // Returning here skips the view lookups and the request, so fields such as progressBar
            // stay null for this instance.
            CommonMethods.startNoInternetActivity(this);
            return;
        }

        listView = (ListView) findViewById(R.id.listView);
        emptyWishlistLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyWishlist);
        parentLayout = (LinearLayout) findViewById(R.id.linearLayoutParentView);
        cartItemsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentCartItems);
        emptyWishlistText = (TextView) findViewById(R.id.textViewEmptyWishlist);
        // Apply language specific texts
        emptyWishlistText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_your_wishlist_is_empty));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The list stays hidden until parseWishlist has added the fragments, and the progress bar
        // covers the wait.
        parentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Load the wishlist items
        loadWishlist();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Posts the session data to the wishlist endpoint; an error hides the progress bar (the
     * message for it comes from VolleySingleton).
     */
    private void loadWishlist() {
        // Create the link
        String link = AppConstants.API_GET_WISHLIST;

        // Fetch the session information
        HashMap<String, String> postParams = new HashMap<>();
        // The session string from GlobalClass is the only parameter added here; VolleySingleton
        // merges in language, currency and user type.
        postParams.put("session_data", globalClass.getSessionData());

        NetworkModel networkModel = new NetworkModel(getApplicationContext());
        networkModel = networkModel.setURL(link)
                .setActivity(WishlistActivity.this)
                .setHeaderParams(null)
                .setParams(postParams)
                .setMessage("WishlistActivity.java - showWishlistDetails - Show wishlist details")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
            @Override
            public void onSuccess(String volleyResult) {
                handleResponse(volleyResult);
            }

            @Override
            public void onError(VolleyError error) {
                // Only the progress bar is hidden; the list and empty layouts keep their current
                // visibility.
                progressBar.setVisibility(View.GONE);
            }
        });
        VolleySingleton.getInstance(context).sendRequest(networkModel);

    }

    private void handleResponse(String response) {

        try {
            // If module installation requested
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when install_module is absent, so a reply without that key ends in
            // the catch below. A non-blank value is shown as a warning, and status is then not
            // read at all.
            String installModule = jsonObject.getString("install_module") ;
            if (!installModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(WishlistActivity.this, installModule.toString().trim());
            } else {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Process the wishlist
                if ( status.equalsIgnoreCase("success") ) {
                    parseWishlist(response.toString());
                } else if ( status.equalsIgnoreCase("failure") ) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception excpetion){
            // JSON errors, missing keys included, go to reportException; the progress bar is left
            // as it was.
            CommonMethods.reportException(WishlistActivity.this,excpetion);
        }
    }

    private void parseWishlist(String postResult) {
        try {
            getWindowManager().getDefaultDisplay();
            // Entities are decoded before parsing: "&amp;" becomes "&" and "&quot;" becomes an
            // escaped quote in the text.
            postResult = postResult.replace("&quot;", "\\\"");
            postResult = postResult.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(postResult);

            wishlistProducts = new ArrayList<Wishlist_products>();

            // Gson maps the decoded JSON onto Main_Wishlist, whose product array drives both the
            // fragments and the stored count.
            Main_Wishlist main_wishlist = new Gson().fromJson(jsonObject.toString(), Main_Wishlist.class);

            if (main_wishlist.getWishlist_products().length > 0) {
                for (Wishlist_products wishlist_products : main_wishlist.getWishlist_products()) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    // The tag pairs product and attribute ids. For example, product 12 with
                    // attribute 0 gives wishlistProductfragment_12_0, so each combination has its
                    // own fragment that updateProductFragment can later find by tag.
                    String productFragment = "wishlistProductfragment_" + wishlist_products.getProduct_id() + "_" + wishlist_products.getId_product_attribute();
                    Fragment preProductFragment = fragmentManager.findFragmentByTag(productFragment);
                    // A fragment already holding this tag, such as one from an earlier load, is
                    // removed in its own transaction before the replacement is added.
                    if (preProductFragment != null) {
                        ft.remove(preProductFragment);
                        ft.commit();
                    }

                    addProductFragment(wishlist_products, productFragment);
                }

                // Shown only after a fragment has been queued for every product.
                parentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            } else {
                showEmptyState();
            }

            // The count goes to GlobalClass first because the preference on the next line is
            // written from its getter; an empty wishlist stores 0.
            globalClass.setWishlistCount(main_wishlist.getWishlist_products().length);

            // Update the wishlist count in preferences
            AppPreferences.setWishlistItemCount(context, globalClass.getWishlistCount());

        } catch (Exception exception) {
            CommonMethods.reportException(WishlistActivity.this, exception);
        }

    }

    /**
     * Builds one WishlistItemFragment and adds it to cartItemsLayout under the given tag; each
     * call commits its own transaction.
     */
    private void addProductFragment(Wishlist_products wishlist_products, String productFragment) {
        FragmentManager fragmentManager;
        FragmentTransaction ft;
        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        Fragment fragment = new WishlistItemFragment();

        Bundle bundle = new Bundle();
        // These arguments tell the fragment which activity and tag it belongs to; productInfo goes
        // in through putSerializable, so Wishlist_products must implement Serializable.
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.WishlistActivity");
        bundle.putString("fragmentActivity", productFragment);
        bundle.putSerializable("productInfo", wishlist_products);
        fragment.setArguments(bundle);

        ft.add(cartItemsLayout.getId(), fragment, productFragment);
        ft.commit();
    }

    /**
     * The progress bar is hidden along with the list, so only the empty message remains.
     */
    public void showEmptyState() {
        parentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyWishlistLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Removes the fragment tagged fragmentActivity, if present, and takes productCount as the new
     * wishlist size: at 0 or below the empty layout replaces the list. The count is stored exactly
     * as given, so a negative value is saved unchanged.
     */
    public void updateProductFragment(String fragmentActivity, int productCount) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentByTag(fragmentActivity);
        if (fragment != null) {
            ft.remove(fragment);
            ft.commit();
        }

        if ( productCount <= 0 ) {
            showEmptyState();
        }

        globalClass.setWishlistCount(productCount);

        // Update the wishlist count in preferences
        AppPreferences.setWishlistItemCount(context, globalClass.getWishlistCount());
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, and only if the menu was created.
        if ( optionsMenu != null ) {
            CommonMethods.updateCartMenuBadge(context, optionsMenu, this);
        }
    }

    // Action bar buttons
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is only kept, with no items inflated; returning true still lets it be
        // displayed.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Update the menu count and close the activity
            if ( optionsMenu != null ) {
                CommonMethods.updateCartMenuBadge(context, optionsMenu, this);
            }

            // Close this activity
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Applied again on each resume, so a language chosen on another screen is set again when
        // this one returns.
        super.onResume();
        // Set the language as stored in the shared preferences
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
