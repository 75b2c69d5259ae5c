/*
 * Shows a tabbed login screen backed by a ViewPager. When the guest-checkout preference equals "1"
 * (any case), the pager gets three tabs: login, sign-up and guest. Otherwise it gets login and
 * sign-up only. Every tab fragment receives ShippingAddressActivity's class name as the activity
 * to open after success, and the login and sign-up tabs also get a mode string. onCreate styles
 * the tab strip, attaches the pager, then colours the tab titles. applyTabColors also stores the
 * tab container that the page-change listener reads. showLoginHints builds a showcase sequence
 * from the views of a LoginFragment passed in by the caller.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.jaldeza.genericapp.fragments.GuestLoginFragment;
import com.jaldeza.genericapp.fragments.LoginFragment;
import com.jaldeza.genericapp.fragments.SignUpFragment;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class LoginActivity extends AppCompatActivity {
    /**
     * Assigned only in applyTabColors. The page-change listener set in setupTabStrip dereferences
     * it, so applyTabColors must run before the first page-selected event.
     */
    private LinearLayout tabStripLayout;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private Drawable backgroundDrawable = null;
    private int inactiveTabColor = 0xFF666666;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        
        setContentView(R.layout.activity_login);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        CommonMethods.setViewBackgroundFromTheme(getApplicationContext(), tabStrip);
        
        View mainActivityTopLayout = (View) findViewById(R.id.login_activity_top_main_layout);
        mainActivityTopLayout.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(this)));

        LoginGuestTabsAdapter loginguestPagerAdapter;
        LoginTabsAdapter loginPagerAdapter;
        // The preference is read twice. A null value or anything other than "1" selects the
        // two-tab adapter; "1" adds the guest tab.
        if(AppPreferences.getGuestCheckoutAllowed(getApplicationContext()) != null && AppPreferences.getGuestCheckoutAllowed(getApplicationContext()).equalsIgnoreCase("1")) {
            loginguestPagerAdapter = new LoginGuestTabsAdapter(getSupportFragmentManager());
            viewPager.setAdapter(loginguestPagerAdapter);
        } else {
            loginPagerAdapter = new LoginTabsAdapter(getSupportFragmentManager());
            viewPager.setAdapter(loginPagerAdapter);
        }

        // Converts 4 dp to pixels for the current screen density. For example, at density 2.0 this
        // gives 8 px. The cast truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        
        // The listener is registered on the strip, not on the pager, because setViewPager makes
        // the strip the pager's listener and the strip forwards events to the one set here.
        setupTabStrip();

        tabStrip.setViewPager(viewPager);

        // Runs after setViewPager because the tab text views it colours are created from the
        // adapter's page titles when the pager is attached.
        applyTabColors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar shows no items; the home button still reaches
        // onOptionsItemSelected.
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
     * Styles the tab strip and recolors the tab titles when the page changes.
     */
    public void setupTabStrip() {

        // The indicator height and the strip padding are in pixels, not density-independent units.
        tabStrip.setIndicatorHeight(10);

        tabStrip.setIndicatorColor(Color.WHITE);
        tabStrip.setPadding(5, 0, 5, 0);


        // Only onPageSelected does anything; scroll and scroll-state events are ignored.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Walks every tab text view and compares its index with the newly selected page.
                // Both theme branches below also set white, so every tab ends up white.
                for (int index = 0; index < tabStripLayout.getChildCount(); index++) {
                    TextView txtVw = (TextView) tabStripLayout.getChildAt(index);
                    if (index == position) {
                        txtVw.setTextColor(Color.WHITE);
                    } else {
                        // The null check keeps an unset theme preference from throwing; the
                        // comparison with THEME_BLACK ignores case.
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
        // Each child is cast to TextView, which holds for the strip's text tabs; a non-text child
        // would throw ClassCastException.
        for (int index = 0; index < tabStripLayout.getChildCount(); index++) {
            // each child of the container is a tab's text view
            TextView txtVw = (TextView) tabStripLayout.getChildAt(index);
            // Index 0 is treated as selected because the pager starts on its first page.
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
     * Three-tab adapter: login, sign-up and guest. FragmentPagerAdapter reuses a fragment it
     * already holds for a position, so getItem runs only when that position has no fragment yet.
     * The labels array is built once, when the adapter is constructed.
     */
    public class LoginGuestTabsAdapter extends FragmentPagerAdapter {
        private final String[] labels = new String[]{CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_signup), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_continue_guest)};

        public LoginGuestTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is login, 1 is sign-up and 2 is guest. Any other position falls through
            // to a login fragment with the same arguments as position 0.
            switch (position) {
                case 0:
                    LoginFragment loginFragmentObj = new LoginFragment();
                    Bundle argsForLogin = new Bundle();
                    argsForLogin.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    argsForLogin.putString("usedAsLoginOrSignUp", "Login");
                    loginFragmentObj.setArguments(argsForLogin);
                    return loginFragmentObj;

                case 1:
                    SignUpFragment signUpFragmentObj = new SignUpFragment();
                    Bundle argsForSignUp = new Bundle();
                    argsForSignUp.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    argsForSignUp.putString("usedAsLoginOrSignUp", "Signup");
                    signUpFragmentObj.setArguments(argsForSignUp);
                    return signUpFragmentObj;

                case 2:
                    // The guest fragment gets only the success activity name, without the
                    // usedAsLoginOrSignUp key.
                    GuestLoginFragment guestLoginFragmentObj = new GuestLoginFragment();
                    Bundle argsForGuest = new Bundle();
                    argsForGuest.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    guestLoginFragmentObj.setArguments(argsForGuest);
                    return guestLoginFragmentObj;
                default:
                    loginFragmentObj = new LoginFragment();
                    argsForLogin = new Bundle();
                    argsForLogin.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    argsForLogin.putString("usedAsLoginOrSignUp", "Login");
                    loginFragmentObj.setArguments(argsForLogin);
                    return loginFragmentObj;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes labels directly; a position at or past getCount() would throw
            // ArrayIndexOutOfBoundsException.
            return labels[position];
        }

    }

    /**
     * Two-tab variant with the same position mapping, used when guest checkout is not allowed.
     */
    public class LoginTabsAdapter extends FragmentPagerAdapter {
        private final String[] labels = new String[]{CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_login), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_signup)};

        public LoginTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    LoginFragment loginFragmentObj = new LoginFragment();
                    Bundle argsForLogin = new Bundle();
                    argsForLogin.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    argsForLogin.putString("usedAsLoginOrSignUp", "Login");
                    loginFragmentObj.setArguments(argsForLogin);
                    return loginFragmentObj;

                case 1:
                    SignUpFragment signUpFragmentObj = new SignUpFragment();
                    Bundle argsForSignUp = new Bundle();
                    argsForSignUp.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
                    argsForSignUp.putString("usedAsLoginOrSignUp", "Signup");
                    signUpFragmentObj.setArguments(argsForSignUp);
                    return signUpFragmentObj;
                default:
                    loginFragmentObj = new LoginFragment();
                    argsForLogin = new Bundle();
                    argsForLogin.putString("activityNameForSuccessfulLogin", "com.jaldeza.genericapp.ShippingAddressActivity");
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
     * Up to four hints are added in this order: forgot password, login button, Facebook, Google. A
     * hint is added only if its view is non-null. If the fragment is null, the sequence starts
     * with no items.
     */
    public void showLoginHints(LoginFragment loginFragmentObj) {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(AppConstants.HINT_DELAY);

        // LoginSignupActivity uses the same SCREEN_LOGIN_ID, so the recorded progress for this id
        // is shared with that screen's login hints.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, AppConstants.SCREEN_LOGIN_ID);

        /** Config our sequence with the config object we created */
        sequence.setConfig(config);

        // The calling fragment has built its views; the null checks decide which hints show.

        if (loginFragmentObj != null) {
            // The forgot-password hint uses the default shape. The three button hints below use
            // the builder with a rectangular highlight.
            if (loginFragmentObj.forgotPasswordText != null) {
                sequence.addSequenceItem(loginFragmentObj.forgotPasswordText, CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_reset_password), CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next));
            }

            if (loginFragmentObj.loginButton != null) {
                sequence.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this)
                        .setTarget(loginFragmentObj.loginButton)
                        .setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next))
                        .setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_login))
                        .withRectangleShape(true)
                        .build());

            }

            if (loginFragmentObj.facebookLoginLayout != null) {
                sequence.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this)
                        .setTarget(loginFragmentObj.facebookLoginLayout)
                        .setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_next))
                        .setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_login_fb))
                        .withRectangleShape(true)
                        .build());
            }

            // The Google hint is last in the sequence, so its dismiss button reads "okay" instead
            // of "next".
            if (loginFragmentObj.googleLoginLayout != null) {
                sequence.addSequenceItem(new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this)
                        .setTarget(loginFragmentObj.googleLoginLayout)
                        .setDismissText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_text_okay))
                        .setContentText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_msg_login_google))
                        .withRectangleShape(true)
                        .build());
            }
        }

        // Started even when no item was added.
        sequence.start();
    }
}
