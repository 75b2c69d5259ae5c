/*
 * Keeps the app's settings and small cached state in one private SharedPreferences file named
 * "AppPrefrences", through static setters and getters keyed by fixed strings. No state is held in
 * memory here, so a value written under a key is exactly what the matching getter, or
 * getPreference with the same key, reads back, and each getter supplies its own default when the
 * key is absent. Most setters call commit, which writes synchronously; savePreference,
 * setFacebookAppId and the expiry and spin-win setters call apply, which updates memory at once
 * and writes to disk in the background. Lists are packed into single strings: JSON for recent
 * searches, comma-joined text for cart items, and separator-prefixed entries for recent products.
 * setCartSessionData is the only setter that calls outside this class, to
 * CommonMethods.registerFcmToken, when the stored session value changes.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds only static methods and constants, so it is used without an instance; every method takes a
 * Context to open the shared preferences file, and all of them must use the same file name,
 * spelled as it is, to see each other's values.
 */
public class AppPreferences {
//--------------------------------------------------------------------------------------------------------------
    /*----- Start of Default Values Of SharedPreferences ----*/
    private static final String VALUE_DEFAULT_LOGIN_USERNAME = "";
    /**
     * Defaults that getters return while their key has never been written; changing one affects
     * only what is read before the first write, not values already stored on a device.
     */
    private static final String VALUE_DEFAULT_LOGIN_USER_EMAIL = "";
    private static final String VALUE_DEFAULT_LOGIN_PROFILE_IMG_URI = "";
    private static final String VALUE_DEFAULT_SESSION_COOKIE = "";
    private static final String VALUE_DEFAULT_GUEST_LAST_EMAIL = "";
    private static final String VALUE_DEFAULT_WISHLIST_STATUS = "";
    /**
     * Returned by getLanguageCode until setLanguageCode stores another code.
     */
    private static final String VALUE_DEFAULT_LANGUAGE_CODE = "en-gb";
    /**
     * Returned by getFacebookAppId whenever the "facebookAppId" key is absent.
     */
    private static final String VALUE_DEFAULT_FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String VALUE_DEFAULT_EXPIRY_TIME_STAMP = "";
    private static final String VALUE_DEFAULT_SPINWIN_DISPLAY_TIME = "";
    private static final String VALUE_DEFAULT_PHONE_MANDATORY_FLAG = "";
    private static final String VALUE_DEFAULT_PHONE_REGISTERATION_ENABLED_FLAG = "";
    private static final String VALUE_DEFAULT_FP_EMAIL_ID = "";
    /**
     * An empty string means no recent products; addRecentProduct and removeRecentProduct both
     * start from this value when nothing is stored.
     */
    private static final String VALUE_DEFAULT_RECENT_VISIT_PRODUCTS_LIST = "";
    // The store the app talks to until another is set: a local address, without a trailing slash.
    private static final String VALUE_DEFAULT_VIEW_STORE_URL = "http://127.0.0.1:8080";

    /*----- End of Default Values Of SharedPreferences ----*/

    public static void savePreference(Context context,String key,String value){
        // Writes any string key; prefer the dedicated setter where one exists, because a string
        // stored here under a key that another method keeps as boolean or int makes that method's
        // getBoolean or getInt throw ClassCastException.
        SharedPreferences.Editor editor=context.getSharedPreferences("AppPrefrences",0).edit();
        editor.putString(key,value);
        editor.apply();
    }

    public static String getPreference(Context context,String key){
        // Returns "" when the key is absent; a key stored as boolean or int, such as "IsLogin" or
        // "CartItemCount", makes getString throw ClassCastException rather than convert the value.
        SharedPreferences pref=context.getSharedPreferences("AppPrefrences",0);
        return pref.getString(key,"");
    }

    public static void setFcmId(Context context,String value){
        // Stored under "fcmId"; getFcmId returns "" until this has been called once.
        SharedPreferences.Editor editor=context.getSharedPreferences("AppPrefrences",0).edit();
        editor.putString("fcmId",value);
        editor.commit();
    }

    public static String getFcmId(Context context){
        return context.getSharedPreferences("AppPrefrences",0).getString("fcmId","");
    }

    public static void setCookie(Context context, String value){
        // The "Cookie" key is separate from "CartSessionData"; writing it does not trigger the
        // token registration call that setCartSessionData makes.
        SharedPreferences.Editor editor=context.getSharedPreferences("AppPrefrences",0).edit();
        editor.putString("Cookie",value);
        editor.commit();
    }

    public static String getCookie(Context context){
        SharedPreferences pref=context.getSharedPreferences("AppPrefrences",0);
        return pref.getString("Cookie","");
    }

    public static void setLoggingEnabled(Context context, boolean value){
        SharedPreferences.Editor editor=context.getSharedPreferences("AppPrefrences",0).edit();
        editor.putBoolean("isLoggingEnabled",value);
        editor.commit();
    }

    public static Boolean isLoggingEnabled(Context context){
        // Defaults to true, so logging counts as on until false is stored; the boxed Boolean
        // returned is never null, because getBoolean yields a primitive.
        return context.getSharedPreferences("AppPrefrences",0).getBoolean("isLoggingEnabled",true);
    }


    /**
     * Each login kind (registered user, guest, Google, Facebook, and the plain "IsLogin" flag) is
     * its own key; setting one never clears the others, so a caller switching kinds must reset the
     * rest itself.
     */
    public static boolean isLoginRegisteredUser(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        return pref.getBoolean("IsLoginRegisteredUser", false);
    }

    public static void setLoginRegisteredUser(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("IsLoginRegisteredUser", value);
        editor.commit();
    }

    public static boolean isLoginGuest(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        return pref.getBoolean("IsLoginGuest", false);
    }

    public static void setLoginGuest(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("IsLoginGuest", value);
        editor.commit();
    }

    public static void setLoginUserEmail(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("LoginUserEmail", value);
        editor.commit();
    }

    public static String getLoginUserEmail(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("LoginUserEmail", VALUE_DEFAULT_LOGIN_USER_EMAIL);

    }

    public static void setLoginUserName(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        // Keys are case-sensitive and this one starts lower-case, unlike "LoginUserEmail", so any
        // new reader must copy the spelling "loginUserName" exactly.
        editor.putString("loginUserName", value);
        editor.commit();
    }

    public static String getLoginUserName(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("loginUserName", VALUE_DEFAULT_LOGIN_USERNAME);

    }

    public static void setLoginUserImageUri(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("LoginUserImageURI", value);
        editor.commit();
    }

    public static String getLoginUserImageUri(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("LoginUserImageURI", VALUE_DEFAULT_LOGIN_PROFILE_IMG_URI);
    }

    /**
     * Stores the items as a JSON array under "recentSearchResult", which getRecentSearchResults
     * reads. An empty list writes nothing, so the previously saved value stays in place rather
     * than being cleared.
     */
    public static void setLatestSearchResults(Context context, ArrayList<String> value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        if (value.size() > 0) {

            Gson gson = new Gson();
            // Example: a list holding "shoes" and "red bag" is stored as the JSON text
            // ["shoes","red bag"].
            editor.putString("recentSearchResult", gson.toJson(value));
        }
        // commit runs even when nothing was put, which leaves the stored file unchanged.
        editor.commit();
    }


    /**
     * Reads the "recentSearchResult" key as the JSON array that setLatestSearchResults writes.
     */
    public static ArrayList<String> getRecentSearchResults(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        Gson gson = new Gson();
        // null rather than "" as the default, so an absent key is told apart from stored text; an
        // absent key leaves the empty list created below as the result.
        String json = pref.getString("recentSearchResult", null);
        ArrayList<String> recentSearchList = new ArrayList<>();
        if (json != null) {
            // The anonymous TypeToken subclass keeps the generic type ArrayList<String> at
            // runtime, which erasure would otherwise drop, so Gson knows to build a list of
            // strings.
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            // The parsed list replaces the empty one; stored text ["a","b"] yields a list of "a"
            // and "b".
            recentSearchList = gson.fromJson(json, type);
        }
        return recentSearchList;
    }




    /**
     * Saves the cart session value, and before that calls CommonMethods.registerFcmToken with a
     * null first argument when the new value is non-empty and differs, ignoring case, from the
     * stored one.
     */
    public static void setCartSessionData(Context context, String value) {
        // The old value must be read before the write below; after it the two would always match
        // and the call would never happen. Example: stored "abc" and new "ABC" match, so no call;
        // new "xyz" triggers it. value must not be null, since equalsIgnoreCase is called on it.
        if (!value.equalsIgnoreCase(AppPreferences.getCartSessionData(context)) && !value.equalsIgnoreCase("")) {
            CommonMethods.registerFcmToken(null, context, value);
        }
        // The write happens whether or not the call was made, including when the new value is
        // empty.
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("CartSessionData", value);
        editor.commit();
    }


    public static String getCartSessionData(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("CartSessionData", VALUE_DEFAULT_SESSION_COOKIE);
    }

    /**
     * Stores the argument under "currencyId"; getCurrencyId reads it back with "" as the default.
     */
    public static void setCurrencyId(Context context, String language_code) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("currencyId", language_code);
        editor.commit();
    }

    public static String getCurrencyId(Context context) {
        String username = context.getSharedPreferences("AppPrefrences", 0).getString("currencyId", "");
        return username;
    }


    /**
     * "currencyCode" is a separate key from "currencyId"; each is set and read on its own.
     */
    public static void setCurrencyCode(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("currencyCode", value);
        editor.commit();
    }

    public static String getCurrencyCode(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("currencyCode", "");
    }

    public static void setViewStoreUrl(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("viewStoreURL", value);
        editor.commit();
    }

    public static String getViewStoreUrl(Context context) {
        // Falls back to VALUE_DEFAULT_VIEW_STORE_URL only when the key is absent; a stored empty
        // string is returned as is, and nothing here adds or strips a trailing slash.
        return context.getSharedPreferences("AppPrefrences", 0).getString("viewStoreURL", VALUE_DEFAULT_VIEW_STORE_URL);
    }

    public static void setLastViewYourStoreUrl(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        // Kept under its own key, apart from "viewStoreURL", so writing one leaves the other
        // unchanged.
        editor.putString("lastViewYourStoreURL", value);
        editor.commit();
    }

    public static String getLastViewYourStoreUrl(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("lastViewYourStoreURL", "");
    }

    public static String getLanguageCode(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("languageCode", VALUE_DEFAULT_LANGUAGE_CODE);
    }

    public static void setLanguageCode(Context context, String language_code) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("languageCode", language_code);
        editor.commit();
    }

    public static boolean isLoginGoogle(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        return pref.getBoolean("IsLoginGoogle", false);
    }

    public static void setLoginGoogle(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("IsLoginGoogle", value);
        editor.commit();
    }

    public static void setLogin(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("IsLogin", value);
        editor.commit();
    }

    public static boolean isLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        return pref.getBoolean("IsLogin", false);
    }

    public static void setAppFirstRun(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("isAppFirstRun", value);
        editor.commit();
    }

    public static boolean isAppFirstRun(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        // Defaults to true, so a fresh install reads as first run until false is stored by
        // setAppFirstRun.
        return pref.getBoolean("isAppFirstRun", true);
    }

    public static void setGuestCheckoutAllowed(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        // Kept as text rather than a boolean, so it must be read with getGuestCheckoutAllowed or
        // getPreference, not getBoolean; "" is returned until set.
        editor.putString("guestCheckoutAllowed", value);
        editor.commit();
    }

    public static String getGuestCheckoutAllowed(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("guestCheckoutAllowed", "");
    }

    public static void setWishlistActiveStatus(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("wishlistActiveStatus", value);
        editor.commit();
    }

    public static String getWishlistActiveStatus(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("wishlistActiveStatus", VALUE_DEFAULT_WISHLIST_STATUS);
    }

    public static void setLastGuestEmail(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        // Separate from "LoginUserEmail", so a guest email and a logged-in user's email can be
        // held at the same time.
        editor.putString("lastGuestEmail", value);
        editor.commit();
    }

    public static String getLastGuestEmail(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("lastGuestEmail", VALUE_DEFAULT_GUEST_LAST_EMAIL);
    }

    public static void setFacebookLogin(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("IsFacebookLogin", value);
        editor.commit();
    }

    public static boolean isFacebookLogin(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        return pref.getBoolean("IsFacebookLogin", false);
    }

    /**
     * Takes a boxed Boolean that putBoolean unboxes, so null must not be passed; setMarketPlace
     * and setCustomerSeller follow the same rule.
     */
    public static void setSellerRegistrationEnabled(Context context, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("isSellerRegistrationEnabled", value);
        editor.commit();
    }

    public static Boolean isSellerRegistrationEnabled(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getBoolean("isSellerRegistrationEnabled", false);
    }

    public static void setMarketPlace(Context context, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("isMarketPlace", value);
        editor.commit();
    }

    public static Boolean isMarketPlace(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getBoolean("isMarketPlace", false);
    }

    public static void setCustomerSeller(Context context, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("isCustomerSeller", value);
        editor.commit();
    }

    public static Boolean isCustomerSeller(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getBoolean("isCustomerSeller", false);
    }

    public static void setThemeColor(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("themeColor", value);
        editor.commit();
    }

    public static String getThemeColor(Context context) {
        // Unlike the other color getters, the default here is null, so callers must check for null
        // before using the result.
        return context.getSharedPreferences("AppPrefrences", 0).getString("themeColor", null);
    }

    public static void setFcmLoggedOnServer(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("fcmLoggedOnServer", value);
        editor.commit();
    }

    public static String getFontType(Context context) {
        // Default font path string returned until setFontType stores another one.
        return context.getSharedPreferences("AppPrefrences", 0).getString("fontType", "fonts/DIN-Light.otf");
    }

    public static void setFontType(Context context, String type) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("fontType", type);
        editor.commit();
    }

    /**
     * The four color setters below store their text exactly as given; each matching getter returns
     * "000000" while its key is unset.
     */
    public static void setBackgroundColor(Context context, String backgroundcolor) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("backgroundColor", backgroundcolor);
        editor.commit();
    }

    public static String getBackgroundColor(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("backgroundColor", "000000");
    }

    public static void setColorPrimary(Context context, String colorPrimary) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("colorPrimary", colorPrimary);
        editor.commit();
    }

    public static String getColorPrimary(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("colorPrimary", "000000");
    }

    public static void setColorAccent(Context context, String colorAccent) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("colorAccent", colorAccent);
        editor.commit();
    }

    public static String getColorAccent(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("colorAccent", "000000");
    }

    public static void setButtonTextColor(Context context, String buttonTextcolor) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("buttonTextColor", buttonTextcolor);
        editor.commit();
    }

    public static String getButtonTextColor(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("buttonTextColor", "000000");
    }

    public static void setSelectedValueSortDialog(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("selectedValueSortDialog", value);
        editor.commit();
    }

    public static String getSelectedValueSortDialog(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("selectedValueSortDialog", "");
    }

    public static void setCategorySortBy(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("categorySortBy", value);
        editor.commit();
    }

    public static String getCategorySortBy(Context context) {
        // Sort order defaults to "low" when nothing has been stored.
        return context.getSharedPreferences("AppPrefrences", 0).getString("categorySortBy", "low");
    }

    /**
     * Removes one entry from the recent-products string: with no index, the last and therefore
     * oldest entry; with an index, the entry at that zero-based position counted from the newest.
     * Only the first index is used if several are passed, and it must lie between zero and the
     * entry count minus one.
     */
    public static void removeRecentProduct(Context context, int... selectedIndex) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        String completeRecentList = AppPreferences.getRecentProductsList(context);
        if (selectedIndex.length == 0) {
            // lastIndexOf finds the separator that starts the final entry, and substring keeps
            // everything before it. Example: ";recent;product;B;recent;product;A" becomes
            // ";recent;product;B".
            String newList = completeRecentList.substring(0, completeRecentList.lastIndexOf(";recent;product;"));
            completeRecentList = newList;
            editor.putString("recentProductsList", completeRecentList);
        } else {
            int selectedIndexToRem = selectedIndex[0];
            // The stored string starts with the separator, so split yields an empty first element
            // and entry i sits at position i + 1. Example: ";recent;product;B;recent;product;A"
            // splits to "", "B", "A", and index 0 blanks "B".
            String[] arrProducts = completeRecentList.split(";recent;product;");
            arrProducts[selectedIndexToRem + 1] = "";
            completeRecentList = "";
            for (int m = 1; m < arrProducts.length; m++) {//First element of array is blank.
                // Blank elements, including the one just cleared, are skipped, so an entry whose
                // own data was empty also disappears; the rest are re-prefixed in their old order,
                // giving ";recent;product;A" for the example above.
                if (!arrProducts[m].isEmpty()) {
                    completeRecentList += ";recent;product;" + arrProducts[m];
                }
            }
            editor.putString("recentProductsList", completeRecentList);
        }
        editor.commit();
    }

    /**
     * Prepends the entry so the newest comes first; there is no duplicate check and no length cap,
     * so a product added twice appears twice.
     */
    public static void addRecentProduct(Context context, String recentProductData) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        String completeRecentList = AppPreferences.getRecentProductsList(context);
        // Example: with ";recent;product;A" stored, adding "B" gives
        // ";recent;product;B;recent;product;A". The data must not itself contain the separator
        // text, or splitting would break it into several entries.
        completeRecentList = ";recent;product;" + recentProductData + completeRecentList;
        editor.putString("recentProductsList", completeRecentList);
        editor.commit();
    }

    public static String getRecentProductsList(Context context) {
        // Returns the raw string; to get entries, split on ";recent;product;" and drop the empty
        // first element, as removeRecentProduct does.
        return context.getSharedPreferences("AppPrefrences", 0).getString("recentProductsList", VALUE_DEFAULT_RECENT_VISIT_PRODUCTS_LIST);
    }

    public static void setCartItemCount(Context context, int cartItemCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        // Stored with putInt, so it must be read through getCartItemCount, not getPreference; the
        // count reads as 0 until set, and the wishlist count below works the same way.
        editor.putInt("CartItemCount", cartItemCount);
        editor.commit();
    }

    public static int getCartItemCount(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getInt("CartItemCount", 0);
    }

    public static void setWishlistItemCount(Context context, int wishlistItemCount) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putInt("WishlistItemCount", wishlistItemCount);
        editor.commit();
    }

    public static int getWishlistItemCount(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getInt("WishlistItemCount", 0);
    }

    /**
     * Accepts a raw ArrayList; each element is written in its string form followed by a comma, so
     * a list of 12 and 7 becomes "12,7,". An empty list writes nothing and the previous list
     * stays.
     */
    public static void setCartItemsList(Context context, ArrayList value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        if (value.size() > 0) {

            StringBuilder builder = new StringBuilder();
            for (int m = 0; m < value.size(); m++) {
                // Any element containing a comma would come back from getCartItemsList as several
                // items, so elements must be comma-free.
                builder.append(value.get(m)).append(",");
            }
            editor.putString("cartItemsList", builder.toString());
        }
        editor.commit();
    }

    public static ArrayList<String> getCartItemsList(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        ArrayList<String> cartItemsList = new ArrayList<>();
        // The null default plus the isEmpty check below make both an absent key and a stored empty
        // string give an empty list.
        String listoldFormat = pref.getString("cartItemsList", null);

        if (listoldFormat == null || listoldFormat.isEmpty()) {
            return cartItemsList;
        } else {
            // String.split drops trailing empty strings, so the trailing comma written by
            // setCartItemsList adds no blank item: "12,7," gives "12" and "7". Items always come
            // back as strings, even if numbers were stored.
            String originalString = listoldFormat;

            //Convert your string to a string array using split
            String[] myStringArray = originalString.split(",");

            //Convert your array to a list
            cartItemsList = new ArrayList<String>(Arrays.asList(myStringArray));
            return cartItemsList;

        }

    }


    public static void setFacebookAppId(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("facebookAppId", value);
        editor.apply();
    }

    public static String getFacebookAppId(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("facebookAppId", VALUE_DEFAULT_FACEBOOK_APP_ID);
    }

    public static void setFacebookLoginEnabled(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("isFacebookLoginEnabled", value);
        editor.commit();
    }

    public static boolean isFacebookLoginEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        // Defaults to true, so Facebook login counts as enabled until false is stored;
        // isGoogleLoginEnabled below uses the same default.
        return pref.getBoolean("isFacebookLoginEnabled", true);
    }

    public static void setGoogleLoginEnabled(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("isGoogleLoginEnabled", value);
        editor.commit();
    }

    public static boolean isGoogleLoginEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("AppPrefrences", 0);
        return pref.getBoolean("isGoogleLoginEnabled", true);
    }

    public static void setExpiryTimeStamp(Context context, String timeStamp) {
        // The expiry and spin-win times are stored as opaque strings; nothing here parses or
        // compares them.
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("expiryTimeStamp", timeStamp);
        editor.apply();
    }

    public static String getExpiryTimeStamp(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("expiryTimeStamp", VALUE_DEFAULT_EXPIRY_TIME_STAMP);
    }

    public static void setSpinWinDisplayTime(Context context, String time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("spinWinDisplayTime", time);
        editor.apply();
    }

    public static String getSpinWinDisplayTime(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("spinWinDisplayTime", VALUE_DEFAULT_SPINWIN_DISPLAY_TIME);
    }

    public static void setSpinWinUsedTime(Context context, String time) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("spinWinUsedTime", time);
        editor.apply();
    }

    public static String getSpinWinUsedTime(Context context) {
        // Unlike the display time, which defaults to "", the used time defaults to "0".
        return context.getSharedPreferences("AppPrefrences", 0).getString("spinWinUsedTime", "0");
    }

    public static void setPhoneNumberMandatory(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        // Both phone flags are strings, not booleans, and read as "" until set.
        editor.putString("phoneNumberMandatory", value);
        editor.commit();
    }

    public static String getPhoneNumberMandatory(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("phoneNumberMandatory", VALUE_DEFAULT_PHONE_MANDATORY_FLAG);
    }

    public static void setPhoneNumberRegistrationEnabled(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("phoneNumberRegistrationEnabled", value);
        editor.commit();
    }

    public static String getPhoneNumberRegistrationEnabled(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("phoneNumberRegistrationEnabled", VALUE_DEFAULT_PHONE_REGISTERATION_ENABLED_FLAG);
    }

    public static void setFingerprintEnabledEmailId(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("fingerprintEnabledEmailId", value);
        editor.commit();
    }

    public static String getFingerprintEnabledEmailId(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getString("fingerprintEnabledEmailId", VALUE_DEFAULT_FP_EMAIL_ID);
    }

    public static void setFingerprintEnabledStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        // Boolean kept under "fingerprintEnabledStatus", separate from the
        // "fingerprintEnabledEmailId" string; reads false until set.
        editor.putBoolean("fingerprintEnabledStatus", value);
        editor.commit();
    }

    public static boolean isFingerprintEnabledStatus(Context context) {
        return context.getSharedPreferences("AppPrefrences", 0).getBoolean("fingerprintEnabledStatus", false);
    }

    public static boolean isFilledDemoAppUserForm(Context context) {
        // Returns false while the key has never been written.
        return context.getSharedPreferences("AppPrefrences", 0).getBoolean("isFilledDemoAppUserForm", false);
    }

    public static void setAutoGeneratedPassword(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putString("autoGeneratedPassword", value);
        editor.commit();
    }

    public static void setUserStatusDialogShown(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("userStatusDialogShown", value);
        editor.commit();
    }

    public static void setFingerprintRegistered(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("fingerprintRegistered", value);
        editor.commit();
    }

    /**
     * The user's own fingerprint-login switch; the server's fingerprint setting is kept apart under
     * "fingerprintEnabledStatus".
     */
    public static void setFingerprintLoginStatus(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("fingerprintLoginStatus", value);
        editor.commit();
    }

    public static void setCartUpdated(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("AppPrefrences", 0).edit();
        editor.putBoolean("cartUpdated", value);
        editor.commit();
    }

}
