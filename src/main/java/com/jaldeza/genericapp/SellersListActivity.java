/*
 * Shows a paged, scrollable list of sellers fetched from the server. onCreate builds one shared
 * sellers list and hands it to a SellerAdapter on a RecyclerView, then requests page one and
 * attaches an endless-scroll listener that requests later pages. Each successful response goes
 * through parseSellers, which either shows the server's install_module warning or appends the
 * decoded sellers to that shared list and refreshes the adapter. A blocking progress dialog covers
 * only the first page's load.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.customs.SellerAdapter;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.seller.Seller;
import com.jaldeza.genericapp.network.EndlessScrollListener;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SellersListActivity extends AppCompatActivity {

    private Context context;
    private Activity activity;
    /**
     * Owned by this activity but read by sellersAdapter; it is only ever appended to, so pages
     * build up in arrival order.
     */
    private ArrayList<Seller> sellers;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private String screenTitle;
    private LinearLayoutManager layoutManager;
    private EndlessScrollListener scrollListener;
    private ProgressDialog progressDialog;
    private SellerAdapter sellersAdapter;
    /**
     * currentPage is never changed in this class, so it serves as the first-page marker;
     * itemsPerPage is used only as the scroll listener's visible threshold.
     */
    private int currentPage = 1, itemsPerPage = 5;

    /**
     * Wraps the list's layout manager so that scrolling near the end calls loadSellers with the
     * page number the listener works out.
     */
    private void setupScrollListener() {
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadSellers(page);
            }
        };
        // Requests the next page once about 5 items remain below the visible ones.
        scrollListener.setVisibleThreshold(itemsPerPage);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Builds and queues one sellers request for the given page; the result arrives asynchronously
     * in the callback below.
     */
    private void loadSellers(int page) {
        // Because currentPage stays 1, only the initial load shows the non-cancelable dialog;
        // later pages load silently.
        if (page == currentPage) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(CommonMethods.getLocalizedString(context, R.string.app_text_wait));
            progressDialog.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page_number", String.valueOf(page));
        // item_count is sent as a fixed 10 on every request.
        params.put("item_count", "10");
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setURL(AppConstants.API_GET_SELLERS)
                .setMessage("SellersListActivity.java - getSellers - Getting sellers list")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Any parse failure, such as malformed JSON or a missing key, dismisses an
                        // open dialog and is reported instead of crashing the callback.
                        try {
                            parseSellers(result);
                        } catch (Exception ex) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            CommonMethods.reportException(SellersListActivity.this, ex);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });

        VolleySingleton.getInstance(context).sendRequest(networkModel);
    }

    private void setupToolbar(String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        CommonMethods.setViewBackgroundFromTheme(getApplicationContext(), toolbar);
        CommonMethods.applyStatusBarPadding(toolbar, getWindow(), getResources());
    }

    /**
     * Throws JSONException when install_module or sellers is absent, which the onSuccess handler
     * catches.
     */
    private void parseSellers(String result) throws JSONException {

        JSONObject jsonObject = new JSONObject(result);
        String installModule = jsonObject.getString("install_module");

        // A non-blank install_module replaces the list with a warning; " " trims to empty, so the
        // list path runs instead.
        if (!installModule.toString().trim().isEmpty()) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            CommonMethods.showWarningDialog(activity, installModule.toString().trim());
        }
        else {
            // The anonymous TypeToken subclass keeps the generic element type so Gson decodes each
            // entry as a Seller.
            Type sellersDataType = new TypeToken<ArrayList<Seller>>() {
            }.getType();
            ArrayList<Seller> sellersObj = new ArrayList<>();

            sellersObj = new Gson().fromJson(jsonObject.getJSONArray("sellers").toString(), sellersDataType);

            // Appending rather than replacing keeps earlier pages; the adapter holds this same
            // list, so notifyDataSetChanged is enough to show the new rows.
            sellers.addAll(sellersObj);
            sellersAdapter.notifyDataSetChanged();

            // The dialog only exists after a first-page load, hence the null check.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_sellers_list);

        // The application context serves for resources and networking, while activity is kept for
        // dialogs, which need a window.
        context = getApplicationContext();
        activity = this;
        screenTitle = CommonMethods.getLocalizedString(context, R.string.app_text_sellers);

        findViewById(R.id.sellers_list_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        toolbar = (Toolbar) findViewById(R.id.toolbar_sellers_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_sellers_list);

        sellers = new ArrayList<>();
        // The adapter must be attached before the first request, since parseSellers notifies it
        // directly.
        sellersAdapter = new SellerAdapter(context, activity, sellers);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sellersAdapter);

        setupToolbar(screenTitle);
        // Page one is requested before the scroll listener is added, so the listener only drives
        // later pages.
        loadSellers(currentPage);
        setupScrollListener();

        CommonMethods.applyToolbarFont(toolbar, getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;

        // The home arrow closes this screen and reports the event as handled; other items go to
        // the default handling.
        if (id == android.R.id.home) {
            finish();
            onBackPressed();
            result = true;
        }
        else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved language on every resume so a language changed elsewhere takes
        // effect when returning here.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
