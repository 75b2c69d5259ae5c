/*
 * Shows a web page, whose title and address come in as intent extras, inside an in-app WebView
 * with JavaScript and cookies turned on. onCreate reads the page name and link, then either opens
 * the no-internet screen or sets up the WebView. The WebViewClient it installs calls showProgress
 * when a page starts loading and hideProgress when it finishes, so those two callbacks share the
 * loadingDialog field. The app locale is applied in onCreate and again in onResume.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;

/**
 * <h1>AboutUsActivity</h1>
 * Activity to display the webpages
 *
 */
public class AboutUsActivity extends Activity {
    Context appContext;
    GlobalClass globalClass;
    /**
     * Both default to empty so the string comparisons and loadUrl below still get a value when the
     * intent carries no extras or lacks a key.
     */
    String activityType = "";
    String url="";
    WebView webView;
    LinearLayout parentLayout;
    ProgressBar progressBar;
    MaterialDialog loadingDialog;

    /**
     * Method to show loading dialog
     */
    public void showProgress() {
        // Any dialog already showing is dismissed first, so repeated page starts never stack more
        // than one loading dialog.
        hideProgress();
        // The saved font path has its "fonts/" prefix stripped, so "fonts/X.ttf" becomes "X.ttf",
        // and that name is given for both typeface arguments; progress(true, 0) makes the dialog
        // an indeterminate spinner.
        loadingDialog = new MaterialDialog.Builder(AboutUsActivity.this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""),
                        AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        loadingDialog.show();
    }

    /**
     * Method to hide loading dialog
     */
    public void hideProgress() {
        // The null check covers calls made before any dialog exists, such as the first
        // showProgress call or onPageFinished firing before any page start.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Method to load the UI of the page
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated so it is already in place for that
        // step.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_about_us);
        appContext = getApplicationContext();
        // This cast needs the application object to be a GlobalClass, or it throws
        // ClassCastException.
        globalClass = (GlobalClass) appContext;
        ActionBar actionBar = getActionBar();
        CommonMethods.applyActionBarColor(appContext, actionBar);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey(AppConstants.EXTRA_WEBVIEW_PAGE_NAME)) {
                activityType = b.getString(AppConstants.EXTRA_WEBVIEW_PAGE_NAME);
            }
            if (b.containsKey(AppConstants.EXTRA_WEBVIEW_PAGE_LINK)) {
                url = b.getString(AppConstants.EXTRA_WEBVIEW_PAGE_LINK);
            }
        }
        // When offline, none of the views below are looked up, so webView, parentLayout and
        // progressBar stay null for the rest of this instance.
        if (!CommonMethods.isNetworkAvailable(appContext)) {
            CommonMethods.startNoInternetActivity(AboutUsActivity.this);
        }else {
            parentLayout = (LinearLayout) findViewById(R.id.linearLayoutParentView);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            webView = (WebView) findViewById(R.id.webViewMakePayment);
            // CookieManager is a process-wide singleton, so this setting affects every WebView in
            // the app, not only this one.
            CookieManager.getInstance().setAcceptCookie(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.requestFocusFromTouch();
            webView.setWebChromeClient(new WebChromeClient());
            if (activityType.equalsIgnoreCase(CommonMethods.getLocalizedString(appContext, R.string.app_text_contact))) {
                String contactParams = "&request_type=kb_contact_us&email=" + CommonMethods.getUserType(appContext);
            }
            // The page name from the extras also becomes the action bar title.
            CommonMethods.setupActionBarTitleWithSteps(actionBar, AboutUsActivity.this, activityType, "");
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (activityType.equalsIgnoreCase(CommonMethods.getLocalizedString(appContext, R.string.app_text_contact))) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showProgress();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    hideProgress();
                }
            });
        }
    }

    /**
     * Method to load menu items
     *
     * @param menu Menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar gets no items beyond the home
        // button.
        return true;
    }

    /**
     * Method to handle menu selection
     *
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar home/up button closes this screen.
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
        // The locale is applied again on every resume so the screen follows a language chosen
        // while it was in the background.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
