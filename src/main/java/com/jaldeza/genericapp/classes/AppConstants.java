/*
 * Holds the string and number constants the screens share: endpoint names, URL pieces, Intent and
 * Bundle keys, theme names, address-form field types, showcase ids and durations. All are
 * compile-time constants, so Java copies their values into each class that uses them. A changed
 * value only takes effect in classes that are recompiled. The class cannot be instantiated and has
 * no state.
 */
package com.jaldeza.genericapp.classes;

/**
 * Constants shared by the app's screens: the store API path and endpoint names appended by
 * CommonMethods.buildUrl, intent and bundle keys, theme names, address-form field types and
 * tutorial sequence ids. Keys that two screens pass between each other under different names hold
 * the same value (API_PARAM_CATEGORY_ID and EXTRA_CATEGORY_ID, EXTRA_EDIT_ADDRESS_ID and
 * SHIPPING_ADDRESS_ID).
 */
public final class AppConstants {
    /**
     * The private constructor blocks instances, because the class is only a namespace for
     * constants.
     */
    private AppConstants() {}

    // URL building & API endpoints
    public static final String API_ADD_ADDRESS = "add_address";
    /**
     * Endpoint names are bare controller values. Each one goes after API_ENDPOINT_PATH, so it must
     * contain no "?" or "&" of its own.
     */
    public static final String API_ADD_GIFT_WRAPPING = "add_gift_wrapping";
    public static final String API_ADD_TO_CART = "add_to_cart";
    public static final String API_ADD_TO_WISHLIST = "add_to_wishlist";
    public static final String API_APPLY_DELAY_SHIPPING = "apply_delay_shipping";
    public static final String API_APPLY_VOUCHER = "apply_voucher";
    public static final String API_CART_DETAILS = "cart_details";
    public static final String API_CATEGORY_DETAILS = "category_details";
    public static final String API_CHECKOUT = "checkout";
    public static final String API_CHECK_CONTACT_NUMBER_EXISTS = "check_contact_number_exists";
    public static final String API_CHECK_ORDER_STATUS = "check_order_status";
    public static final String API_CREATE_ORDER = "create_order";
    /**
     * The path ends in "controller=", so an endpoint name is joined straight after it. For
     * example, base URL + this path + API_CART_DETAILS gives
     * "<base>/index.php?fc=module&module=kbmobileapp&controller=cart_details".
     */
    public static final String API_ENDPOINT_PATH = "/index.php?fc=module&module=kbmobileapp&controller=";
    public static final String API_FCM_REGISTER = "fcm_register";
    public static final String API_FORGOT_PASSWORD = "forgot_password";
    public static final String API_FILTERS = "filters";
    public static final String API_GET_ADDRESS_FORM = "get_address_form";
    public static final String API_GET_CONFIG = "get_config";
    public static final String API_GET_CUSTOMER_ADDRESS = "get_customer_address";
    public static final String API_GET_MOBILE_PAYMENT_METHODS = "get_mobile_payment_methods";
    public static final String API_GET_ORDERS = "get_orders";
    public static final String API_GET_ORDER_DETAILS = "get_order_details";
    /**
     * This is a complete path with its controller already filled in ("payment_page"). It goes
     * right after the base URL, not after API_ENDPOINT_PATH.
     */
    public static final String API_GET_PAYMENT_METHODS_URL = "/index.php?fc=module&module=kbmobileapp&controller=payment_page";
    public static final String API_GET_REGIONS = "get_regions";
    public static final String API_GET_REGISTRATION_FORM = "get_registration_form";
    public static final String API_GET_SELLERS = "get_sellers";
    public static final String API_GET_SELLER_PRODUCTS = "get_seller_products";
    public static final String API_GET_SELLER_REVIEWS = "get_seller_reviews";
    public static final String API_GET_TRANSLATIONS = "get_translations";
    public static final String API_GET_WISHLIST = "get_wishlist";
    public static final String API_GUEST_REGISTRATION = "guest_registration";
    public static final String API_HOME = "home";
    public static final String API_LOGIN = "login";
    public static final String API_LOGIN_VIA_EMAIL = "login_via_email";
    public static final String API_LOGIN_VIA_PHONE = "login_via_phone";
    public static final String API_MAP_EMAIL_WITH_UUID = "map_email_with_uuid";
    public static final String API_PARAM_CATEGORY_ID = "category_id"; // the EXTRA_CATEGORY_ID key
    public static final String API_PRODUCT_DETAILS = "product_details";
    public static final String API_REGISTER_USER = "register_user";
    public static final String API_REMOVE_DELAY_SHIPPING = "remove_delay_shipping";
    public static final String API_REMOVE_GIFT_WRAPPING = "remove_gift_wrapping";
    public static final String API_REMOVE_PRODUCT = "remove_product";
    public static final String API_REMOVE_VOUCHER = "remove_voucher";
    public static final String API_REMOVE_WISHLIST = "remove_wishlist";
    public static final String API_REORDER = "reorder";
    public static final String API_SAVE_GIFT_MESSAGE = "save_gift_message";
    public static final String API_SAVE_SELLER_REVIEW = "save_seller_review";
    public static final String API_SOCIAL_LOGIN = "social_login";
    public static final String API_SET_SHIPPING_METHOD = "set_shipping_method";
    public static final String API_UPDATE_ADDRESS = "update_address";
    public static final String API_UPDATE_CART_QUANTITY = "update_cart_quantity";
    public static final String API_UPDATE_PROFILE = "update_profile";
    /**
     * It begins with "&", so it only fits after a query string that already exists, such as
     * "...controller=home" followed by "&version=1.3".
     */
    public static final String LEGACY_API_VERSION = "&version=1.3";

    // Platform, package, payment
    public static final String APP_PACKAGE_NAME = "com.jaldeza.genericapp";
    /**
     * These are platform names compared with values from the store. OPENCART_PLATFORM and
     * OPENCART_STORE_TYPE hold the same string, so a check against either one matches the same
     * input.
     */
    public static final String MAGENTO_PLATFORM = "magento";
    public static final String OPENCART_PLATFORM = "opencart";
    public static final String OPENCART_STORE_TYPE = "opencart";
    public static final String PLATFORM_ANDROID = "android";
    /**
     * This holds 24 ISO 4217 codes. They are not in alphabetical order (MYR comes before MXN, and
     * TWD comes after MXN), so a lookup must scan the array and cannot use a binary search. A
     * comparison is exact and case-sensitive with equals, so "usd" does not match.
     */
    public static final String[] SUPPORTED_CURRENCY_CODES = {"AUD","BRL","CAD","CZK","DKK","EUR","HKD","HUF","ILS","JPY","MYR","MXN","TWD","NZD","NOK","PHP","PLN","GBP","RUB","SGD","SEK","CHF","THB","USD"};

    // Themes
    public static final String THEME_BLACK = "black";
    /**
     * Theme names are compared as exact lowercase strings. "default" and "custom" are values of
     * their own, not fallbacks.
     */
    public static final String THEME_CUSTOM = "custom";
    public static final String THEME_DEFAULT = "default";
    public static final String THEME_GREEN = "green";
    public static final String THEME_ORANGE = "orange";

    // Address-form field types
    public static final String FIELD_TYPE_DATE = "date";
    /**
     * These field types are matched against the type string of each address-form field. "phone"
     * and "phone_mobile" are different values, so a mobile field does not match FIELD_TYPE_PHONE.
     */
    public static final String FIELD_TYPE_DROPDOWN = "dropdown";
    public static final String FIELD_TYPE_PHONE = "phone";
    public static final String FIELD_TYPE_PHONE_MOBILE = "phone_mobile";
    public static final String FIELD_TYPE_RADIO = "radio";
    public static final String FIELD_TYPE_TEXT = "text";
    public static final String FIELD_TYPE_TEXTAREA = "textarea";

    // Durations & tutorial (showcase) ids
    public static final int ANIMATION_DURATION = 500;
    public static final int HINT_DELAY = 500;
    /**
     * Each showcase sequence needs its own string, because two screens that shared an id would
     * share one sequence.
     */
    public static final String SCREEN_FILTER_ID = "screen_filter";
    public static final String SCREEN_LOGIN_ID = "screen_login";
    public static final String SCREEN_SHOPPING_CART_ID = "screen_shopping_cart";

    // Intent / Bundle keys
    public static final String CLIENT_ID_KEY = "client_id";
    public static final String CURRENCY_CODE_KEY = "currency_code";
    public static final String CURRENCY_SYMBOL_KEY = "currency_symbol";
    public static final String ENVIRONMENT_KEY = "environment";
    public static final String EXTRA_BILLING_ADDRESS_ID = "billing_address_id";
    public static final String EXTRA_CART_ID = "cart_id";
    public static final String EXTRA_CATEGORY_ID = "category_id";
    public static final String EXTRA_CATEGORY_TITLE_HEADING = "category_title_heading";
    public static final String EXTRA_EDIT_ADDRESS_ID = "edit_address_id";
    public static final String EXTRA_FILTER_SELECTION = "filter_selection";
    public static final String EXTRA_LOGIN_SUCCESS_ACTIVITY = "login_success_activity";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_ORDER_MESSAGE = "order_message";
    public static final String EXTRA_ORDER_TOTAL_PRICE = "order_total_price";
    public static final String EXTRA_PAYMENT_REQUEST_DETAILS = "payment_request_details";
    public static final String EXTRA_PRODUCT_ATTRIBUTE_ID = "product_attribute_id";
    public static final String EXTRA_PRODUCT_ID = "product_id";
    public static final String EXTRA_PRODUCT_IMAGE_VIEWER_ARRAY = "product_image_viewer_array";
    public static final String EXTRA_PRODUCT_OUT_OF_STOCK = "product_out_of_stock";
    public static final String EXTRA_SEARCH_TEXT = "search_text";
    /**
     * EXTRA_SHIPPING_ADDRESS_ID is "shipping_address_id", but SHIPPING_ADDRESS_ID below is
     * "edit_address_id". A value put under one of them is not found under the other.
     */
    public static final String EXTRA_SHIPPING_ADDRESS_ID = "shipping_address_id";
    public static final String EXTRA_SHIPPING_TO_REVIEW_CHECKOUT = "shipping_to_review_checkout";
    public static final String EXTRA_WEBVIEW_PAGE_LINK = "webview_page_link";
    public static final String EXTRA_WEBVIEW_PAGE_NAME = "webview_page_name";
    public static final String PUSH_NOTIFICATION_KEY = "push_notification";
    public static final String SELLER_ID_KEY = "seller_id";
    /**
     * This is an alias, so it always equals EXTRA_EDIT_ADDRESS_ID. A value put under either name
     * reads back under both.
     */
    public static final String SHIPPING_ADDRESS_ID = EXTRA_EDIT_ADDRESS_ID;
    public static final String SHIPPING_METHODS_KEY = "shipping_methods";
    /**
     * SHIPPING_TYPE_BILLING and SHIPPING_TYPE_SHIPPING tell the two address kinds apart when they
     * share one flow.
     */
    public static final String SHIPPING_TYPE_BILLING = "billing";
    public static final String SHIPPING_TYPE_SHIPPING = "shipping";
}
