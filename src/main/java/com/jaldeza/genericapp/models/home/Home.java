/*
 * Models the home-screen payload as one object that Gson fills from JSON. It holds three product
 * sections that share the Fproducts shape, menu and category arrays, CMS links, language and
 * currency settings, and banner and slider blocks. It also holds app-level settings such as
 * colours, the title-bar logo, the contact link and feature switches. There is no logic: each
 * getter returns its stored field as is, so any key missing from the JSON leaves its field null
 * and callers must check before use. The switches and colours stay raw Strings, and comparing or
 * parsing them is left to whoever reads them.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Home {

    /**
     * The bsproducts, fproducts and newproducts keys all map to Fproducts, so each section carries
     * its own title and products array.
     */
    @SerializedName(value = "bsproducts")
    private Fproducts bsproducts;

    @SerializedName(value = "fproducts")
    private Fproducts fproducts;

    @SerializedName(value = "newproducts")
    private Fproducts newproducts;

    /**
     * Unlike the other fields, this one is package-private, and it has the same name as its type.
     * Its JSON key starts with a capital M, so the annotation value must keep that case.
     */
    @SerializedName(value = "Menu_Categories")
    Menu_Categories[] Menu_Categories;

    @SerializedName(value = "cms_links")
    private Cms_links[] cms_links;

    @SerializedName(value = "menu_items")
    private Menu_items[] menu_items;

    @SerializedName(value = "menu_items_webview")
    private Menu_items_webview[] menu_items_webview;

    /**
     * The languages key maps to Language, not to the Languages class, even though both have the
     * same lang_list and default_lang fields.
     */
    @SerializedName(value = "languages")
    private Language languages;

    @SerializedName(value = "topbanner")
    private Topbanner topbanner;

    @SerializedName(value = "topslider")
    private Topslider topslider;

    @SerializedName(value = "spin_win_response")
    private SpinWinResponse spinWinResponse;

    @SerializedName(value = "sproducts")
    private Sproducts sproducts;

    /**
     * Contact settings arrive as a link and an availability flag. The flag is a String, so its
     * meaning depends on the values the server sends.
     */
    @SerializedName(value = "contact_us_link")
    private String contact_us_link;

    @SerializedName(value = "contact_us_available")
    private String contact_us_available;

    /**
     * The theme, background, button and button-text colours are kept as Strings without
     * validation. Turning them into colours is left to the code that applies them.
     */
    @SerializedName(value = "app_theme_color")
    private String appThemeColor;

    @SerializedName(value = "app_background_color")
    private String appBackgroundColor;

    @SerializedName(value = "app_button_color")
    private String appButtonColor;

    @SerializedName(value = "app_button_text_color")
    private String appButtonTextColor;

    /**
     * A String switch read alongside titleBarLogoUrl. Nothing in this class ties the two together,
     * so callers decide how the switch governs the use of the URL.
     */
    @SerializedName(value = "display_logo_on_title_bar")
    private String displayLogoOnTitleBar;

    @SerializedName(value = "title_bar_logo_url")
    private String titleBarLogoUrl;

    /**
     * Holds the currency list and the default currency; see Currencies for how its list defaults
     * to empty.
     */
    @SerializedName(value = "currencies")
    private Currencies currencies;

    @SerializedName(value = "wishlist_active")
    private String wishlist_active;

    /**
     * These three marketplace flags are Strings. Their getters below are named isMarketplace,
     * isCustomerSeller and isSellerRegistrationEnabled, yet they return String, not boolean.
     */
    @SerializedName(value = "is_marketplace")
    private String isMarketplace;

    @SerializedName(value = "is_customer_seller")
    private String isCustomerSeller;

    @SerializedName(value = "is_seller_registration_enabled")
    private String isSellerRegistrationEnabled;

    @SerializedName(value = "is_phone_number_mandatory")
    private String isPhoneNumberMandatory;

    @SerializedName(value = "is_phone_number_registration_enabled")
    private String isPhoneNumberRegistrationEnabled;

    /**
     * Stored as a String switch like the other feature flags. Nothing in this class interprets it.
     */
    @SerializedName(value = "add_to_cart_redirect_enabled")
    private String addToCartRedirectEnabled;

    public String getAddToCartRedirectEnabled() {
        return addToCartRedirectEnabled;
    }

    public String getAppBackgroundColor() {
        return appBackgroundColor;
    }

    public String getAppButtonColor() {
        return appButtonColor;
    }

    public String getAppButtonTextColor() {
        return appButtonTextColor;
    }

    public String getAppThemeColor() {
        return appThemeColor;
    }

    public Fproducts getBsproducts() {
        return bsproducts;
    }

    public Cms_links[] getCms_links() {
        return cms_links;
    }

    public String getContact_us_available() {
        return contact_us_available;
    }

    public String getContact_us_link() {
        return contact_us_link;
    }

    public Currencies getCurrencies() {
        return currencies;
    }

    public String getDisplayLogoOnTitleBar() {
        return displayLogoOnTitleBar;
    }

    public Fproducts getFproducts() {
        return fproducts;
    }

    public String getIsPhoneNumberMandatory() {
        return isPhoneNumberMandatory;
    }

    public String getIsPhoneNumberRegistrationEnabled() {
        return isPhoneNumberRegistrationEnabled;
    }

    public Language getLanguages() {
        return languages;
    }

    public Menu_Categories[] getMenu_Categories() {
        return Menu_Categories;
    }

    public Menu_items[] getMenu_items() {
        return menu_items;
    }

    public Menu_items_webview[] getMenu_items_webview() {
        return menu_items_webview;
    }

    public Fproducts getNewproducts() {
        return newproducts;
    }

    public SpinWinResponse getSpinWinResponse() {
        return spinWinResponse;
    }

    public Sproducts getSproducts() {
        return sproducts;
    }

    public String getTitleBarLogoUrl() {
        return titleBarLogoUrl;
    }

    public Topbanner getTopbanner() {
        return topbanner;
    }

    public Topslider getTopslider() {
        return topslider;
    }

    public String getWishlist_active() {
        return wishlist_active;
    }

    /**
     * Returns the raw String despite the "is" prefix. Compare it against the server's values
     * rather than treating it as a boolean.
     */
    public String isCustomerSeller() {
        return isCustomerSeller;
    }

    public String isMarketplace() {
        return isMarketplace;
    }

    public String isSellerRegistrationEnabled() {
        return isSellerRegistrationEnabled;
    }

    public void setAddToCartRedirectEnabled(String addToCartRedirectEnabled) {
        this.addToCartRedirectEnabled = addToCartRedirectEnabled;
    }

    public void setAppBackgroundColor(String appBackgroundColor) {
        this.appBackgroundColor = appBackgroundColor;
    }

    public void setAppButtonColor(String appButtonColor) {
        this.appButtonColor = appButtonColor;
    }

    public void setAppButtonTextColor(String appButtonTextColor) {
        this.appButtonTextColor = appButtonTextColor;
    }

    public void setAppThemeColor(String appThemeColor) {
        this.appThemeColor = appThemeColor;
    }

    public void setBsproducts(Fproducts bsproducts) {
        this.bsproducts = bsproducts;
    }

    public void setCms_links(Cms_links[] cms_links) {
        this.cms_links = cms_links;
    }

    public void setContact_us_available(String contact_us_available) {
        this.contact_us_available = contact_us_available;
    }

    public void setContact_us_link(String contact_us_link) {
        this.contact_us_link = contact_us_link;
    }

    public void setCurrencies(Currencies currencies) {
        this.currencies = currencies;
    }

    /**
     * The setters for the marketplace flags drop the "Is" of their field names, while
     * setIsPhoneNumberMandatory and setIsPhoneNumberRegistrationEnabled keep it. Search by field
     * name when tracing writes.
     */
    public void setCustomerSeller(String customerSeller) {
        isCustomerSeller = customerSeller;
    }

    public void setDisplayLogoOnTitleBar(String displayLogoOnTitleBar) {
        this.displayLogoOnTitleBar = displayLogoOnTitleBar;
    }

    public void setFproducts(Fproducts fproducts) {
        this.fproducts = fproducts;
    }

    public void setIsPhoneNumberMandatory(String isPhoneNumberMandatory) {
        this.isPhoneNumberMandatory = isPhoneNumberMandatory;
    }

    public void setIsPhoneNumberRegistrationEnabled(String isPhoneNumberRegistrationEnabled) {
        this.isPhoneNumberRegistrationEnabled = isPhoneNumberRegistrationEnabled;
    }

    public void setLanguages(Language languages) {
        this.languages = languages;
    }

    public void setMarketplace(String marketplace) {
        isMarketplace = marketplace;
    }

    /**
     * The parameter type is written with its full package name, but it is the same Menu_Categories
     * class that the field holds. The bare name on the left is the field.
     */
    public void setMenu_Categories(com.jaldeza.genericapp.models.home.Menu_Categories[] menu_Categories) {
        Menu_Categories = menu_Categories;
    }

    public void setMenu_items(Menu_items[] menu_items) {
        this.menu_items = menu_items;
    }

    public void setMenu_items_webview(Menu_items_webview[] menu_items_webview) {
        this.menu_items_webview = menu_items_webview;
    }

    public void setNewproducts(Fproducts newproducts) {
        this.newproducts = newproducts;
    }

    public void setSellerRegistrationEnabled(String sellerRegistrationEnabled) {
        isSellerRegistrationEnabled = sellerRegistrationEnabled;
    }

    public void setSpinWinResponse(SpinWinResponse spinWinResponse) {
        this.spinWinResponse = spinWinResponse;
    }

    public void setSproducts(Sproducts sproducts) {
        this.sproducts = sproducts;
    }

    public void setTitleBarLogoUrl(String titleBarLogoUrl) {
        this.titleBarLogoUrl = titleBarLogoUrl;
    }

    public void setTopbanner(Topbanner topbanner) {
        this.topbanner = topbanner;
    }

    public void setTopslider(Topslider topslider) {
        this.topslider = topslider;
    }

    public void setWishlist_active(String wishlist_active) {
        this.wishlist_active = wishlist_active;
    }
}
