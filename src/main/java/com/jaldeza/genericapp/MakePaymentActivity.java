/*
 * Loads the server's payment page in a WebView by POSTing a form body built from the intent extras
 * and stored preferences, then watches each URL the page moves to. A URL containing "success", or
 * a confirmed cancel from back or home, runs checkOrderPlaced, which sends the session data to the
 * order-status endpoint through VolleySingleton. handleResponse parses the JSON answer and then
 * shows a module-install warning, moves on through onOrderPlaced, or closes the screen. The
 * paymentDone flag is shared by showProgress and handleResponse, so once an order is confirmed no
 * more loading dialogs appear and later answers are dropped.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activity responsible for loading the payment client side page using Url and sending
 * payment related details using post.
 * If a loaded Url contains "success", the order status is confirmed with the server; an error redirect Url
 * closes the activity.
 */
public class MakePaymentActivity extends Activity {

    /**
     * Application context used for preference reads, localized strings, toasts and the Volley
     * request.
     */
    Context appContext;

    /**
     * The same application object cast to GlobalClass; it supplies the login state and the session
     * data read when the order is checked and placed.
     */
    GlobalClass globalApp;

    WebView webView;

    ProgressBar progressBar;

    /**
     * These three stay empty strings when the matching extra is absent, and are concatenated into
     * the POST body as they are.
     */
    String shippingAddressId = "";
    String ppShippings = "";
    String orderMessage = "";

    LinearLayout parentLayout;

    /**
     * UI setup and initialization of data
     *
     * @param savedInstanceState Information regarding the state of activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView so the inflated layout uses the stored
        // language; onResume applies it again on return.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_make_payment);

        appContext = getApplicationContext();
        globalApp = (GlobalClass) appContext;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(AppConstants.EXTRA_SHIPPING_ADDRESS_ID)) {
                shippingAddressId = bundle.getString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID);
            }

            if (bundle.containsKey(AppConstants.SHIPPING_METHODS_KEY)) {
                ppShippings = bundle.getString(AppConstants.SHIPPING_METHODS_KEY);
            }

            if (bundle.containsKey(AppConstants.EXTRA_ORDER_MESSAGE)) {
                orderMessage = bundle.getString(AppConstants.EXTRA_ORDER_MESSAGE);
            }
        }

        // With no network the no-internet screen is started, no views are looked up and no page is
        // posted; this method does not finish the activity itself.
        if (!CommonMethods.isNetworkAvailable(appContext)) {
            // No internet available, start the no internet activity
            CommonMethods.startNoInternetActivity(this);
        } else {
            // Internet available, setup the action bar
            android.app.ActionBar actionBar = getActionBar();
            CommonMethods.setupActionBarTitleWithFallback(actionBar, this, CommonMethods.getLocalizedString(appContext, R.string.app_text_make_payment));
            CommonMethods.applyActionBarColor(appContext, actionBar);

            parentLayout = (LinearLayout) findViewById(R.id.linearLayoutParentView);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            webView = (WebView) findViewById(R.id.webViewMakePayment);

            // Form encoded body sent with postUrl
            String postData = "id_shipping_address=" + shippingAddressId + "&session_data=" + AppPreferences.getCookie(appContext)
                            + "&email=" + CommonMethods.getUserType(appContext) + "&order_message=" + Uri.encode(orderMessage)
                            + "&id_currency=" + AppPreferences.getCurrencyId(appContext) + "&iso_code=" + AppPreferences.getLanguageCode(appContext)
                            + "&pp_shippings=" + ppShippings;

            // Cookie, JavaScript and DOM storage settings are set here, before postUrl below, so
            // they are in force for the first request.
            CookieManager.getInstance().setAcceptCookie(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.requestFocusFromTouch();
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.setWebChromeClient(new WebChromeClient());

            // The page address is the stored store URL followed by the payment-methods path
            // constant.
            String webViewUrl = AppPreferences.getViewStoreUrl(appContext) + AppConstants.API_GET_PAYMENT_METHODS_URL;

            // getBytes uses the platform default charset, which is UTF-8 on Android; only
            // order_message is percent-encoded in the body.
            webView.postUrl(webViewUrl, postData.getBytes());

            // Page start shows the loading dialog and page finish hides it, so the dialog spans
            // each navigation inside the payment flow.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    hideProgress();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The same "success" check also runs in shouldOverrideUrlLoading, so one
                    // success URL can start the status check more than once; handleResponse
                    // ignores the answers that come after the order is placed.
                    if (url.contains("success")) {
                        checkOrderPlaced();
                    }
                    showProgress();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // "success" is tested before the error marker, so a URL containing both words
                    // starts the status check rather than closing the screen.
                    if (url.contains("success")) {
                        checkOrderPlaced();
                    } else if (url.contains("kbmobileappredirecterror")) {
                        // The toast is built with the application context, so it still shows after
                        // finish.
                        finish();

                        Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_process_payment_problem), Toast.LENGTH_SHORT).show();
                    } else {
                        view.loadUrl(url);
                    }
                    // Returning false lets the WebView load the URL itself in every branch, so
                    // success and error URLs still load while the status check or finish runs.
                    return false;
                }
            });
        }
    }

    /**
     * Shows a loading dialog, unless the payment is already done
     */
    MaterialDialog progressDialog;
    public void showProgress() {
        // Any dialog already showing is dismissed first, so a repeated call does not stack a
        // second dialog over one the field no longer references.
        hideProgress();
        if (!paymentDone) {
            // The font name has its "fonts/" prefix removed; for example a stored value of
            // fonts/X.ttf is passed as X.ttf for both the regular and medium typeface.
            progressDialog = new MaterialDialog.Builder(this)
                    .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                    .title(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wait))
                    .content(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_loading))
                    .progress(true, 0)
                    .build();
            progressDialog.show();
        }
    }

    /**
     * If the dialog is showing, then hide the dialog
     */
    public void hideProgress() {
        // The null check covers calls made before any dialog has been built, such as from onPause
        // or onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Trigger the methods to be called when back key is pressed
     */
    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; only the outcome of the order check after Yes in
        // the cancel dialog can close it.
        showCancelDialog();
    }

    /**
     * Alert Dialog to confirm whether to cancel the payment process or not
     */
    private void showCancelDialog() {
        // Yes does not finish the activity; it asks the server for the order status, so a paid
        // order still moves on through onOrderPlaced and a "failure" status closes the screen. No
        // does nothing.
        new MaterialDialog.Builder(MakePaymentActivity.this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_cancel_transaction))
                .content(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_middle_of_payment))
                .positiveText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_yes)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                checkOrderPlaced();
            }
        }).negativeText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_no)).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

            }
        }).show();
    }

    // The order is placed: clear the session, open the next screen and close this one
    private void onOrderPlaced() {
        // A guest who is not logged in and any other user who is not logged in both go to
        // MainActivity; a logged-in user goes to OrderHistoryActivity. Every branch clears the
        // session first and passes orderPlaced=success.
        if (!globalApp.isLoggedIn() && globalApp.isLoginGuest()) {
            CommonMethods.clearUserSession(appContext, globalApp, false);

            Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();

            Intent mainActIntent = new Intent(appContext, MainActivity.class);
            Bundle userEmailBundle = new Bundle();
            userEmailBundle.putString("orderPlaced", "success");
            mainActIntent.putExtras(userEmailBundle);
            startActivity(mainActIntent);
        } else if (!globalApp.isLoggedIn()) {
            CommonMethods.clearUserSession(appContext, globalApp, false);

            Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();

            Intent mainActIntent = new Intent(appContext, MainActivity.class);
            Bundle userEmailBundle = new Bundle();
            userEmailBundle.putString("orderPlaced", "success");
            mainActIntent.putExtras(userEmailBundle);
            startActivity(mainActIntent);
        } else {
            CommonMethods.clearUserSession(appContext, globalApp, false);

            Toast.makeText(appContext, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();

            Intent mainActIntent = new Intent(appContext, OrderHistoryActivity.class);
            Bundle userEmailBundle = new Bundle();
            userEmailBundle.putString("orderPlaced", "success");
            mainActIntent.putExtras(userEmailBundle);
            startActivity(mainActIntent);
        }
        // Finishing after starting the next screen removes the payment page from the back stack.
        finish();
    }

    /**
     * Asks the server whether the order has been placed, passing the session data,
     * and handles the response.
     */
    private void checkOrderPlaced() {
        String checkOrderUrl = AppPreferences.getViewStoreUrl(appContext)
                + AppConstants.API_CHECK_ORDER_STATUS
                + CommonMethods.getAppTitle(appContext);

        // The dialog covers the request; once paymentDone is true, showProgress shows nothing.
        showProgress();

        HashMap<String, String> params = new HashMap<>();
        // The session value comes from GlobalClass, not from the stored cookie that was sent as
        // session_data in the page POST.
        params.put("session_data", globalApp.getSessionData());

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.API_CHECK_ORDER_STATUS)
                .setMessage("MakePaymentActivity.java - checkCartOrderPlaced - Check whether the order is placed")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // A network error hides the loading dialog and the progress bar and leaves
                        // the screen open.
                        hideProgress();
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String result) {

                        handleResponse(result);

                    }
                });

        // The answer arrives through the callback above; success goes to handleResponse, which
        // does its own hiding of the dialog.
        VolleySingleton.getInstance(appContext).sendRequest(networkModel);
    }

    /**
     * Set only when the server reports "success"; after that, showProgress does nothing and
     * handleResponse ignores later answers.
     */
    private boolean paymentDone = false;
    private void handleResponse(String jsonResult) {
        // Repeated checks from one success URL can return more than once; this early return keeps
        // onOrderPlaced from running twice.
        if (paymentDone) {
            return;
        }
        hideProgress();

        try {
            // getString throws when a key is missing, so an answer without install_module, status
            // or message falls into the catch and closes the screen.
            JSONObject jsonObject = new JSONObject(jsonResult);

            String installModuleName = jsonObject.getString("install_module");
            // A non-empty install_module wins over the status: the warning is shown, status is not
            // read and the screen stays open.
            if (!installModuleName.toString().trim().isEmpty()) {
                // Installation is pending for modules
                CommonMethods.showWarningDialog(MakePaymentActivity.this, installModuleName.toString().trim());
            } else {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                // Status is compared ignoring case, so "SUCCESS" also counts. "failure" closes the
                // screen silently, and any other value closes it with a generic error toast.
                if (status.equalsIgnoreCase("success")) {
                    paymentDone = true;
                    onOrderPlaced();
                } else if (status.equalsIgnoreCase("failure")) {
                    finish();
                } else {
                    finish();
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Exceptions thrown inside onOrderPlaced are caught here as well, after paymentDone
            // has already been set.
            finish();
            CommonMethods.reportException(MakePaymentActivity.this, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the bar shows no items; the home button is still handled by
        // onOptionsItemSelected.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity's window.
        hideProgress();
    }

    /**
     * Home button of action bar clicked, call method to show the cancel dialog
     *
     * @param item Menu items within the action bar
     * @return Control to the OS again to continue default processing of menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnBoolean = true;
        // android.R.id.home is the action bar's home button; it opens the same cancel dialog as
        // back.
        if (item.getItemId() == android.R.id.home) {
            showCancelDialog();
        } else {
            returnBoolean = super.onOptionsItemSelected(item);
        }
        return returnBoolean;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is hidden on pause and is not shown again on resume; the next page start or
        // status check shows a new one.
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored language in case it changed while another screen was in front.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
