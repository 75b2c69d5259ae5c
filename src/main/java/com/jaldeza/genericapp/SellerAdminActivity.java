/*
 * Shows the store site whose URL is saved in AppPreferences inside a WebView, with JavaScript and
 * cookies on. It first applies the saved language and the action bar colour and title. When there
 * is no network it only opens the no-internet screen and never sets up the WebView. A
 * WebViewClient shows the progress bar while each page loads, and the home button finishes the
 * activity.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;

/**
 * <h1>SellerAdminActivity</h1>
 * Seller dashboard, opened from the drawer (with no extras) for a logged-in customer who is a
 * seller: the store's own web site, at the store URL, shown in a WebView.
 */
public class SellerAdminActivity extends Activity {
    /**
     * The application context is used for preferences, strings and colours, so these calls never
     * hold a reference to the activity.
     */
    Context appContext;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView, so the layout and the localized title are built
        // with the chosen language's resources.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_about_us);
        appContext = getApplicationContext();
        ActionBar actionBar = getActionBar();
        CommonMethods.applyActionBarColor(appContext, actionBar);
        CommonMethods.setupActionBarTitleWithSteps(actionBar, SellerAdminActivity.this,
                CommonMethods.getLocalizedString(appContext, R.string.app_text_seller_dashboard), "");
        // In this branch progressBar and webView stay null, so any new code that touches them must
        // check for null first.
        if (!CommonMethods.isNetworkAvailable(appContext)) {
            CommonMethods.startNoInternetActivity(SellerAdminActivity.this);
        } else {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            webView = (WebView) findViewById(R.id.webViewMakePayment);
            // CookieManager is process-wide, so this accepts cookies for every WebView in the app,
            // and the store site keeps its cookies from one page load to the next.
            CookieManager.getInstance().setAcceptCookie(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient());
            // Having a WebViewClient makes links open inside this WebView rather than handing them
            // to a browser app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // This runs for every page that starts, including redirects, so the bar
                    // reappears on each navigation inside the site.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            webView.loadUrl(AppPreferences.getViewStoreUrl(appContext));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other item falls through to the Activity default, which does not consume it.
        return super.onOptionsItemSelected(item);
    }
}
