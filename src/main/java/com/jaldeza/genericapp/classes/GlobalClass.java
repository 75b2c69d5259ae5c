/*
 * An Application subclass that keeps process-wide app state in plain fields with getters and
 * setters, reachable from any component through getApplicationContext(). onCreate sets up fonts,
 * analytics, locale and crash reporting once per process. loadSettings copies stored preferences
 * into the fields and resets per-session values, so callers read state from here instead of from
 * preferences. No access is synchronized, and lists and maps are stored and returned by reference.
 */
package com.jaldeza.genericapp.classes;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.jaldeza.genericapp.fragments.FilterFragment.FilterGroup;
import com.jaldeza.genericapp.network.FontUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalClass extends Application {
	/**
	 * Public as well as settable; loadSettings fills stringList with the stored recent search
	 * results.
	 */
	public ArrayList<String> stringList;
	public ArrayList<FilterGroup> fragmentList;

	private boolean loggedIn;
	private boolean online;
	private boolean registered;
	private boolean ready;
	private boolean debugEnabled;
	private boolean darkTheme;
	private boolean notificationsOn;

	private int cartCount;
	private int sortMode;

	private String token;
	private String address;
	private String phone;
	private String sessionKey;
	private String userEmail;
	private String storeName;
	private String orderId;
	private String shippingMethod;
	private String paymentMethod;
	private String deviceId;
	private String couponCode;
	private String currencyCode;

	/**
	 * loadSettings replaces productMap and variantMap with empty maps on every call, but creates
	 * lookupMap only while it is null, so its contents survive reloads.
	 */
	private HashMap<String, String> productMap;
	private HashMap<String, String> variantMap;
	private HashMap<String, String> lookupMap;

	private ArrayList<String> recentList;

	@Override protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed right after the base context is attached, before any class
		// from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	public static void loadSettings(Context context) {
		// The context must be the GlobalClass instance itself, such as getApplicationContext();
		// passing an activity throws ClassCastException.
		GlobalClass appState = (GlobalClass) context;
		// Fields and preferences are paired exactly as written, e.g. phone receives the stored
		// login user email and address the login user image URI, so change a pairing here and in
		// every reader together.
		appState.setLoggedIn(AppPreferences.isLogin(context));
		appState.setNotificationsOn(AppPreferences.isLoginGoogle(context));
		appState.setOnline(AppPreferences.isFacebookLogin(context));
		appState.setReady(AppPreferences.isLoginGuest(context));
		appState.setDarkTheme(AppPreferences.isLoginRegisteredUser(context));
		appState.setPhone(AppPreferences.getLoginUserEmail(context));
		appState.setAddress(AppPreferences.getLoginUserImageUri(context));
		appState.setCartCount(AppPreferences.getCartItemCount(context));
		appState.setStringList(AppPreferences.getRecentSearchResults(context));
		appState.setRecentList(AppPreferences.getCartItemsList(context));
		appState.setStoreName(AppPreferences.getCartSessionData(context));

		// orderId is filled with the device's Settings.Secure.ANDROID_ID value.
		appState.setOrderId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		// Checkout and session values are cleared to empty strings rather than null, so readers
		// can call string methods on them after loading.
		appState.setShippingMethod("");
		appState.setPaymentMethod("");
		appState.setCouponCode("");
		appState.setSessionKey("");
		appState.setDeviceId("");
		appState.setProductMap(new HashMap<String, String>());
		appState.setVariantMap(new HashMap<String, String>());
		if (appState.getLookupMap() == null) {
			appState.setLookupMap(new HashMap<String, String>());
		}
	}

	public HashMap<String, String> getLookupMap() {
		return lookupMap;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public void setStringList(ArrayList<String> stringList) {
		this.stringList = stringList;
	}

	public void setLookupMap(HashMap<String, String> lookupMap) {
		this.lookupMap = lookupMap;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public int getSortMode() {
		return sortMode;
	}

	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public void setFragmentList(ArrayList<FilterGroup> fragmentList) {
		this.fragmentList = fragmentList;
	}

	public void setProductMap(HashMap<String, String> productMap) {
		this.productMap = productMap;
	}

	public void setDarkTheme(boolean darkTheme) {
		this.darkTheme = darkTheme;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setRecentList(ArrayList<String> recentList) {
		this.recentList = recentList;
	}

	public void setVariantMap(HashMap<String, String> variantMap) {
		this.variantMap = variantMap;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getShippingMethod() {
		return shippingMethod;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setNotificationsOn(boolean notificationsOn) {
		this.notificationsOn = notificationsOn;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	public int getCartCount() {
		return cartCount;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isReady() {
		return ready;
	}

	public String getToken() {
		return token;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isDarkTheme() {
		return darkTheme;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getPhone() {
		return phone;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getAddress() {
		return address;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public boolean isNotificationsOn() {
		return notificationsOn;
	}

	@Override public void onCreate() {
		super.onCreate();

		// The font override runs first, using the stored font type.
		FontUtils.overrideFont(getApplicationContext(), "SERIF", AppPreferences.getFontType(getApplicationContext()));
		// initialize throws if called twice, and onCreate runs once per process. The APP tracker
		// is created here so it exists before any screen asks for it.
		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerName.APP);
		// The locale is applied from the stored language code before any activity starts.
		CommonMethods.setAppLocale(getApplicationContext(), AppPreferences.getLanguageCode(getApplicationContext()));

		// Fabric.with starts Crashlytics crash reporting for the process.
		Fabric.with(this, new Crashlytics());
	}

	public boolean isOnline() {
		return online;
	}

	public ArrayList<String> getStringList() {
		return stringList;
	}

	public ArrayList<FilterGroup> getFragmentList() {
		return fragmentList;
	}

	public boolean isRegistered() {
		return registered;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}
}
