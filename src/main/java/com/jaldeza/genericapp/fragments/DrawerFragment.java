/*
 * Builds and runs the app's navigation drawer inside a host activity. updateHome takes a Home
 * response, stores the marketplace and seller flags in AppPreferences, clears and refills the
 * shared menuItems list, and then calls setupDrawerContent to append the rest and bind a
 * MenuCategoryAdapter2 to the RecyclerView. Taps come back through onCount(pos), which picks an
 * action by comparing the tapped item's name with localized labels first and its type second.
 * onCreateView must run before updateHome and onStart because it sets context, globalApp and the
 * views, and setupDrawer must be given the host's DrawerLayout and Toolbar before the open, close
 * and toggle calls have any effect. onStart fills the header name and avatar according to the
 * login kind, and for Google logins it also starts a silent sign-in that writes back into
 * GlobalClass.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.AboutUsActivity;
import com.jaldeza.genericapp.CategoryProductsActivity;
import com.jaldeza.genericapp.LoginSignupActivity;
import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.OrderHistoryActivity;
import com.jaldeza.genericapp.SellerAdminActivity;
import com.jaldeza.genericapp.SellersListActivity;
import com.jaldeza.genericapp.callbacks.CountCallback;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.RoundedTransformation;
import com.jaldeza.genericapp.classes.SliderItem;
import com.jaldeza.genericapp.customs.MenuCategoryAdapter2;
import com.jaldeza.genericapp.models.home.Cms_links;
import com.jaldeza.genericapp.models.home.Currency;
import com.jaldeza.genericapp.models.home.Home;
import com.jaldeza.genericapp.models.home.Lang_list;
import com.jaldeza.genericapp.models.home.Menu_Categories;
import com.jaldeza.genericapp.models.home.Menu_Category_Item;
import com.jaldeza.genericapp.models.home.Second_children;

import java.util.ArrayList;

public class DrawerFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, CountCallback {

    private ImageView profileImage;
    private TextView userNameView;
    /**
     * Application context taken in onCreateView and used for preferences, localized strings and
     * Picasso; it is null until onCreateView has run.
     */
    private Context context;
    /**
     * The application object cast to GlobalClass; it holds the in-memory login state that the menu
     * labels, logout and header all read.
     */
    private GlobalClass globalApp;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private ExpandableListView navList;
    private LinearLayout upperSection;
    private SliderItem loginNavItem;

    /**
     * Set from the Home response in updateHome; only "1" (any case) adds the contact entry, so the
     * initial "" leaves it out.
     */
    private String contactUsAvailable = "";
    private String contactUsLink = "";

    /**
     * Built lazily in onStart, and only for Google logins; the Google branch of logout signs out
     * through this same client.
     */
    private GoogleApiClient googleApiClient;

    private RecyclerView recyclerView;

    /**
     * Localized home label stored by updateHome and compared in onCount; before updateHome it is
     * null, and equalsIgnoreCase(null) is false, so the home branch cannot match.
     */
    private String homeTitle;
    /**
     * Localized share-log label, set in setupDrawerContent before the share-log entry is added,
     * and later used by onCount to recognise that entry.
     */
    private String shareLogTitle;

    private MenuCategoryAdapter2 menuAdapter;

    /**
     * Shared with the adapter created in setupDrawerContent. updateHome clears it first and both
     * methods then append, so every call rebuilds one full set of entries.
     */
    private ArrayList<Menu_Category_Item> menuItems = new ArrayList<>();

    /**
     * Copies email, display name and, when present, the photo URL from a successful Google sign-in
     * into globalApp; a failed result leaves globalApp as it was. onStart calls it directly or
     * from a callback.
     */
    private void handleSignInResult(GoogleSignInResult result){
        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();
            globalApp.setLoginUserEmail(acct.getEmail());
            globalApp.setLoginUserName(acct.getDisplayName());

            if(acct.getPhotoUrl()!=null)
            globalApp.setLoginUserImageUri(acct.getPhotoUrl().toString());

        }
    }

    /**
     * Adds one top-level currency entry with an empty id and code, whose children are one
     * "currency" item per currency carrying its id, code and name. For example, three currencies
     * give one entry with three children. It is only called when there is more than one currency.
     */
    private void addCurrencyMenu(ArrayList<Currency> currencies){
        ArrayList<Menu_Category_Item> items = new ArrayList<Menu_Category_Item>();

        for(Currency currency : currencies){
            Menu_Category_Item item= new Menu_Category_Item();
            item.setId(currency.getId_currency());
            item.setCode(currency.getCurrency_code());
            item.setName(currency.getName());
            item.setType("currency");
            items.add(item);
        }

        Menu_Category_Item item= new Menu_Category_Item();
        item.setId("");
        item.setName(CommonMethods.getLocalizedString(context,R.string.app_text_currency));
        item.setType("currency");
        item.setCode("");

        item.setmSecondLevelCategory(items);

        menuItems.add(item);
    }


    /**
     * Same pattern as the currency menu: one top-level "lang" entry whose children hold the ISO
     * code as their id and the language name; children get no code.
     */
    private void addLanguageMenu(Lang_list[] lang_lists){
        ArrayList<Menu_Category_Item> langItems = new ArrayList<Menu_Category_Item>();

        for(Lang_list lang_list : lang_lists){
            Menu_Category_Item item= new Menu_Category_Item();
            item.setId(lang_list.getIso_code());
            item.setName(lang_list.getName());
            item.setType("lang");
            langItems.add(item);
        }

        Menu_Category_Item item= new Menu_Category_Item();
        item.setId("");
        item.setName(CommonMethods.getLocalizedString(context,R.string.app_text_languages));
        item.setType("lang");

        item.setmSecondLevelCategory(langItems);

        menuItems.add(item);
    }

    /**
     * Appends to menuItems after updateHome's entries, in this order: contact, CMS links,
     * languages, currencies, login or logout, share log. It then seeds the language and currency
     * preferences and binds the adapter. Any exception is reported, which can leave the adapter
     * unset.
     */
    private void setupDrawerContent(Home home){
        try{

           // contactUsAvailable comes from updateHome, which runs before this method.
           if(contactUsAvailable.equalsIgnoreCase("1"))
                addMenuItem(CommonMethods.getLocalizedString(context,R.string.app_text_contact));


            if(home.getCms_links()!=null && home.getCms_links().length>0){

                // Each CMS link becomes its own top-level item; the id holds the link and the name
                // the title, and onCount passes both to AboutUsActivity.
                for(Cms_links cms : home.getCms_links()){
                    Menu_Category_Item item= new Menu_Category_Item();
                    item.setId(cms.getLink());
                    item.setName(cms.getName());
                    item.setType("cms");
                    item.setCode("");
                    menuItems.add(item);
                }


            }

            // With a non-empty language list, the server default is stored only when no language
            // is saved yet, so a choice the user made survives later refreshes. With an empty
            // list, the default always overwrites the saved code.
            if(home.getLanguages().getLang_list().length>0){

                if(!home.getLanguages().getDefault_lang().isEmpty()){
                    if(AppPreferences.getLanguageCode(context)==null || AppPreferences.getLanguageCode(context).isEmpty())
                    {
                        AppPreferences.setLanguageCode(context,home.getLanguages().getDefault_lang().trim());
                    }
                }

                // A single language gets no submenu, because there would be nothing to switch to.
                if(home.getLanguages().getLang_list().length>1){
                    addLanguageMenu(home.getLanguages().getLang_list());
                }
            }
            else{
                AppPreferences.setLanguageCode(context,home.getLanguages().getDefault_lang().trim());
            }

            // Same rule as the languages: with at least one currency, the defaults only fill an
            // unset id or code; with none, the defaults are written unconditionally.
            if(home.getCurrencies().getCurrencies().size()>0){
                if(!home.getCurrencies().getDefaultCurrencyId().isEmpty())
                {
                    if(AppPreferences.getCurrencyId(context)==null || AppPreferences.getCurrencyId(context).isEmpty())
                    {
                        AppPreferences.setCurrencyId(context,home.getCurrencies().getDefaultCurrencyId().trim());
                    }
                }

                if(!home.getCurrencies().getDefaultCurrencyCode().isEmpty())
                {
                    if(AppPreferences.getCurrencyCode(context)==null || AppPreferences.getCurrencyCode(context).isEmpty())
                    {
                        AppPreferences.setCurrencyCode(context,home.getCurrencies().getDefaultCurrencyCode().trim());
                    }
                }

                // Like languages, the currency picker only appears for two or more currencies.
                if(home.getCurrencies().getCurrencies().size()>1){
                    addCurrencyMenu(home.getCurrencies().getCurrencies());
                }
            }
            else{
                AppPreferences.setCurrencyId(context,home.getCurrencies().getDefaultCurrencyId().trim());
                AppPreferences.setCurrencyCode(context, home.getCurrencies().getDefaultCurrencyCode().trim());
            }


            shareLogTitle = CommonMethods.getLocalizedString(context, R.string.app_text_share_log);

            // The label depends on the login state at build time, and onCount recognises the entry
            // by this same localized text.
            if (!globalApp.isLoggedIn())
                addMenuItem(CommonMethods.getLocalizedString(context, R.string.app_text_login));
            else
                addMenuItem(CommonMethods.getLocalizedString(context, R.string.app_text_logout));

            // The share-log entry exists only while logging is enabled in preferences.
            if (AppPreferences.isLoggingEnabled(context))
                addMenuItem(shareLogTitle);

            // The header height is the screen width divided by 2.2 and truncated; a 1080 px wide
            // screen gives 1080 / 2.2 = 490.9, so 490 px.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int h = displaymetrics.widthPixels;
            int height = (int) (h / 2.2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            upperSection.setLayoutParams(lp);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            layoutManager.setItemPrefetchEnabled(true);
            layoutManager.setInitialPrefetchItemCount(10);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            // The adapter gets the menuItems list itself, and setListener(this) routes taps back
            // to onCount with a position in that list.
            menuAdapter = new MenuCategoryAdapter2(menuItems, getActivity());
            menuAdapter.setListener(this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(menuAdapter);
            recyclerView.setItemViewCacheSize(30);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            menuAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonMethods.reportException(getActivity(), e);
        }
    }

    /**
     * Called only for the login or logout label. Login opens LoginSignupActivity. Logout takes a
     * branch per login provider, and every logout click ends with clearUserSession.
     */
    private void handleAuthAction(String clickedMenuItem) {
        if (clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_login))) {
            Intent intent = new Intent(context, LoginSignupActivity.class);
            startActivity(intent);
        }

        if (clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_logout))) {

            // Google sign-out is asynchronous: the flags are cleared and the activity is restarted
            // only in the callback, after clearUserSession below has already run.
            if (globalApp.isLoggedIn() && globalApp.isLoginGoogle()) {

                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            @Override
                            public void onResult(Status status) {

                                AppPreferences.setLogin(context, false);
                                AppPreferences.setLoginGoogle(context, false);

                                globalApp.setLoginUserName("");
                                globalApp.setLoginUserEmail("");
                                globalApp.setLoginGoogle(false);
                                globalApp.setLoggedIn(false);

                                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_logout), Toast.LENGTH_SHORT).show();
                                recreateActivity();

                            }
                        });
            }

            // The Facebook and registered-user branches are synchronous; the Facebook branch sets
            // isLoggedIn to false, so the registered-user check after it cannot also match.
            if (globalApp.isLoggedIn() && globalApp.isFacebookLogin()) {
                com.facebook.login.LoginManager.getInstance().logOut();
                AppPreferences.setLogin(context, false);
                AppPreferences.setFacebookLogin(context, false);
                globalApp.setFacebookLogin(false);
                globalApp.setLoggedIn(false);
                recreateActivity();
                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_logout), Toast.LENGTH_SHORT).show();
            }

            if (globalApp.isLoggedIn() && globalApp.isLoginRegisteredUser()) {
                AppPreferences.setLogin(context, false);
                AppPreferences.setLoginRegisteredUser(context, false);
                globalApp.setLoginRegisteredUser(false);
                globalApp.setLoggedIn(false);
                recreateActivity();
                Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_logout), Toast.LENGTH_SHORT).show();
            }

            // This runs for every logout click, whichever provider branch matched or if none did.
            CommonMethods.clearUserSession(context, globalApp, true);


        }
    }

    /**
     * Finishes the host and starts it again with its own launch intent, so the drawer and header
     * are rebuilt with the new login state.
     */
    private void recreateActivity() {
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        startActivity(intent);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * pos indexes the top-level menuItems. Fixed labels are matched by name first, and only after
     * that are "cms" and "category" types handled. Despite its name, code holds the item's name
     * and is used as the page title or category heading.
     */
    @Override
    public void onCount(int pos) {
        String id = menuItems.get(pos).getId();
        String code = menuItems.get(pos).getName();
        String type = menuItems.get(pos).getType();

        String clickedMenuItem = menuItems.get(pos).getName();

        if (clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_login)) || clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_logout))) {
            handleAuthAction(menuItems.get(pos).getName());
        }
        else if (clickedMenuItem.equalsIgnoreCase(homeTitle) && !type.equalsIgnoreCase("cms") && !type.equalsIgnoreCase("category")) {
            Intent intent = new Intent(context, MainActivity.class);
            getActivity().finish();
            startActivity(intent);
        } else if (clickedMenuItem.equalsIgnoreCase(shareLogTitle)) {
            shareApp();
        }
        else if (clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_account))) {
            Intent i = new Intent(context, OrderHistoryActivity.class);
            startActivity(i);
        } else if (clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_sellers))) {
            Intent i = new Intent(context, SellersListActivity.class);
            startActivity(i);
        } else if (clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_seller_dashboard))) {
            Intent i = new Intent(context, SellerAdminActivity.class);
            startActivity(i);
        }
        else if (clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_contact))) {

            Intent intent = new Intent(context, AboutUsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.EXTRA_WEBVIEW_PAGE_NAME, CommonMethods.getLocalizedString(context, R.string.app_text_contact));
            bundle.putString(AppConstants.EXTRA_WEBVIEW_PAGE_LINK, contactUsLink);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        else  if(type.equalsIgnoreCase("cms")){

            Intent intent = new Intent(context, AboutUsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.EXTRA_WEBVIEW_PAGE_NAME, code);
            bundle.putString(AppConstants.EXTRA_WEBVIEW_PAGE_LINK, id);
            intent.putExtras(bundle);
            startActivity(intent);

        }
        else  if(type.equalsIgnoreCase("category")){

            // The category id and name taken from the item start CategoryProductsActivity.
            Intent intent = new Intent(context, CategoryProductsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(AppConstants.EXTRA_CATEGORY_ID, id);
            bundle.putString(AppConstants.EXTRA_CATEGORY_TITLE_HEADING, code);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // Only a tap on the category header leaves the drawer open; every other tap closes it.
        if(!clickedMenuItem.equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_category))){

            drawerLayout.closeDrawers();
        }
    }


    /**
     * Keeps the host's DrawerLayout and attaches an ActionBarDrawerToggle that uses one string
     * resource for both its open and close descriptions. Opening or closing the drawer invalidates
     * the host's options menu so it is rebuilt, and a tap anywhere on the toolbar toggles the
     * drawer.
     */
    public void setupDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {

        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.app_intro_done_button, R.string.app_intro_done_button) {

            @Override
            public void onDrawerClosed(View view) {

                super.onDrawerClosed(view);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
        drawerToggle.setDrawerIndicatorEnabled(true);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleDrawer();
            }
        });

        this.drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so that it runs after the current message has finished, when the
        // drawer layout has settled its open or closed state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Stores the contact and seller flags, then clears menuItems and rebuilds it from the start,
     * so repeated calls do not duplicate entries. The customer-seller flag is true only while the
     * user is logged in and the response says "1". The contact link is trimmed whenever the
     * availability flag is present.
     */
    public void updateHome(Home home) {
        if (home.getContact_us_available() != null) {
            contactUsAvailable = home.getContact_us_available().trim();
            contactUsLink = home.getContact_us_link().trim();
        }

        if (home.isMarketplace() != null && home.isMarketplace().equalsIgnoreCase("1"))
            AppPreferences.setMarketPlace(context, true);
        else
            AppPreferences.setMarketPlace(context, false);

        if (home.isCustomerSeller() != null && globalApp.isLoggedIn() && home.isCustomerSeller().equalsIgnoreCase("1"))
            AppPreferences.setCustomerSeller(context, true);
        else
            AppPreferences.setCustomerSeller(context, false);

        if (home.isSellerRegistrationEnabled() != null && home.isSellerRegistrationEnabled().equalsIgnoreCase("1"))
            AppPreferences.setSellerRegistrationEnabled(context, true);
        else
            AppPreferences.setSellerRegistrationEnabled(context, false);

        try {

            // Clearing first is required because setupDrawerContent and addMenuItem only ever
            // append to menuItems.
            menuItems.clear();
            homeTitle = CommonMethods.getLocalizedString(context, R.string.app_text_home);
            addMenuItem(homeTitle);

            if (globalApp.isLoggedIn())
                addMenuItem(CommonMethods.getLocalizedString(context, R.string.app_text_account));

            if (AppPreferences.isMarketPlace(context))
                addMenuItem(CommonMethods.getLocalizedString(context, R.string.app_text_sellers));

            if (AppPreferences.isCustomerSeller(context))
                addMenuItem(CommonMethods.getLocalizedString(context, R.string.app_text_seller_dashboard));

            // A "category" header entry comes first, then one "category" entry per top-level
            // category, each with its own child list.
            if (home.getMenu_Categories() != null && home.getMenu_Categories().length > 0) {

                addMenuItem(CommonMethods.getLocalizedString(context, R.string.app_text_category));

                for (Menu_Categories secondLevelCategories : home.getMenu_Categories()) {

                    Menu_Category_Item item= new Menu_Category_Item();
                    item.setId(secondLevelCategories.getId());
                    item.setName(secondLevelCategories.getName());
                    item.setType("category");

                    ArrayList<Menu_Category_Item> thirdLevelCategories = new ArrayList<Menu_Category_Item>();

                    Second_children[] children = secondLevelCategories.getSecond_children();

                    if (children != null) {

                        // The counter is only used to put an "All" entry, which opens the parent
                        // itself, before the first child. A parent with two children becomes [All,
                        // child1, child2]; an empty child array adds no "All" because the loop
                        // never runs.
                        int sort = 0;

                        for (Second_children second_children : children) {

                            // Leading "all" entry that opens the parent category itself
                            if (sort == 0) {
                                Menu_Category_Item item1= new Menu_Category_Item();
                                item1.setId(secondLevelCategories.getId());
                                item1.setCode("");
                                item1.setType("");
                                item1.setName(CommonMethods.getLocalizedString(context, R.string.app_text_all));
                                thirdLevelCategories.add(item1);
                            }

                            Menu_Category_Item item1= new Menu_Category_Item();
                            item1.setId(second_children.getId());
                            item1.setName(second_children.getName());
                            item1.setType("");
                            item1.setCode("");
                            // Every child carries its parent's whole child array, not its own
                            // children.
                            item1.setSecond_children(secondLevelCategories.getSecond_children());
                            thirdLevelCategories.add(item1);

                            sort++;
                        }
                    }
                    // A category whose children array is null still gets an empty child list, not
                    // a null one.
                    item.setmSecondLevelCategory(thirdLevelCategories);
                    menuItems.add(item);
                }

            }

            setupDrawerContent(home);

        } catch (Exception s) {
            CommonMethods.reportException(getActivity(), s);
        }
    }


    /**
     * Adds a childless top-level entry. Its type comes from matching the trimmed title, ignoring
     * case, against the localized labels, so the lowercasing has no effect on the match. Titles
     * that match none of the labels, such as the seller dashboard, keep an empty type.
     */
    public void addMenuItem(String title) {

        ArrayList<Menu_Category_Item> items = new ArrayList<Menu_Category_Item>();
        Menu_Category_Item item= new Menu_Category_Item();
        item.setId("");
        item.setName(title);
        item.setType("");
        item.setCode("");

        if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_account).toLowerCase())) {
            item.setType("myaccount");
        } else if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_share_log).toLowerCase())) {
            item.setType("sharelog");
        } else if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_home).toLowerCase())) {
            item.setType("home");
        } else if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_category).toLowerCase())) {
            item.setType("");
        } else if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_login).toLowerCase())) {
            item.setType("login");
        } else if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_logout).toLowerCase())) {
            item.setType("logout");
        } else if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_contact).toLowerCase())) {
            item.setType("contactus");
        } else if (title.trim().equalsIgnoreCase(CommonMethods.getLocalizedString(context, R.string.app_text_sellers).toLowerCase())) {
            item.setType("sellers");
        }

        menuItems.add(item);
    }

    /**
     * Does nothing when setupDrawer has not supplied a DrawerLayout yet.
     */
    public void closeDrawer(){
        if(drawerLayout!=null)
            drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Hands the app log to CommonMethods to send by email; the share-log menu entry triggers it.
     */
    public void shareApp() {
        CommonMethods.sendLogByEmail(context, getActivity());
    }

    /**
     * Inflates the drawer layout and keeps references to its views. The context kept here is the
     * application context, and it is cast to GlobalClass for the shared login state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View baseView = inflater.inflate(R.layout.fragment_drawer, container, false);
        context = getActivity().getApplicationContext();
        loginNavItem = new SliderItem("", "", "show", R.drawable.ic_launcher);
        globalApp = (GlobalClass) context;
        profileImage = (ImageView) baseView.findViewById(R.id.imageViewProfileImage);
        userNameView = (TextView) baseView.findViewById(R.id.textViewUserName);
        navList = (ExpandableListView) baseView.findViewById(R.id.navList);
        upperSection= (LinearLayout) baseView.findViewById(R.id.linearLayoutDrawerUpperSection);
        recyclerView= (RecyclerView) baseView.findViewById(R.id.recycler_view_navigation);

        return baseView;
    }

    /**
     * isDrawerVisible is also true while the drawer is partly slid open, so a tap during a slide
     * closes it.
     */
    public void toggleDrawer() {
        if(drawerLayout!=null){
            boolean isOpen = drawerLayout.isDrawerVisible(GravityCompat.START);
            if (isOpen) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * Refreshes the header according to how the user logged in: Google, Facebook, registered
     * account, or not logged in. A logged-in user with none of these flags keeps whatever header
     * was shown before.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        if (globalApp.isLoggedIn() && globalApp.isLoginGoogle())
        {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // The client is built only once per fragment instance; enableAutoManage ties its
            // connection to the host activity's lifecycle.
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(getActivity())
                        .enableAutoManage(getActivity(), this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }

            // With no cached result, handleSignInResult runs later in the callback. The header
            // below is then filled from the values globalApp already holds, and any newer values
            // from that callback appear only on a later onStart.
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
            if (opr.isDone()) {
                // Cached sign-in result is available right away
                GoogleSignInResult result = opr.get();
                handleSignInResult(result);
            }
            else
            {
                // Otherwise wait for the silent sign-in to finish
                opr.setResultCallback(
                        new ResultCallback<GoogleSignInResult>() {
                            @Override
                            public void onResult(GoogleSignInResult googleSignInResult) {
                                handleSignInResult(googleSignInResult);
                            }
                        });
            }

            if (globalApp.isLoginGoogle())
            {
                if (globalApp.getLoginUserName() != null && !globalApp.getLoginUserName().trim().isEmpty())
                    userNameView.setText(globalApp.getLoginUserName());
                else
                    userNameView.setText(globalApp.getLoginUserEmail());

                Picasso.with(context).load(globalApp.getLoginUserImageUri()).transform(new RoundedTransformation(10, 0)).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).fit().tag(context).into(profileImage);
            }

        } else if (globalApp.isLoggedIn() && globalApp.isFacebookLogin())
        {
            com.facebook.FacebookSdk.sdkInitialize(context);
            if (globalApp.isFacebookLogin())
            {
                com.facebook.Profile.getCurrentProfile();

                // For Facebook logins the stored image URI and name are preferred; when the name
                // is blank the email is shown, and without a stored image both fall back to
                // globalApp.
                if (AppPreferences.getLoginUserImageUri(context) != null && !AppPreferences.getLoginUserImageUri(context).trim().isEmpty())
                {
                    Picasso.with(context).load(AppPreferences.getLoginUserImageUri(context).trim()).transform(new RoundedTransformation(10, 0)).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).fit().tag(context).into(profileImage);

                    if (AppPreferences.getLoginUserName(context) != null && !AppPreferences.getLoginUserName(context).trim().isEmpty())
                        userNameView.setText(AppPreferences.getLoginUserName(context).trim());
                    else
                        userNameView.setText(globalApp.getLoginUserEmail());

                } else
                {
                    userNameView.setText(globalApp.getLoginUserEmail());
                    Picasso.with(context).load(globalApp.getLoginUserImageUri()).transform(new RoundedTransformation(10, 0)).placeholder(R.drawable.default_profile).error(R.drawable.default_profile).fit().tag(context).into(profileImage);
                }
            }
        } else if (globalApp.isLoggedIn() && globalApp.isLoginRegisteredUser())
        {
            // Registered users are shown by email, with their image when the URI is non-empty and
            // the default profile drawable otherwise.
            userNameView.setText(globalApp.getLoginUserEmail());

            if (!globalApp.getLoginUserImageUri().isEmpty())
            {
                Picasso.with(context).load(globalApp.getLoginUserImageUri()).transform(new RoundedTransformation(10, 0)).placeholder(R.drawable.placeholder).error(R.drawable.error).fit().tag(context).into(profileImage);
            } else
            {
                Picasso.with(context).load(R.drawable.default_profile).transform(new RoundedTransformation(10, 0)).placeholder(R.drawable.placeholder).error(R.drawable.error).fit().tag(context).into(profileImage);
            }
        } else if (!globalApp.isLoggedIn())
        {
            // Logged-out users see the login/sign-up label and the default avatar.
            userNameView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_login_signup));
            Picasso.with(context).load(R.drawable.default_profile).transform(new RoundedTransformation(10, 0)).placeholder(R.drawable.placeholder).error(R.drawable.error).fit().tag(context).into(profileImage);

            if (loginNavItem != null) {
                loginNavItem.setTitle(CommonMethods.getLocalizedString(context, R.string.app_text_login));
            }
        }
    }
}
