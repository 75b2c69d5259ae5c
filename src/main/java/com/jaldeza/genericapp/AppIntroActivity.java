/*
 * Shows a seven-slide introduction on the AppIntro library's AppIntro2 screen. Each slide is built
 * from a title string, a description string, a drawable and a background color. onCreate adds the
 * slides, records in preferences that the first run is over, and sets up the skip and progress
 * buttons, a hidden status bar and a depth transition. Pressing done or skip closes the activity,
 * and the locale is applied on create and on resume.
 */
package com.jaldeza.genericapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;

/**
 * <h1>AppIntroActivity</h1>
 * This activity displays the introduction slides of the app on the first run
 *
 */
public class AppIntroActivity extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        // Slides appear in the order they are added, starting with this welcome slide.
        addSlide(AppIntroFragment.newInstance(getString(R.string.welcome_text_app_name), getString(R.string.intro_dive_into_features), R.drawable.ps_logo, ContextCompat.getColor(getApplicationContext(), R.color.intro_welcome_color)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_multi_language_currency_support), getString(R.string.intro_multi_language_currency_description), R.drawable.language_no_text, ContextCompat.getColor(getApplicationContext(), R.color.intro_language_color)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_support_for_all_product_type), getString(R.string.intro_product_types), R.drawable.product_no_text, ContextCompat.getColor(getApplicationContext(), R.color.intro_product_color)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_social_login), getString(R.string.intro_social_login_description), R.drawable.social_no_text, ContextCompat.getColor(getApplicationContext(), R.color.intro_social_color)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_payment_shipping_methods), getString(R.string.intro_payment_description), R.drawable.payment_no_text, ContextCompat.getColor(getApplicationContext(), R.color.intro_payment_color)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_push_notifications), getString(R.string.intro_notification_description), R.drawable.notification_no_text, ContextCompat.getColor(getApplicationContext(), R.color.intro_notification_color)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.intro_live_chat_option), getString(R.string.intro_chat_description), R.drawable.chat_no_text, ContextCompat.getColor(getApplicationContext(), R.color.intro_chat_color)));
        // The first-run flag is cleared as soon as the intro is created, not when done or skip is
        // pressed, so leaving the intro any other way still counts as having seen it.
        AppPreferences.setAppFirstRun(getApplicationContext (), false);
        // These calls show the skip button, turn on the progress button, hide the status bar and
        // use the depth page transition between slides.
        showSkipButton(true);
        setProgressButtonEnabled(true);
        showStatusBar(false);
        setDepthAnimation();
    }

    @Override
    public void onSlideChanged (Fragment oldFragment, Fragment newFragment) {
        // This only hands off to the library, with no extra handling on a slide change.
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public void onDonePressed (Fragment currentFragment) {
        // The library handling runs first, and then finish() closes the intro.
        super.onDonePressed(currentFragment);
        finish();
    }

    @Override
    public void onSkipPressed (Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skipping ends the intro the same way as done, after the library's own handling.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is applied again on resume so the slide text follows the saved language.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
