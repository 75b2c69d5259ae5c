/*
 * Shows a tabbed login and sign-up screen backed by a ViewPager with two tabs. The launching
 * intent may name the activity to open after success, which defaults to MainActivity's class name,
 * and a product id. Both values are copied into the arguments of each tab fragment the adapter
 * creates. The tab strip is expanded and styled, then attached to the pager, then its titles are
 * coloured. applyTabColors stores the tab container that the page-change listener later reads.
 * showLoginHints builds a showcase sequence from the views of a LoginFragment passed in by the
 * caller.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.fragments.LoginFragment;
import com.jaldeza.genericapp.fragments.SignUpFragment;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class LoginSignupActivity extends AppCompatActivity {
    private LinearLayout tabStripLayout;
    private final Handler handler = new Handler();
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LoginSignupTabsAdapter pagerAdapter;

    private Drawable backgroundDrawable = null;
    private int inactiveTabColor = 0xFF666666;

    /**
     * Used as the success target unless the intent supplies EXTRA_LOGIN_SUCCESS_ACTIVITY.
     */
    private String successActivityName = "com.jaldeza.genericapp.MainActivity";
    private String productToAddToWishlist = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        
        setContentView(R.layout.activity_login_signup);

        View mainActivityTopLayout = (View) findViewById(R.id.login_signup_activity_top_main_layout);
        mainActivityTopLayout.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(this)));

        // Optional activity to open after login and product to add to the wishlist
        Bundle extras = getIntent().getExtras();
        // Extras are null when the activity is started without any. Each field changes only if its
        // key is present. Bundle.getString returns null when the key maps to a non-String value,
        // and that null then reaches the fragments.
        if (extras != null) {
            if (extras.containsKey(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY)) {
                successActivityName = extras.getString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY);

            }
            if (extras.containsKey(AppConstants.EXTRA_PRODUCT_ID)) {
                productToAddToWishlist = extras.getString(AppConstants.EXTRA_PRODUCT_ID);
            }
        }
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        CommonMethods.setViewBackgroundFromTheme(getApplicationContext(), tabStrip);
        
        // The adapter reads successActivityName and productToAddToWishlist when getItem creates a
        // fragment, so both must be set from the extras before then.
        pagerAdapter = new LoginSignupTabsAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        // 4 dp converted to pixels for the screen density; for example, at density 3.0 this gives
        // 12 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // setupTabStrip registers the page listener before setViewPager. applyTabColors runs last
        // because the tab views exist only after the pager is attached.
        setupTabStrip();

        tabStrip.setViewPager(viewPager);

        applyTabColors();

        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuSelected = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            menuSelected = true;
            finish();
        }
        return menuSelected || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
     
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }


    /**
     * Expands and styles the tab strip and recolors the tab titles when the page changes.
     */
    public void setupTabStrip() {
        // Stretches the tabs so they share the strip's full width.
        tabStrip.setShouldExpand(true);

        getResources().getColor(R.color.actionBarBackgroundColor);
        tabStrip.setIndicatorHeight(10);
        // Indicator height is in pixels; the white comes from a colour resource, not Color.WHITE.
        tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        tabStrip.setPadding(0, 0, 0, 0);


        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Depends on tabStripLayout, which applyTabColors assigns at the end of onCreate.
                // Both theme branches set white, matching the selected tab.
                for (int index = 0; index < tabStripLayout.getChildCount(); index++) {
                    TextView txtVw = (TextView) tabStripLayout.getChildAt(index);
                    if (index == position) {
                        txtVw.setTextColor(Color.WHITE);
                    } else {
                        if (AppPreferences.getThemeColor(getApplicationContext()) != null && AppPreferences.getThemeColor(getApplicationContext()).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                            txtVw.setTextColor(Color.WHITE);
                        } else {
                            txtVw.setTextColor(Color.WHITE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Sets the text color of every tab title. The content is retrieved via the container
     * view of the tab strip; all tabs currently use white.
     */
    public void applyTabColors() {
        // get the first layout (tab container)
        tabStripLayout = (LinearLayout) tabStrip.getChildAt(0);
        // Each child of the container is cast to TextView; index 0 is treated as the selected
        // first page.
        for (int index = 0; index < tabStripLayout.getChildCount(); index++) {
            // each child of the container is a tab's text view
            TextView txtVw = (TextView) tabStripLayout.getChildAt(index);
            if (index == 0) {
                txtVw.setTextColor(Color.WHITE);
            } else {
                if (AppPreferences.getThemeColor(getApplicationContext()) != null && AppPreferences.getThemeColor(getApplicationContext()).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                    txtVw.setTextColor(Color.WHITE);
                } else {
                    txtVw.setTextColor(Color.WHITE);
                }
            }
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment yet. A
     * fragment's arguments therefore reflect the field values at the moment it was first created.
     * The labels are built when the adapter is constructed in onCreate.
     */
    public class LoginSignupTabsAdapter extends FragmentPagerAdapter {
        private final String[] labels = new String[]{CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_signup)};

        public LoginSignupTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives login and 1 gives sign-up. Any other position gets a login fragment
            // with the same arguments as position 0.
            switch (position) {
                case 0:
                    LoginFragment loginFragmentObj = new LoginFragment();
                    Bundle argsForLogin = new Bundle();
                    argsForLogin.putString("activityNameForSuccessfulLogin", successActivityName);
                    // The product id read from the intent is passed under addProductToWishlist. It
                    // is only replaced when the intent carries EXTRA_PRODUCT_ID.
                    argsForLogin.putString("addProductToWishlist", productToAddToWishlist);
                    argsForLogin.putString("usedAsLoginOrSignUp", "Login");
                    loginFragmentObj.setArguments(argsForLogin);
                    return loginFragmentObj;

                case 1:
                    SignUpFragment signUpFragmentObj = new SignUpFragment();
                    Bundle argsForSignUp = new Bundle();
                    argsForSignUp.putString("activityNameForSuccessfulLogin", successActivityName);
                    argsForSignUp.putString("addProductToWishlist", productToAddToWishlist);
                    argsForSignUp.putString("usedAsLoginOrSignUp", "Signup");
                    signUpFragmentObj.setArguments(argsForSignUp);
                    return signUpFragmentObj;
                default:
                    loginFragmentObj = new LoginFragment();
                    argsForLogin = new Bundle();
                    argsForLogin.putString("activityNameForSuccessfulLogin", successActivityName);
                    argsForLogin.putString("addProductToWishlist", productToAddToWishlist);
                    argsForLogin.putString("usedAsLoginOrSignUp", "Login");
                    loginFragmentObj.setArguments(argsForLogin);
                    return loginFragmentObj;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return labels[position];
        }

    }


    /**
     * Nothing in this class calls this; LoginFragment passes itself once its views are built, and
     * the null checks decide which hints appear.
     */
    public void showLoginHints(LoginFragment loginFragmentObj) {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(AppConstants.HINT_DELAY);

        // The same SCREEN_LOGIN_ID is used in LoginActivity, so progress recorded under this id is
        // shared between the two screens.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, AppConstants.SCREEN_LOGIN_ID);

        /** Config our sequence with the config object we created */
        sequence.setConfig(config);

        if (loginFragmentObj != null) {
            if (loginFragmentObj.forgotPasswordText != null) {
                // The message strings differ from LoginActivity's hints, but the order and null
                // checks are the same: forgot password, login, Facebook, Google.
                sequence.addSequenceItem(loginFragmentObj.forgotPasswordText, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_reset_password_click), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next));
            }

            if (loginFragmentObj.loginButton != null) {
                sequence.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this)
                        .setTarget(loginFragmentObj.loginButton)
                        .setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next))
                        .setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login_from_here))
                        .withRectangleShape(true)
                        .build());

            }

            if (loginFragmentObj.facebookLoginLayout != null) {
                sequence.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this)
                        .setTarget(loginFragmentObj.facebookLoginLayout)
                        .setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next))
                        .setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login_from_facebook_account))
                        .withRectangleShape(true)
                        .build());
            }

            // The Google hint comes last in the sequence, so its dismiss text is "okay" instead of
            // "next".
            if (loginFragmentObj.googleLoginLayout != null) {
                sequence.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this)
                        .setTarget(loginFragmentObj.googleLoginLayout)
                        .setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_okay))
                        .setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login_from_google_account))
                        .withRectangleShape(true)
                        .build());
            }
        }

        // The sequence starts even if the fragment was null and no items were added.
        sequence.start();
    }
}
