package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;

/**
 * Activity to notify user as no internet connection found.
 * Provides a retry button letting user try the same process for internet availability again.
 * Also displays error message as no internet connection available at this time.
 */
public class NoInternetActivity extends Activity {

    /**
     * Globally available application context
     */
    Context appContext;

    TextView connectionFailedText, problemText;

    /**
     * Button element for retrying the connection
     */
    Button retryButton;

    /**
     * Name of the previous activity, passed in the intent extras
     */
    String previousClassName = "";

    /**
     * Global application reference
     */
    private GlobalClass globalApp;

    /**
     * Initializing data variables, theme and UI setup
     *
     * @param savedInstanceState Information regarding state of the application
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_no_internet);

        appContext = getApplicationContext();
        globalApp = (GlobalClass) appContext;

        // The stored colour has no leading '#'. parseColor throws IllegalArgumentException if the
        // value is not a valid colour.
        findViewById(R.id.no_internet_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null if the extras exist but lack this key.
            previousClassName = extras
                    .getString("ClassNameOfPreviousActivity");
        }

        android.app.ActionBar actionBar = getActionBar();
        CommonMethods.setupActionBarTitleWithFallback(actionBar, this, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_no_internet_title));
        // Home is hidden, so this screen can only be left through the retry button.
        actionBar.setDisplayShowHomeEnabled(false);
        CommonMethods.applyActionBarColor(appContext, actionBar);

        retryButton = (Button) findViewById(R.id.buttonTryAgain);

        connectionFailedText = (TextView) findViewById(R.id.textViewInternetConnFailed);
        problemText = (TextView) findViewById(R.id.textViewProblem);

        connectionFailedText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_internet_connection_failed));
        problemText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_internet_connection_problem));
        retryButton.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_refresh));

        CommonMethods.applyViewDrawable(appContext, retryButton);
        retryButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));

        setupRetryListener();
    }

    /**
     * Sets the retry button listener, which closes this screen once internet is available
     */
    private void setupRetryListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks connectivity on every tap; while still offline, the user only gets a
                // toast.
                if (CommonMethods.isNetworkAvailable(getApplicationContext())) {
                    if (previousClassName != "") {
                        // Flags the restored connection so the screen that opened this one can act
                        // on it after finishing.
                        globalApp.setNetworkRestored(true);
                        finish();
                    }
                } else {
                    Toast.makeText(appContext, CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_no_internet_found), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Back is swallowed, so the user cannot return to a screen that needs the network.
     */
    @Override
    public void onBackPressed() {
            /* nothing to call back */
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the chosen language each time the screen comes back to the front.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
