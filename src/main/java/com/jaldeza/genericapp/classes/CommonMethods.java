/*
 * Static helpers shared by the app's screens: they colour bars, toolbars, buttons and views from
 * the theme name saved in AppPreferences, set typefaces and action-bar titles, switch the locale,
 * and fetch localized strings that prefer a TranslationDao entry over the resource text. The
 * network helpers build a NetworkModel and hand it to VolleySingleton. Their callbacks update the
 * GlobalClass application object and AppPreferences together, then notify a listener or start the
 * next screen. Errors flow through reportException to Crashlytics and a toast. logMessage keeps a
 * size-capped log.txt in external app storage, which sendLogByEmail can attach. Many methods cast
 * the passed Context to GlobalClass, so callers must pass that application object.
 */
package com.jaldeza.genericapp.classes;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.AddNewShippingAddress;
import com.jaldeza.genericapp.NoInternetActivity;
import com.jaldeza.genericapp.ReviewCheckoutActivity;
import com.jaldeza.genericapp.ShippingAddressActivity;
import com.jaldeza.genericapp.WishlistActivity;
import com.jaldeza.genericapp.callbacks.RefreshListener;
import com.jaldeza.genericapp.callbacks.StateListener;
import com.jaldeza.genericapp.database.TranslationDao;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.product.Product;
import com.jaldeza.genericapp.models.shipping_address.Main_Shipping_Address;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method is static and reads or writes shared state only through
 * AppPreferences, GlobalClass or the views passed in.
 */
public class CommonMethods {

    /**
     * Scales dp by the display's horizontal dpi over DENSITY_DEFAULT (160) and rounds the result.
     * For example, xdpi 320 gives a factor of 2, so 16 dp becomes 32 px.
     */
    public static int convertDpToPixels(int dp, Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        int pixels = Math.round(dp * fpixels);
        return pixels;
    }

    /**
     * Inverse of convertDpToPixels with the same xdpi/160 factor, then rounded. With a factor of
     * 2, 33 px gives 16.5, which Math.round turns into 17 dp, so a round trip can differ by one.
     */
    public static int convertPixelsToDp(int pixels, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        int dp = Math.round(pixels / fpixels);
        return dp;
    }

    public static int getStatusBarHeight(Resources res) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when it is absent, and the method then returns 0 instead of throwing.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A flag counts as enabled when both strings are non-empty and the value is anything but "0".
     * ("x","1") and ("x","yes") give true; ("x","0") and ("x","") give false. A null argument
     * throws NullPointerException at isEmpty.
     */
    public static Boolean isFlagEnabled(String FlagKey, String FlagValue) {
        if (!FlagKey.isEmpty() && !FlagValue.isEmpty()) {
            if (FlagValue.equalsIgnoreCase("0")) {
                return false;

            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Returns null both for a null name and for a name that cannot be loaded. The
     * ClassNotFoundException is only printed, so callers must check the result for null.
     */
    public static Class<?> getClassForName(String activityName) {

        Class<?> c = null;
        if (activityName != null) {
            try {
                c = Class.forName(activityName);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return c;
    }

    /**
     * Formats the current moment as year-month-day plus 24-hour time with seconds, in the default
     * locale and time zone. logMessage puts this in front of every log entry.
     */
    public static String getCurrentTimestamp() {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    public static String buildUrl(Context context, String endPoint) {
        String Url;
        // Joins the stored store URL, the API path constant and the endpoint by plain
        // concatenation, so any slashes between them must already be part of those values.
        Url = AppPreferences.getViewStoreUrl(context) + AppConstants.API_ENDPOINT_PATH + endPoint;
        return Url;
    }

    /**
     * Renders the whole stack trace into a string, which is also echoed to standard output.
     * reportException uses this text for the dialog or the toast.
     */
    public static String getStackTraceString(Exception e) {

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        String s = writer.toString();
        System.out.println(s);
        return s;
    }

    /**
     * The label comes from the manifest entry of the running activity; if that lookup fails, the
     * title stays empty. setCustomView must run before findViewById, because android.R.id.text1 is
     * found inside the inflated action_bar_title layout and would be null without it.
     */
    public static void setupActionBarTitle(ActionBar actionBar, Activity activity) {
        String Title = "";
        try {
            Title = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_title);
        TextView txtView = (TextView) activity.findViewById(android.R.id.text1);
        txtView.setText(Title);

    }

    /**
     * Same flow as setupActionBarTitle, but it also turns off the up arrow. A non-empty
     * fallBackTitle replaces the manifest label, an empty one leaves the label shown, and a null
     * one throws at isEmpty.
     */
    public static void setupActionBarTitleWithFallback(ActionBar actionBar, Activity activity, String fallBackTitle) {
        String Title = "";
        try {
            Title = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA).loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(R.layout.action_bar_title);
        TextView txtView = (TextView) activity.findViewById(android.R.id.text1);
        if (fallBackTitle.isEmpty()) {
            txtView.setText(Title);
        } else {

            txtView.setText(fallBackTitle);
        }
    }

    /**
     * Inflates action_bar_title_with_steps and fills its two text views: text1 with the title and
     * text2 with the steps string. No manifest label is read here.
     */
    public static void setupActionBarTitleWithSteps(ActionBar actionBar, Activity activity, String title, String steps) {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.action_bar_title_with_steps);
        TextView textview1 = (TextView) activity.findViewById(android.R.id.text1);
        TextView textview2 = (TextView) activity.findViewById(android.R.id.text2);
        textview1.setText(title);
        textview2.setText(steps);
    }

    public static void startNoInternetActivity(Activity activity) {

        Intent intent = new Intent(activity, NoInternetActivity.class);
        // The extra holds Class.toString(), which puts "class " before the full name. Whoever
        // reads this extra gets that form, not the bare class name.
        intent.putExtra("ClassNameOfPreviousActivity", activity.getClass().toString());
        activity.startActivity(intent);

    }

    /**
     * Builds and shows the dialog in one chain. The stored font path is passed twice with its
     * "fonts/" folder prefix stripped, the failure text is localized through getLocalizedString,
     * and the message goes through Html.fromHtml so markup in it renders.
     */
    public static void showFailureDialog(Activity activity, Context context, String message) {
         new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", ""))
                .title(getLocalizedString(activity.getApplicationContext(), R.string.app_text_msg_failure))
                .titleColorRes(R.color.gplus_color_2)// from color resource
                .content(Html.fromHtml(message))
                .contentColorRes(R.color.dark_black)
                .positiveText(getLocalizedString(activity.getApplicationContext(), R.string.app_text_text_okay))
                .show();
    }

    /**
     * Removes the fragments a recreated activity got back from its saved state, for screens that
     * add all their fragments again after loading.
     */
    public static void removeRestoredFragments(FragmentActivity activity) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment restored : activity.getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        transaction.commit();
    }

    /**
     * With a null activity the method does nothing, so the exception is neither logged nor shown.
     * Otherwise the exception always reaches logCrash before any message appears to the user.
     */
    public static void reportException(Activity activity, Exception e) {
        String exceptionMessage = getStackTraceString(e);
        if (activity != null) {
            CommonMethods.logCrash(activity.getApplicationContext(), e);
            // the build type is fixed to "client", so only the generic toast is shown
            if ("client".equalsIgnoreCase("dev"))
                CommonMethods.showExceptionDialog(activity, exceptionMessage);
            else
                CommonMethods.showGenericErrorToast(activity, exceptionMessage);
        }
    }

    /**
     * Same dialog chain as showFailureDialog, but it reads fonts and strings from the activity
     * itself and uses the localized warning text.
     */
    public static void showWarningDialog(Activity activity, String message) {

        new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .typeface(AppPreferences.getFontType(activity).replace("fonts/", ""), AppPreferences.getFontType(activity).replace("fonts/", ""))
                .title(getLocalizedString(activity, R.string.app_text_text_warning))
                .titleColorRes(R.color.gplus_color_2)// from color resource
                .content(Html.fromHtml(message))
                .contentColorRes(R.color.dark_black)
                .positiveText(getLocalizedString(activity, R.string.app_text_text_okay))
                .show();

    }

    /**
     * Keeps the in-memory count on GlobalClass and the persisted count in AppPreferences equal.
     * The context must be the GlobalClass application object, or the cast throws
     * ClassCastException.
     */
    public static void updateCartCount(Context context, int count) {

        ((GlobalClass) context).setCartCount(count);
        AppPreferences.setCartItemCount(context, count);
    }

    /**
     * Maps the saved theme name to a colour: THEME_DEFAULT uses the orange resource, THEME_ORANGE
     * the dark orange one, green and black their own resources. THEME_CUSTOM parses the stored
     * primary colour after adding "#", so it must be saved without it, e.g. "3F51B5". A null or
     * unknown theme leaves the bar unchanged, and a malformed custom value makes Color.parseColor
     * throw IllegalArgumentException.
     */
    public static void applyActionBarColor(Context context, ActionBar ab) {
        if (AppPreferences.getThemeColor(context) != null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DEFAULT)) {
                ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Orange)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Dark_Orange)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Green)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Black)));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {

                ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + AppPreferences.getColorPrimary(context))));
            }
        }
    }

    /**
     * Posts user_type=registered to the customer-address endpoint. Only a successful reply has any
     * effect, through handleShippingAddressResponse; a network error is ignored, so no screen
     * opens.
     */
    public static void fetchShippingAddresses(Context context, Activity activity) {
        HashMap<String, String> paramsInformation = new HashMap<>();
        paramsInformation.put("user_type", "registered");
        NetworkModel getShippingAddressetworkModel = new NetworkModel(context)
                .setURL(AppConstants.API_GET_CUSTOMER_ADDRESS)
                .setActivity(activity)
                .setHeaderParams(null)
                .setParams(paramsInformation)
                .setMessage("CommonMethods.java - getShippingAddresses - Fetch all Shipping Address")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {

                        handleShippingAddressResponse(result, context, activity);
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

        VolleySingleton.getInstance(context).sendRequest(getShippingAddressetworkModel);
    }

    /**
     * Picks the next checkout screen. One or more addresses with default_address "1" open
     * ReviewCheckoutActivity, addresses without that flag open ShippingAddressActivity, and no
     * addresses open AddNewShippingAddress with an empty fragmentActivity extra.
     */
    private static void handleShippingAddressResponse(String result, Context context, Context activityContext) {

        try {
            JSONObject resultsObject;
            // Parsing into a JSONObject first makes text that is not a JSON object fail with
            // JSONException, which the outer handler catches. Gson then maps the re-serialized
            // object.
            resultsObject = new JSONObject(result);
            try {

                Gson gson = new Gson();
                Main_Shipping_Address mainShippingAddress = gson.fromJson(resultsObject.toString(), Main_Shipping_Address.class);
                GlobalClass globalClass = (GlobalClass) context;
                if (mainShippingAddress.getShipping_address().length >= 1) {
                    // Only the value "1" (in any case) counts as a default address; any other
                    // string, including "0" or "", routes to the address list.
                    if (mainShippingAddress.getDefault_address().equalsIgnoreCase("1")) {
                        activityContext.startActivity(new Intent(activityContext, ReviewCheckoutActivity.class));
                    } else {
                        activityContext.startActivity(new Intent(activityContext, ShippingAddressActivity.class));
                    }
                } else {

                    Intent intent = new Intent(activityContext, AddNewShippingAddress.class);
                    Bundle extras = new Bundle();
                    extras.putString("fragmentActivity", "");
                    intent.putExtras(extras);
                    activityContext.startActivity(intent);

                }
            } catch (Exception ex) {
                // Any failure after parsing, such as a null shipping_address array or
                // default_address, shows the localized exception text plus the message instead of
                // starting a screen.
                Toast.makeText(context, getLocalizedString(context, R.string.app_text_text_exception) + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        } catch (JSONException e) {
            Toast.makeText(context, getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Adds productId to the wishlist with no activity set on the request. On success, the returned
     * wishlist_count goes to GlobalClass through setWishlistCount and to AppPreferences, then
     * stateListener.onShow runs. Every other parsed outcome calls onHide, and a network error
     * calls neither.
     */
    public static void addProductToWishlist(Context context, Activity activity, String productId, final StateListener stateListener) {
        HashMap<String, String> paramsInformation = new HashMap<>();
        paramsInformation.put("product_id", productId);
        paramsInformation.put("request_type", "add");

        NetworkModel CheckcartModel = new NetworkModel(context)
                .setActivity(null)
                .setURL(AppConstants.API_ADD_TO_WISHLIST)
                .setMessage("CommonMethods.java - addProductToWishlist - Add products to wishlist")
                .setHeaderParams(null)
                .setParams(paramsInformation)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {


                        JSONObject resultsObject;
                        try {
                            resultsObject = new JSONObject(result);
                            // getString throws JSONException when status or message is missing;
                            // the catch below then calls onHide and reports the exception.
                            String status = resultsObject.getString("status");
                            String message = resultsObject.getString("message");
                            if (status.equalsIgnoreCase("success")) {
                                int count = resultsObject.getInt("wishlist_count");
                                ((GlobalClass) context).setWishlistCount(count);
                                AppPreferences.setWishlistItemCount(context, count);
                                stateListener.onShow();
                            } else if (status.equalsIgnoreCase("failure")) {
                                stateListener.onHide();
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            } else {
                                stateListener.onHide();
                                Toast.makeText(context, getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            stateListener.onHide();
                            // activity is the caller's argument here. When it is null,
                            // reportException skips both the crash log and the toast.
                            CommonMethods.reportException(activity, e);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });

        VolleySingleton.getInstance(context).sendRequest(CheckcartModel);
    }

    /**
     * Mirrors addProductToWishlist for removal and also sends the product attribute id. It reports
     * through refreshListener: onOpen on success, onClose on any failure. A non-empty fragmentTag
     * requires activity to be a WishlistActivity, which receives the new count before the shared
     * counts change.
     */
    public static void removeProductFromWishlist(Context context, Activity activity, String productId, String attributeId, final String fragmentTag, final RefreshListener refreshListener) {

        HashMap<String, String> paramsInformation = new HashMap<>();
        paramsInformation.put("product_id", productId);
        paramsInformation.put("id_product_attribute", attributeId);
        paramsInformation.put("request_type", "remove");

        NetworkModel CheckcartModel = new NetworkModel(context)
                .setActivity(activity)
                .setURL(AppConstants.API_REMOVE_WISHLIST)
                .setMessage("CommonMethods.java - removeProductFromWishlist - Remove products from wishlist")
                .setHeaderParams(null)
                .setParams(paramsInformation)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {


                        JSONObject resultsObject;
                        try {
                            resultsObject = new JSONObject(result);
                            String status = resultsObject.getString("status");
                            String message = resultsObject.getString("message");
                            if (status.equalsIgnoreCase("success")) {
                                int count = resultsObject.getInt("wishlist_count");
                                // An empty tag skips the WishlistActivity cast, so other screens
                                // can pass "". A null tag throws here and ends in onClose through
                                // the catch.
                                if (!fragmentTag.isEmpty()) {
                                    ((WishlistActivity) activity).updateProductFragment(fragmentTag, count);
                                }
                                ((GlobalClass) context).setWishlistCount(count);
                                AppPreferences.setWishlistItemCount(context, count);
                                refreshListener.onOpen();
                            } else if (status.equalsIgnoreCase("failure")) {
                                refreshListener.onClose();
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            } else {
                                refreshListener.onClose();
                                Toast.makeText(context, getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            refreshListener.onClose();
                            CommonMethods.reportException(activity, e);
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
        VolleySingleton.getInstance(context).sendRequest(CheckcartModel);
    }

    /**
     * Same theme-to-colour mapping as applyActionBarColor, applied as the content scrim that the
     * collapsing toolbar shows when collapsed.
     */
    public static void applyToolbarScrimColor(Context context, CollapsingToolbarLayout collapsingToolbar) {
        if (AppPreferences.getThemeColor(context) != null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DEFAULT)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Dark_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Green));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Black));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {

                collapsingToolbar.setContentScrimColor(Color.parseColor("#" + AppPreferences.getColorPrimary(context)));
            }
        }
    }

    /**
     * The stored font type is an asset path loaded with Typeface.createFromAsset, which throws
     * when no such asset exists. setEditTextFont and setTextViewFont follow the same pattern.
     */
    public static void setTextInputFont(Context context, TextInputLayout textInput) {
        String Font = AppPreferences.getFontType(context);
        Typeface tf1 = Typeface.createFromAsset(context.getAssets(), Font);
        textInput.setTypeface(tf1);
    }

    /**
     * Redraws the cart and wishlist action icons with count badges. The cart count comes from
     * GlobalClass and the wishlist count from AppPreferences. The black theme passes white for the
     * first two badge colours and black for the third; other themes pass the reverse.
     */
    public static void updateCartMenuBadge(final Context context, final Menu menu, Activity activity) {

        GlobalClass globalClass = (GlobalClass) context;
        // Get the menu item.
        if (menu != null) {


            final int cartCount = globalClass.getCartCount();
            if (cartCount > 0) {
                if (AppPreferences.getThemeColor(context) != null && AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                    com.mikepenz.actionitembadge.library.ActionItemBadge.update(activity, menu.findItem(R.id.action_cart),
                            context.getResources().getDrawable(R.drawable.shopping_cart_sameh_mall_white)
                            , new com.mikepenz.actionitembadge.library.utils.BadgeStyle(com.mikepenz.actionitembadge.library.utils.BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.BLACK), cartCount);
                } else {
                    com.mikepenz.actionitembadge.library.ActionItemBadge.update(activity, menu.findItem(R.id.action_cart),
                            context.getResources().getDrawable(R.drawable.shopping_cart_sameh_mall_white)
                            , new com.mikepenz.actionitembadge.library.utils.BadgeStyle(com.mikepenz.actionitembadge.library.utils.BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), cartCount);
                }
            } else {
                // A cart count of zero or less passes null as the count, using the white-and-black
                // colour set.
                com.mikepenz.actionitembadge.library.ActionItemBadge.update(activity, menu.findItem(R.id.action_cart),
                        context.getResources().getDrawable(R.drawable.shopping_cart_sameh_mall_white)
                        , new com.mikepenz.actionitembadge.library.utils.BadgeStyle(com.mikepenz.actionitembadge.library.utils.BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.BLACK), null);
            }
            // The wishlist icon is shown only for a logged-in user whose wishlist status
            // preference is "1"; otherwise it is hidden and no badge is drawn. A null status
            // string throws at equalsIgnoreCase.
            if (menu.findItem(R.id.action_wishlist) != null) {
                MenuItem menuItemFav = menu.findItem(R.id.action_wishlist);
                String wishlistCount = AppPreferences.getWishlistActiveStatus(context);
                if (globalClass.isLoggedIn() && wishlistCount.equalsIgnoreCase("1")) {
                    int count = AppPreferences.getWishlistItemCount(context);
                    menuItemFav.setVisible(true);
                    if (count > 0) {

                        if (AppPreferences.getThemeColor(context) != null && AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                            com.mikepenz.actionitembadge.library.ActionItemBadge.update(activity, menu.findItem(R.id.action_wishlist),
                                    context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp)
                                    , new com.mikepenz.actionitembadge.library.utils.BadgeStyle(com.mikepenz.actionitembadge.library.utils.BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.BLACK), count);
                        } else {
                            com.mikepenz.actionitembadge.library.ActionItemBadge.update(activity, menu.findItem(R.id.action_wishlist),
                                    context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp)
                                    , new com.mikepenz.actionitembadge.library.utils.BadgeStyle(com.mikepenz.actionitembadge.library.utils.BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), count);

                        }

                    } else {
                        // An empty wishlist passes null as the count, with the same colour set as
                        // the non-black cart branch.
                        com.mikepenz.actionitembadge.library.ActionItemBadge.update(activity, menu.findItem(R.id.action_wishlist),
                                context.getResources().getDrawable(R.drawable.ic_favorite_border_white_24dp)
                                , new com.mikepenz.actionitembadge.library.utils.BadgeStyle(com.mikepenz.actionitembadge.library.utils.BadgeStyle.Style.DEFAULT, R.layout.menu_badge, Color.parseColor("#000000"), Color.parseColor("#000000"), Color.WHITE), null);


                    }
                } else {
                    menuItemFav.setVisible(false);
                }


            }
        }
    }

    /**
     * setBackgroundTintList exists from API 21, so on older devices the view keeps its own
     * background. The preset themes load colour resources, while THEME_CUSTOM builds a list from
     * the stored primary colour.
     */
    public static void applyButtonTint(Context context, View view) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (AppPreferences.getThemeColor(context) != null) {
                if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DEFAULT)) {
                    view.setBackgroundTintList(context.getResources().getColorStateList(R.color.buttonBackgroundColor_Orange));
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                    view.setBackgroundTintList(context.getResources().getColorStateList(R.color.buttonBackgroundColor_Dark_Orange));
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                    view.setBackgroundTintList(context.getResources().getColorStateList(R.color.buttonBackgroundColor_Green));
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                    view.setBackgroundTintList(context.getResources().getColorStateList(R.color.buttonBackgroundColor_Black));
                } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                    // ColorStateList returns the colour of the first state set that matches. All
                    // four entries hold the same colour, so the tint is the same in every state.
                    int[][] states = new int[][]{
                            new int[]{android.R.attr.state_enabled}, // enabled
                            new int[]{-android.R.attr.state_enabled}, // disabled
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_pressed}  // pressed
                    };

                    int[] colors = new int[]{
                            Color.parseColor("#" + AppPreferences.getColorPrimary(context)),
                            Color.parseColor("#" + AppPreferences.getColorPrimary(context)),
                            Color.parseColor("#" + AppPreferences.getColorPrimary(context)),
                            Color.parseColor("#" + AppPreferences.getColorPrimary(context))
                    };
                    ColorStateList myList = new ColorStateList(states, colors);
                    view.setBackgroundTintList(myList);


                }
            }
        }
    }

    public static void applyButtonStyle(Context context, Button button) {
    }

    /**
     * Recolours only the start compound drawable (index 0 of the relative array) with SRC_IN, so
     * its shape takes the new colour. Setting it back passes null for top, end and bottom, which
     * clears any drawables there. colorCode is hex without "#".
     */
    public static void setButtonIconColor(Context context, Button button, String colorCode) {
        Drawable d = button.getCompoundDrawablesRelative()[0];
        if (d != null) {
            d.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#" + colorCode), PorterDuff.Mode.SRC_IN));
            button.setCompoundDrawablesRelative(d, null, null, null);
        }
    }

    public static void setEditTextFont(Context context, EditText editText) {
        String Font = AppPreferences.getFontType(context);
        Typeface tf1 = Typeface.createFromAsset(context.getAssets(), Font);
        editText.setTypeface(tf1);
    }

    public static void setTextViewFont(Context context, TextView textView) {
        String Font = AppPreferences.getFontType(context);
        Typeface tf1 = Typeface.createFromAsset(context.getAssets(), Font);
        textView.setTypeface(tf1);
    }

    /**
     * Unlike setTextViewFont, the caller supplies the asset path instead of it being read from
     * preferences.
     */
    public static void setTextViewFontFromAsset(Context context, TextView textView, String Asset) {
        Typeface tf1 = Typeface.createFromAsset(context.getAssets(), Asset);
        textView.setTypeface(tf1);
    }


    @TargetApi(17)
    public static void setAppLocale(Context mContext, String appLocale) {
        Resources resources = mContext.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = new Locale(appLocale);
        config.setLayoutDirection(locale);

        // For Arabic on API 26 and up, the activity's decor view is forced to RTL. mContext must
        // then be an Activity; a ClassCastException from any other context is caught and only
        // logged.
        try {
            //Change the layout here
            if (appLocale.equalsIgnoreCase("ar")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ((Activity) mContext).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
            }
        } catch (Exception e) {
            Log.d("TAG", e.toString());
        }


        // Sets the JVM default locale as well, so SimpleDateFormat without an explicit locale, as
        // in getCurrentTimestamp, follows the app language. updateConfiguration then applies the
        // locale and layout direction to the resources.
        Locale.setDefault(locale);
        config.locale = locale;
        mContext.getApplicationContext().getResources()
                .updateConfiguration(config, mContext.getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Clears session, cart and checkout state in both AppPreferences and GlobalClass. The wishlist
     * count is reset only when isLogout is true. The cookie, cart data, guest flag, profile image
     * and checkout choices are always cleared.
     */
    public static void clearUserSession(Context context, GlobalClass globalClass, boolean isLogout) {
        if (isLogout) {
            AppPreferences.setWishlistItemCount(context, 0);
            globalClass.setWishlistCount(0);
        }
        AppPreferences.setCookie(context, "");
        AppPreferences.setCartSessionData(context, "");
        AppPreferences.setCartItemsList(context, new ArrayList<>());
        AppPreferences.setCartItemCount(context, 0);
        AppPreferences.setLoginGuest(context, false);
        AppPreferences.setLoginUserImageUri(context, "");
        globalClass.setCartCount(0);


        globalClass.setCartItems(new ArrayList<String>());
        globalClass.setSessionData("");
        globalClass.setShippingMethod("");
        globalClass.setPaymentMethod("");
        globalClass.setCouponCode("");
        globalClass.setLoginGuest(false);
        globalClass.setSelectedShippingMethods(null);

    }

    /**
     * Adds a product to the stored recent list. If an entry with the same id exists, it is removed
     * first, or the method returns early when that entry is at index 0. Once ten or more entries
     * remain, the no-argument removeRecentProduct runs, and then the new entry is added through
     * AppPreferences.addRecentProduct.
     */
    public static void addRecentProduct(Context context, Product product) {
        ArrayList<Products> recentProductsData1 = CommonMethods.getRecentProducts(context);
        for (int i = 0; i < recentProductsData1.size(); i++) {
            Products product1 = recentProductsData1.get(i);
            // Ids are compared ignoring case, between the stored Products id and the Product's
            // id_product.
            if (product1.getId().equalsIgnoreCase(product.getId_product())) {
                // the product is already the first entry, nothing to change
                if (i == 0) {
                    return;
                }
                AppPreferences.removeRecentProduct(context, i);
                break;
            }
        }
        // The list is read again because the removal above may have changed its size.
        if (CommonMethods.getRecentProducts(context).size() >= 10) {
            AppPreferences.removeRecentProduct(context);
        }

       // Copies only the listing fields; the image is the first of the product's images, with
       // content mode scaleAspectFit. If any step throws, for example on an empty image array, the
       // catch drops the entry, and a removal done above stays in effect.
       try {
            Products tempProducts = new Products();
            tempProducts.setId(product.getId_product());
            tempProducts.setIs_in_wishlist(product.getIs_in_wishlist());
            tempProducts.setName(product.getName());
            tempProducts.setAvailable_for_order(product.getAvailable_for_order());
            tempProducts.setShow_price(product.getShow_price());
            tempProducts.setNew_products(product.getNew_products());
            tempProducts.setOn_sale_products(product.getOn_sale_products());
            tempProducts.setPrice(product.getPrice());
            tempProducts.setSrc(product.getImages()[0].getSrc());
            tempProducts.setImageContentMode("scaleAspectFit");
            tempProducts.setDiscount_price(product.getDiscount_price());
            tempProducts.setDiscount_percentage(product.getDiscount_percentage());
            AppPreferences.addRecentProduct(context, tempProducts.toJson());
        } catch (Exception ex) {
        }
    }

    /**
     * Calls io.fabric.sdk.android.Fabric.with with a new Crashlytics instance only when io.fabric.sdk.android.Fabric.isInitialized() returns
     * false, then sends e through Crashlytics.logException as a non-fatal report.
     */
    public static void logCrash(Context context, Exception e) {
        if (!io.fabric.sdk.android.Fabric.isInitialized()) {
            io.fabric.sdk.android.Fabric.with(context, new Crashlytics());
        }
        new Crashlytics();
        Crashlytics.logException(e);
    }

    /**
     * Opens the file in append mode so earlier entries remain, and adds a newline after each
     * message. An IOException goes to logCrash instead of being thrown.
     */
    public static void appendToLogFile(Context context, String fileName, String message) {
        try {

            File f = new File(context.getExternalFilesDir(null).getPath());
            File file = new File(f, fileName);
            FileWriter writer = new FileWriter(file, true);
            writer.append(message + "\n");
            writer.flush();
            writer.close();

        } catch (IOException e) {
            logCrash(context, e);
        }
    }

    /**
     * FragmentName is written as the user label, or "No User" when it is empty. The composed line
     * is wrapped in a Throwable and sent through Crashlytics.logException, so these events arrive
     * as non-fatal reports.
     */
    public static void logUserEvent(Context context, String FragmentName, String ActivityName, String ServiceProvider, String message) {
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(new Date());
        if (FragmentName.isEmpty()) {
            FragmentName = "No User";
        }
        String logMessage = "PrestashopGenericApp -> User: " + FragmentName + " Log Time: " + timeStamp + " Activity: " + ActivityName + " -> " + "Module " + ServiceProvider + " Message : " + message;
        if (!io.fabric.sdk.android.Fabric.isInitialized()) {
            io.fabric.sdk.android.Fabric.with(context, new Crashlytics());
        }
        new Crashlytics();
        Crashlytics.logException(new Throwable(logMessage));
    }

    /**
     * Only direct TextView children of the toolbar are reached, such as its title and subtitle
     * views once they are set; nested views keep their fonts.
     */
    public static void applyToolbarFont(Toolbar toolbar, Context context) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                CommonMethods.setTextViewFontFromAsset(context, tv, AppPreferences.getFontType(context));
            }
        }
    }

    /**
     * With FLAG_TRANSLUCENT_STATUS the window draws under the status bar, so the toolbar gets top
     * padding equal to the bar's height to keep its content below it. Before API 21 nothing
     * changes.
     */
    public static void applyStatusBarPadding(Toolbar toolbar, Window window, Resources res) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            toolbar.setPadding(0, CommonMethods.getStatusBarHeight(res), 0, 0);
        }
    }

    public static void animateView(View view) {
        com.balysv.materialripple.MaterialRippleLayout.on(view)
                .rippleOverlay(true)
                .rippleDuration(200)
                .rippleAlpha(0.2F)
                .rippleHover(true)
                .create();
    }

    /**
     * Trimming runs on every call, even when logging is disabled; writing happens only when
     * logging is enabled in preferences. Each entry is "\r\n", the timestamp, a tab and the
     * message, followed by the newline that appendToLogFile adds. Any exception goes to logCrash.
     */
    public static void logMessage(String message, Context context) {
        try {
            CommonMethods.trimLogFile(context);
            if (AppPreferences.isLoggingEnabled(context)) {
                String logtime = CommonMethods.getCurrentTimestamp();
                appendToLogFile(context, "log.txt", "\r\n" + logtime + "\t" + message);
            }

        } catch (Exception ex) {
            logCrash(context, ex);
        }
    }

    /**
     * Copies a non-empty Cookie header value into preferences. An empty or absent header keeps the
     * cookie stored earlier.
     */
    public static void storeCookieHeader(Map<String, String> response, Context context) {
        // Headers.
        if (response.containsKey("Cookie")) {
            String cookie = response.get("Cookie");
            if (cookie.length() > 0) {
                AppPreferences.setCookie(context, cookie);
            }
        }
    }

    // Adds the stored session cookie, also under the "default" and "OCSESSID" names, to the request headers
    public static void addCookieHeader(Map<String, String> headers, Context context) {
        String cookie = AppPreferences.getCookie(context);
        if (cookie.length() > 0) {
            try {
                // The parts are joined with "; " separators, so a stored "PHPSESSID=abc" becomes
                // "PHPSESSID=abc; default=abc; OCSESSID=abc". An empty cookie adds no header, and any
                // exception from put is swallowed.
                headers.put("Cookie", cookie + "; default=" + cookie.replace("PHPSESSID=", "") + "; OCSESSID=" + cookie.replace("PHPSESSID=", ""));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or a
     * null info array gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] nwInfo = connectivityManager.getAllNetworkInfo();
            if (nwInfo != null) {
                for (int i = 0; i < nwInfo.length; i++) {
                    NetworkInfo.State state = nwInfo[i].getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        connected = true;
                        break;
                    }
                }
            }
        }
        return connected;
    }

    public static String generateRandomString() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        String pattern = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        while (sb.length() < 10) {
            // nextFloat lies in [0, 1), so the index runs from 0 to 61 over the 62-character
            // alphabet and never goes out of range. The loop stops at exactly 10 characters.
            int index = (int) (random.nextFloat() * pattern.length());
            sb.append(pattern.charAt(index));
        }
        String cipher = sb.toString();
        return cipher;
    }

    /**
     * Returns the login e-mail from GlobalClass when the user is logged in as a registered,
     * Google or Facebook user, or when the guest flag is set even without a login;
     * otherwise it returns "".
     */
    public static String getUserType(Context context) {
        GlobalClass globalClass = (GlobalClass) context;
        String UserType = "";
        if (globalClass.isLoggedIn() && globalClass.isLoginRegisteredUser()) {
            UserType = globalClass.getLoginUserEmail();
        } else if (globalClass.isLoggedIn() && globalClass.isLoginGoogle()) {
            UserType = globalClass.getLoginUserEmail();
        } else if (globalClass.isLoggedIn() && globalClass.isFacebookLogin()) {
            UserType = globalClass.getLoginUserEmail();
        } else if (globalClass.isLoginGuest()) {
            UserType = globalClass.getLoginUserEmail();
        }
        return UserType;
    }

    /**
     * Uses the resource entry name as the translation key, so R.string.app_text_text_okay is
     * looked up as "app_text_text_okay" for the saved language code, or "" when none is saved. A
     * non-empty translation replaces the resource text; otherwise the bundled string is returned.
     * An unknown id throws Resources.NotFoundException.
     */
    public static String getLocalizedString(Context context, int id) {

        String key = context.getResources().getResourceEntryName(id);
        String defaultText = context.getResources().getString(id);
        String languageCode = "";
        if (AppPreferences.getLanguageCode(context) != null) {
            if (!AppPreferences.getLanguageCode(context).isEmpty()) {
                languageCode = AppPreferences.getLanguageCode(context);
            }
        }
        if (key != null && defaultText != null) {
            if (!TranslationDao.getTranslation(context, key, languageCode).isEmpty()) {
                defaultText = TranslationDao.getTranslation(context, key, languageCode);
            }
        }
        return defaultText;
    }

    /**
     * readLine strips line breaks, so the lines are joined without them. Any failure, including a
     * missing asset, is swallowed, and whatever was read so far is returned, possibly "".
     */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        AssetManager assetManager;
        InputStream json;
        try {
            assetManager = context.getAssets();
            json = assetManager.open(fileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            in.close();

        } catch (Exception e) {
        }
        return buf.toString();
    }

    /**
     * Finishes the screen and then starts the same intent, so it is recreated with its original
     * extras.
     */
    public static void restartActivity(Activity activity) {
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    /**
     * Null gives false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Sends the cart id, the stored FCM id and the Android platform constant. The
     * fcm-logged-on-server flag becomes false on a "failure" status or a network error, and true
     * on any other status. A reply that cannot be parsed leaves the flag unchanged.
     */
    public static void registerFcmToken(Activity activity, Context context, String CartId) {
        HashMap<String, String> paramsInformation = new HashMap<>();
        paramsInformation.put("cart_id", CartId);
        paramsInformation.put("fcm_id", AppPreferences.getFcmId(context));
        paramsInformation.put("mobile_platform", AppConstants.PLATFORM_ANDROID);
        NetworkModel getFCMNetworkModel = new NetworkModel(context)
                .setActivity(activity)
                .setContext(context)
                .setURL(AppConstants.API_FCM_REGISTER)
                .setMessage("CommonMethods.java - appFCMregister - map FCM Token and cartID on the server")
                .setHeaderParams(null)
                .setParams(paramsInformation)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String result) {

                        JSONObject resultsObject;

                        try {
                            resultsObject = new JSONObject(result);

                            String status = resultsObject.getString("status");
                            if (status.equalsIgnoreCase("failure")) {
                                AppPreferences.setFcmLoggedOnServer(context, false);
                            } else {
                                AppPreferences.setFcmLoggedOnServer(context, true);
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppPreferences.setFcmLoggedOnServer(context, false);

                    }
                });

        VolleySingleton.getInstance(context).sendRequest(getFCMNetworkModel);

    }

    public static void showExceptionDialog(Activity activity, String message) {
        // Builds the dialog first, then shows it only while the activity is neither finishing nor
        // destroyed, because showing a dialog on a dead window throws; otherwise it falls back to
        // the generic toast. The callback registered first emails log.txt, and the second emails
        // the exception text.
        com.afollestad.materialdialogs.MaterialDialog showExceptionDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(activity)
                .typeface(AppPreferences.getFontType(activity).replace("fonts/", ""), AppPreferences.getFontType(activity).replace("fonts/", ""))
                .cancelable(true)
                .title(getLocalizedString(activity.getApplicationContext(), R.string.app_text_text_exception) + " " + activity.getClass().getSimpleName())
                .content(message)
                .positiveText(getLocalizedString(activity.getApplicationContext(), R.string.app_text_share_api_log))
                .negativeText(getLocalizedString(activity.getApplicationContext(), R.string.app_text_report_via_email))
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        sendLogByEmail(activity.getApplicationContext(), activity);

                    }
                })
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        sendErrorByEmail(activity, message);

                    }
                })
                .build();
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            showExceptionDialog.show();
        } else {
            showGenericErrorToast(activity, message);
        }


    }

    public static void sendLogByEmail(Context context, Activity activity) {

        File f = new File(context.getExternalFilesDir(null).getAbsolutePath(), "log.txt");
        Uri logFile;
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            logFile = FileProvider.getUriForFile(activity, "com.samehmall.androidapp.fileprovider", f);

        } else {
            logFile = Uri.fromFile(f);

        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "support@app-support.example"});

        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, logFile);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Demo Shop Opencart Log File -" + CommonMethods.getDeviceId(context));
        activity.startActivity(Intent.createChooser(emailIntent, getLocalizedString(context, R.string.app_text_send_email)));
    }

    /**
     * Same theme mapping as applyActionBarColor, applied as the layout's plain background colour.
     */
    public static void setToolbarBackgroundColor(Context context, CollapsingToolbarLayout toolBarLayout) {
        if (AppPreferences.getThemeColor(context) != null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DEFAULT)) {
                toolBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                toolBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Dark_Orange));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                toolBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Green));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                toolBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.buttonBackgroundColor_Black));
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                toolBarLayout.setBackgroundColor(Color.parseColor("#" + AppPreferences.getColorPrimary(context)));
            }
        }

    }

    /**
     * Preset themes set the colour resource as the background; only THEME_CUSTOM parses the stored
     * primary hex into a colour.
     */
    public static void setViewBackgroundFromTheme(Context context, View view) {

        if (AppPreferences.getThemeColor(context) != null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DEFAULT)) {
                view.setBackgroundResource(R.color.buttonBackgroundColor_Orange);
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                view.setBackgroundResource(R.color.buttonBackgroundColor_Dark_Orange);
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                view.setBackgroundResource(R.color.buttonBackgroundColor_Green);
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                view.setBackgroundResource(R.color.buttonBackgroundColor_Black);
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                view.setBackgroundColor(Color.parseColor("#" + AppPreferences.getColorPrimary(context)));
            }
        }
    }

    /**
     * Checks the saved language code against the platform's RTL rules, so "ar" gives true and "en"
     * gives false.
     */
    @TargetApi(17)
    public static boolean isRtlLocale(Context context) {

        return TextUtils.getLayoutDirectionFromLocale(new Locale(AppPreferences.getLanguageCode(context))) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isFirebaseInitialized() {
        try {
            // getInstance throws IllegalStateException when the default app was never initialized,
            // and that case is reported as false.
            if (FirebaseApp.getInstance(FirebaseApp.DEFAULT_APP_NAME) != null) {
                return true;
            } else {
                return false;
            }
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Ignores the context and always returns AppConstants.LEGACY_API_VERSION.
     */
    public static String getAppTitle(Context context) {
        return AppConstants.LEGACY_API_VERSION;
    }

    public static void sendErrorByEmail(Activity activity, String exceptionMessage) {

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "support@app-support.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getLocalizedString(activity.getApplicationContext(), R.string.app_text_text_exception));
        emailIntent.putExtra(Intent.EXTRA_TEXT, exceptionMessage);

        // putExtra replaces the subject set just above, so the sent subject is the fixed text plus
        // the device id.
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Demo Shop Opencart Error -" + CommonMethods.getDeviceId(activity.getApplicationContext()));

        activity.startActivity(Intent.createChooser(emailIntent, getLocalizedString(activity.getApplicationContext(), R.string.app_text_send_email)));
    }

    /**
     * Preset themes swap in a shape drawable. For THEME_BLACK the newly set background is then
     * recoloured, which relies on it being a GradientDrawable. THEME_CUSTOM keeps the current
     * background and recolours it with the accent colour (not the primary), or uses a plain colour
     * when there is no background. A background of any other type makes the cast throw
     * ClassCastException.
     */
    public static void applyViewDrawable(Context context, View view) {
        if (AppPreferences.getThemeColor(context) != null) {
            if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_DEFAULT)) {
                view.setBackgroundResource(R.drawable.action_button_shape);
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
                view.setBackgroundResource(R.drawable.action_button_shape_orange);
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_GREEN)) {
                view.setBackgroundResource(R.drawable.action_button_shape_green);
            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_BLACK)) {
                view.setBackgroundResource(R.drawable.action_button_shape_black);
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                gradientDrawable.setColor(ContextCompat.getColor(context, R.color.action_button_color_black));

            } else if (AppPreferences.getThemeColor(context).toString().equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(Color.parseColor("#" + AppPreferences.getColorAccent(context)));
                } else {
                    view.setBackgroundColor(Color.parseColor("#" + AppPreferences.getColorAccent(context)));
                }
            }
        }
    }

    public static void applyTextViewStyle(Context context, TextView textView) {
    }

    public static void resetTextViewStyle(Context context, TextView textView) {
    }

    /**
     * The message argument is not displayed; the user always sees the localized generic error
     * text.
     */
    public static void showGenericErrorToast(Activity activity, String message) {
        Toast.makeText(activity.getApplicationContext(), getLocalizedString(activity.getApplicationContext(), R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
    }

    public static void trimLogFile(Context context) {
        File f = new File(context.getExternalFilesDir(null).getPath());
        File file = new File(f, "log.txt");
        if (file.exists()) {
            // 5242880 bytes is 5 × 1024 × 1024. clearLogFile truncates the file to zero before the
            // nested logMessage call, so that call's own trimLogFile finds it under the limit and
            // does not clear it again.
            if (file.length() > 5242880) {
                clearLogFile(context);
                logMessage("Message:" + "\t" + "Previous Log Deleted!", context);
            }
        }


    }

    /**
     * Truncates log.txt to zero length in place instead of deleting it, so the file keeps
     * existing. A failure to open or resize it is ignored.
     */
    public static void clearLogFile(Context context) {
        File f = new File(context.getExternalFilesDir(null).getPath());
        File file = new File(f, "log.txt");
        if (file.exists()) {
            try {
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(0);
                raf.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {

            }
        }


    }

    /**
     * The loop starts at 1, skipping the text before the first separator. For example,
     * ";recent;product;{A};recent;product;{B}" splits into ["", "{A}", "{B}"], and only A and B
     * are parsed. A blank string returns an empty list.
     */
    public static ArrayList<Products> getRecentProducts(Context context) {
        String recentProducts = AppPreferences.getRecentProductsList(context);
        ArrayList<Products> recentProductsData = new ArrayList<>();
        if (!recentProducts.trim().isEmpty()) {
            String[] recentProductsArray = recentProducts.split(";recent;product;");
            for (int i = 1; i < recentProductsArray.length; i++) {
                Gson gson1 = new Gson();
                Products products = gson1.fromJson(recentProductsArray[i], Products.class);
                recentProductsData.add(products);
            }
        }
        return recentProductsData;
    }

    /**
     * Returns the ANDROID_ID setting, or "" if reading it throws.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return deviceId;
    }

}
