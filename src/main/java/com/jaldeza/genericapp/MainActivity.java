/*
 * Runs the store's home screen. onCreate builds the toolbar, drawer and floating buttons, then
 * posts the session id to the home API. handleHomeResponse passes the reply through applyHomeData
 * to parseHomeElements, which turns each entry of the "elements" array into a fragment in the
 * numbered container matching its index. Each server reply is first checked for a non-empty
 * "install_module" value, which goes to CommonMethods.buildUrl instead. onResume reloads the
 * configuration flags and redraws recent-product sections whose positions were recorded. Side
 * flows refresh language texts by timestamp, show a timed promotional wheel in a WebView, and
 * build a feedback email.
 */
package com.jaldeza.genericapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.database.TranslationDao;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.Handler2;
import com.jaldeza.genericapp.classes.SliderItem;
import com.jaldeza.genericapp.fragments.CountdownBannerFragment;
import com.jaldeza.genericapp.fragments.DrawerFragment;
import com.jaldeza.genericapp.fragments.ExpandableGridFragment;
import com.jaldeza.genericapp.fragments.GridBannerFragment;
import com.jaldeza.genericapp.fragments.HorizontalProductsFragment;
import com.jaldeza.genericapp.fragments.HorizontalSlidingBannerFragment;
import com.jaldeza.genericapp.fragments.SquareBannerFragment;
import com.jaldeza.genericapp.fragments.TopCategoryFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.CountdownBanner;
import com.jaldeza.genericapp.models.home.GridBanner;
import com.jaldeza.genericapp.models.home.Home;
import com.jaldeza.genericapp.models.home.HorizontalSlidingBanner;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.home.SpinWinResponse;
import com.jaldeza.genericapp.models.home.SquareBanner;
import com.jaldeza.genericapp.models.home.TopCategory;
import com.jaldeza.genericapp.models.language.Languages_Record;
import com.jaldeza.genericapp.models.language.Main_Language;
import com.jaldeza.genericapp.models.language.Translated_texts;
import com.jaldeza.genericapp.network.VolleySingleton;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler2 so hosted fragments can ask for their section container to be hidden. The
 * slider-click and connection-failure callbacks have empty bodies.
 */
public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,
        GoogleApiClient.OnConnectionFailedListener,Handler2 {
    ProgressBar progressBar;
    ArrayList<SliderItem> menuItems = new ArrayList<>();
    /**
     * Static, so it outlives this instance. onDestroy clears it only while it still equals
     * activityMenu, which leaves in place a menu set by a newer MainActivity that was created
     * before this one was destroyed.
     */
    public static Menu optionsMenu;
    /**
     * This instance's own menu. It is kept only so onDestroy can compare it with the shared
     * optionsMenu.
     */
    private Menu activityMenu;
    View toolbarChildView, searchView, cartView;
    private Context appContext;
    GlobalClass appInstance;
    private BroadcastReceiver tokenReceiver;
    /**
     * Set from the "orderPlaced" intent extra. When it equals "success" (ignoring case), the
     * congratulation dialog shows after the next successful home load, and the value is then reset
     * to empty so the dialog appears once.
     */
    private String orderPlacedStatus = "";
    private String pendingValue = "", pendingLabel = "";
    private FloatingActionButton chatFab, feedbackFab;
    /**
     * True while the chat button is meant to be shown. The scroll listener checks it before hiding
     * or showing the button by scroll direction.
     */
    private Boolean chatEnabled = false;
    private String homeLabel = "";
    private String shareLogLabel;
    /**
     * Vertical scroll offset from the previous scroll callback. It is used to compute how far each
     * scroll step moved.
     */
    private int lastScrollY = 0;
    /**
     * Counts home elements that were parsed without a JSONException, including element types with
     * no matching section. A value of zero after parsing shows the empty-home layout instead of
     * the scroll view.
     */
    private int elementCount = 0;
    /**
     * Element indices of "products_recent" sections. onResume uses them to redraw those sections
     * with the latest recent-products list, under the single heading kept in
     * recentProductsHeading.
     */
    private ArrayList<Integer> recentProductPositions = new ArrayList<>();
    private String recentProductsHeading = "";
    //Views
    TextView userNameText;
    TextView homeTitleText;
    TextView noDataText, contactAdminText;
    ImageView profileImage;
    LinearLayout specialProductsLayout, newProductsLayout, emptyHomeLayout;
    EditText titleInput, messageInput;
    public DrawerFragment navigationDrawer;
    MaterialDialog loadingDialog;
    NestedScrollView scrollView;
    SliderItem homeMenuItem;
    /**
     * Screen size in pixels, read in onCreate. Only the width is passed on, as the "deviceWidth"
     * argument of every section fragment.
     */
    private int deviceHeight;
    private int deviceWidth;
    private GoogleApiClient googleApiClient;
    /**
     * Both values are filled from the config response. When enabled, the chat button opens a
     * conversation with whatsappNumber instead of the chat SDK screen.
     */
    boolean whatsappEnabled;
    String whatsappNumber;
    private String homeUrl = AppConstants.API_HOME;
    /**
     * Set true only by a home response without an install_module value, and set false on a request
     * error. Toolbar menu actions are ignored while it is false.
     */
    private boolean dataLoaded = false;
    /**
     * Maps an element index to one of 21 fixed containers. Indices 0 to 19 each have their own
     * container. Every other value, including 20, larger indices and negatives, falls to container
     * 20, where a later replace displaces the earlier fragment. Example: indices 20 and 23 both
     * land in container 20, so only the fragment from index 23 remains.
     */
    private LinearLayout getSectionLayout(int pos) {
        switch (pos) {
            case 0:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_0);
            case 1:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_1);
            case 2:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_2);
            case 3:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_3);
            case 4:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_4);
            case 5:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_5);
            case 6:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_6);
            case 7:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_7);
            case 8:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_8);
            case 9:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_9);
            case 10:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_10);
            case 11:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_11);
            case 12:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_12);
            case 13:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_13);
            case 14:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_14);
            case 15:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_15);
            case 16:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_16);
            case 17:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_17);
            case 18:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_18);
            case 19:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_19);
            default:
                return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_20);
        }
    }
    /**
     * Shows a horizontally scrolling product list in the container for pos. replace removes
     * whatever fragment that container held, so a later call for the same pos, such as the redraw
     * in onResume, swaps the list in place. The tag joins the section type and pos.
     */
    private void showHorizontalProducts(int pos, String heading,
                                        ArrayList<Products> pList) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment horizontalProductsFragment = new HorizontalProductsFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putString("headingFragment", heading);
        bundle1.putSerializable(
                "sproductDetails", pList);
        // The activity opened on an item click is passed by its fully qualified class name.
        bundle1.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundle1.putInt("deviceWidth", deviceWidth);
        horizontalProductsFragment.setArguments(bundle1);
        tx.replace(getSectionLayout(pos).getId(),
                horizontalProductsFragment, "horizontal_products" + pos);
        tx.commit();
    }

    //Square and grid products
    private void showGridProducts(int pos, String heading,
                                  ArrayList<Products> pList, int spanCount) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment gridProductsFragment = new ExpandableGridFragment();

        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", heading);
        bundle.putSerializable(
                "fproductDetails", pList);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("spanCount", spanCount);
        bundle.putInt("deviceWidth", deviceWidth);
        gridProductsFragment.setArguments(bundle);
        tx.replace(getSectionLayout(pos).getId(), gridProductsFragment, "square_products" + pos);
        tx.commit();
    }


    //Top Categories
    private void showTopCategories(int pos, ArrayList<TopCategory> topCategoryList) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment topCategoryFragment = new TopCategoryFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(
                "topCategoryList", topCategoryList);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("deviceWidth", deviceWidth);
        topCategoryFragment.setArguments(bundle);
        tx.replace(getSectionLayout(pos).getId(), topCategoryFragment, "top_category" + pos);
        tx.commit();
    }
    /**
     * The search and cart action views exist in the toolbar only after the menu has been inflated
     * and laid out. Each layout pass therefore retries the lookups, and the listener removes
     * itself once all three views are found. Until then it runs on every toolbar layout.
     */
    private void bindToolbarViews(Toolbar tool) {
        tool.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top,
                                       int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Taken by child position, not by id: it is the toolbar's second child, and it
                // stays null when the toolbar has fewer children.
                toolbarChildView = tool.getChildAt(1);
                searchView = v.findViewById(R.id.action_search);
                cartView = v.findViewById(R.id.action_cart);
                if (searchView != null && cartView != null && toolbarChildView != null) {
                    tool.removeOnLayoutChangeListener(this);
                }
            }
        });
    }
    /**
     * Handles both kinds of translation reply. A full-text reply has a non-empty translated_texts
     * array and is saved. A timestamp reply has an empty array and a languages_record list, which
     * is compared with the stored timestamps to decide whether to fetch full texts or just
     * restart.
     */
    private void handleLanguageResponse(String response, String isoCode) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getString throws when the key is absent. The catch at the end reports that, and the
            // reply is then not handled further.
            String modStatus = jsonObject.getString("install_module");
            if (!(modStatus.toString().trim().isEmpty())) {
                CommonMethods.buildUrl(this, modStatus.toString().trim());

            } else {

                Main_Language main_language = new Gson()
                        .fromJson(response.toString(),
                                Main_Language.class);
                // A non-empty text array means this is the full-text reply. It is saved on a
                // background task keyed by the first entry's iso code, and that task restarts the
                // activity when done.
                if (main_language.getTranslated_texts().length > 0) {
                    TranslationSaveTask translationSaveTask = new TranslationSaveTask(main_language.getTranslated_texts()[0].getIso_code(), main_language.getTranslated_texts());
                    translationSaveTask.execute();
                } else {
                    // Otherwise this is the timestamp reply. languages_record is itself a JSON
                    // array string, parsed one object at a time into records.
                    String modRecord = jsonObject.getString("languages_record");
                    JSONArray langArr = new JSONArray(modRecord);
                    List<Languages_Record> languages = new ArrayList<>();
                    for (int i = 0; i < langArr.length(); i++) {
                        JSONObject jsonobj = langArr.getJSONObject(i);
                        Languages_Record record = new Gson()
                                .fromJson(jsonobj.toString(),
                                        Languages_Record.class);
                        languages.add(record);
                    }
                    if (languages.size() > 0) {
                        for (int i = 0; i < languages.size(); i++) {
                            String iso = languages.get(i).getIso_code();
                            String timeStamp = languages.get(i).getTimestamp();
                            // Only the record whose iso code matches the requested isoCode
                            // (ignoring case) triggers any action. A null or empty isoCode, or no
                            // matching record, ends handling with nothing fetched and no restart.
                            if (isoCode != null && !isoCode.isEmpty()) {
                                if (isoCode.equalsIgnoreCase(iso)) {
                                    // No timestamp is stored yet for this code, so the server's
                                    // timestamp is stored and the full texts are fetched.
                                    if (AppPreferences.getPreference(getApplicationContext(), iso).isEmpty()) {
                                        AppPreferences.savePreference(getApplicationContext(), iso, timeStamp);
                                        fetchLanguageDetails(AppPreferences.getViewStoreUrl(getApplicationContext()), isoCode, false);
                                    } else {
                                        // Both timestamps are parsed as int. Example: stored "100"
                                        // and server "120" gives it < ts, so "120" is stored and
                                        // the texts are fetched again. Equal values skip the fetch
                                        // and restart the activity with the texts already saved. A
                                        // non-numeric value throws, and the catch reports it.
                                        int ts = Integer.parseInt(timeStamp);
                                        int it = Integer.parseInt(AppPreferences.getPreference(getApplicationContext(), iso));
                                        if (it < ts) {
                                            AppPreferences.savePreference(getApplicationContext(), iso, timeStamp);
                                            fetchLanguageDetails(AppPreferences.getViewStoreUrl(getApplicationContext()), isoCode, false);
                                        } else {
                                            CommonMethods.restartActivity(this);
                                        }

                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            CommonMethods.reportException(this, e);
        }
    }

    /**
     * Returns true only when both waits have passed. daySpin counts days since the wheel was last
     * used, and dayDiff counts days since the popup was last closed. Example: used 1.5 days ago
     * with an interval of "3" gives 1.5 < 3, so the result is false; a daySpin of exactly 0 skips
     * the interval test. Closed 0.5 days ago with a frequency of "1" also gives false. Parse
     * errors propagate to applyHomeData's catch.
     */
    private boolean shouldShowSpinWin(SpinWinResponse spinWinResponse) {
        long whichTime = Long.parseLong(AppPreferences.getSpinWinDisplayTime(appContext));
        long wheelused = Long.parseLong(AppPreferences.getSpinWinUsedTime(appContext));
        long timeDiff = System.currentTimeMillis() - whichTime;
        float spinTimeDiff = System.currentTimeMillis() - wheelused;
        // spinTimeDiff is a float, so this division keeps fractional days even though the divisor
        // is a long.
        float daySpin = (spinTimeDiff / 86400000L);
        float dayDiff = (timeDiff / 86400000F);
        return !(daySpin != 0 && daySpin < Float.parseFloat(spinWinResponse.getWheelDisplayInterval())) &&
                !(dayDiff < Float.parseFloat(spinWinResponse.getMaximumDisplayFrequency()));
    }

    /**
     * Unlike the other sections, this fragment also receives its own position as
     * "fragmentPosition".
     */
    private void showCountdownBanners(int pos, String heading,
                                      ArrayList<CountdownBanner> cList) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment countdownTimerFragment = new CountdownBannerFragment();

        Bundle bundle1 = new Bundle();
        bundle1.putInt("fragmentPosition", pos);
        bundle1.putString("heading", heading);
        bundle1.putSerializable(
                "countdownBannersList", cList);
        bundle1.putInt("deviceWidth", deviceWidth);
        countdownTimerFragment.setArguments(bundle1);
        tx.replace(getSectionLayout(pos).getId(), countdownTimerFragment, "countdown_banner" + pos);
        tx.commit();

    }

    /**
     * Opens a chat with chatNumber in the messaging app's conversation screen, or that app's store
     * listing when it is not installed. Example: "+12 345-678" first loses its plus sign, then
     * stripSeparators removes the space and dash, leaving "12345678" as the start of the jid.
     */
    private void openWhatsAppChat(String chatNumber) {
        if (chatNumber.startsWith("+")) {
            chatNumber = chatNumber.substring(1);
        }
        if (isPackageInstalled("com.whatsapp")) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp",
                    "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils
                    .stripSeparators(chatNumber) + "@s.whatsapp.net");
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    private void showGridBanners(int pos, String heading,
                                 ArrayList<GridBanner> gList) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment gridBannersFragment = new GridBannerFragment();

        Bundle bundle2 = new Bundle();
        bundle2.putString("heading", heading);
        bundle2.putSerializable("gridBannersList", gList);
        bundle2.putInt("deviceWidth", deviceWidth);
        gridBannersFragment.setArguments(bundle2);
        tx.replace(getSectionLayout(pos).getId(),
                gridBannersFragment, "grid_banner" + pos);
        tx.commit();
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. That
     * exception is turned into false, and any successful lookup returns true.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 1);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Replaces the stored translations for one language off the main thread, then restarts
     * MainActivity so the new texts take effect.
     */
    public class TranslationSaveTask extends AsyncTask<String, String, String> {

        Translated_texts[] translations;
        String isoCode;

        public TranslationSaveTask(String isoCode, Translated_texts[] translations) {
            this.isoCode = isoCode;
            this.translations = translations;
        }

        @Override
        protected String doInBackground(String... params) {
            // This language's entries are deleted before the save, so a repeated download does not
            // leave old and new texts side by side.
            TranslationDao.deleteByIsoCode(appContext, isoCode);
            TranslationDao.saveTranslations(appContext, translations);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // onPostExecute runs on the main thread after both writes have finished, so the
            // restart sees the saved texts.
            CommonMethods.restartActivity(MainActivity.this);
        }
    }

    //Horizontal Sliding Banners
    private void showHorizontalSlidingBanners(int pos, String heading,
                                              ArrayList<HorizontalSlidingBanner> hList) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment horizontalSlidingBannersFragment = new HorizontalSlidingBannerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable(
                "horizontalSlidingBannersList", hList);
        bundle.putInt("deviceWidth", deviceWidth);
        horizontalSlidingBannersFragment.setArguments(bundle);
        tx.replace(getSectionLayout(pos).getId(),
                horizontalSlidingBannersFragment, "horizontal_sliding_banner" + pos);
        tx.commit();
    }
    //Square Banners
    private void showSquareBanners(int pos, String heading,
                                   ArrayList<SquareBanner> sList) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment squareBannersFragment = new SquareBannerFragment();

        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable(
                "squareBannersList", sList);
        bundle.putInt("deviceWidth", deviceWidth);
        squareBannersFragment.setArguments(bundle);
        tx.replace(getSectionLayout(pos).getId(),
                squareBannersFragment, "square_banner" + pos);
        tx.commit();
    }


    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Handler2 callback. The arguments ("hide", position) hide the container for that element
     * index, with positions mapped as in getSectionLayout. params[0] must be a String and
     * params[1] an Integer, otherwise the casts throw. A call with no arguments is ignored.
     */
    @Override
    public void handle(Object... params) {
        if (params.length > 0) {
            if (((String)params[0]).equalsIgnoreCase("hide")) {
                View section = getSectionLayout((int) params[1]);
                section.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reads both fields from the given dialog view and checks each one separately, so both can
     * show an error at once. When both are empty, focus ends on the message field because its
     * requestFocus runs last. Returns true only if neither value is empty after trimming.
     */
    public boolean validateFeedbackForm(View view) {

        titleInput = (EditText) view.findViewById(R.id.editTextTitle);
        messageInput = (EditText) view.findViewById(R.id.editTextMessage);

        titleInput.setError(null);
        messageInput.setError(null);

        String title = titleInput.getText().toString().trim();
        String body = messageInput.getText().toString().trim();

        boolean cancel = false;

        if (title.isEmpty()) {
            titleInput.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_required));
            titleInput.requestFocus();
            cancel = true;
        }

        if (body.isEmpty()) {
            messageInput.setError(CommonMethods.getLocalizedString(appContext, R.string.app_text_required));
            messageInput.requestFocus();
            cancel = true;
        }

        if (cancel) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The login screen opens only for a signed-out user; a logged-in user's tap does nothing here.
     * handleHomeResponse binds this listener after a usable home reply.
     */
    private void bindProfileImageClick() {
        profileImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!appInstance.isLoggedIn()) {
                    Intent intent = new Intent(appContext, LoginSignupActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Same rule as the profile image: a tap on the name opens login only when signed out.
     */
    private void bindUserNameClick() {
        userNameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!appInstance.isLoggedIn()) {
                    Intent intent = new Intent(appContext, LoginSignupActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The font name is the stored font path without its "fonts/" prefix. It is used for both the
     * title and the content.
     */
    private void showOrderPlacedDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(MainActivity.this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_congratulations))
                .titleColorRes(R.color.intro_social_color)
                .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email))
                .contentColorRes(R.color.dark_black)
                .positiveText(CommonMethods.getLocalizedString(appContext, R.string.app_text_text_okay));
        dialogBuilder.show();
    }


    /**
     * Entry point for the home reply. It handles order-placed and cart-session state before
     * handing the JSON to applyHomeData, and binds the profile click handlers afterwards. Any
     * exception, including a missing install_module key, is reported, and the screen stays as it
     * was.
     */
    public void handleHomeResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);
            String modStatus = responseObject.getString("install_module");
            if (!(modStatus.toString().trim().isEmpty())) {
                CommonMethods.buildUrl(this, modStatus.toString().trim());
            } else {
                dataLoaded = true;
                if (orderPlacedStatus.equalsIgnoreCase("success")) {
                    showOrderPlacedDialog();
                    orderPlacedStatus = "";
                }
                // A returned cart_id starts a new cart session. The id is stored, and the cart
                // count and item list are reset both in GlobalClass and in preferences, keeping
                // the two in step.
                if(responseObject.has("cart_id")){
                    String cartId = responseObject.getString("cart_id");
                    appInstance.setSessionData(cartId);
                    AppPreferences.setCartSessionData(appContext,cartId);
                    appInstance.setCartCount(0);
                    appInstance.setCartItems(new ArrayList<String>());
                    AppPreferences.setCartItemsList(appContext, new ArrayList<String>());
                    AppPreferences.setCartItemCount(appContext, 0);
                }
                // Guest checkout state is cleared on every home load. A signed-out user's customer
                // id is also emptied.
                appInstance.setGuestEmail("");
                appInstance.setLoginGuest(false);
                AppPreferences.setLoginGuest(appContext, false);
                if (!(appInstance.isLoggedIn())) {
                    appInstance.setCustomerId("");
                }
                applyHomeData(responseObject.toString());
                bindProfileImageClick();
                bindUserNameClick();

            }

        } catch (Exception e) {
            CommonMethods.reportException(MainActivity.this, e);
        }
    }

    // Fetch either the full translated texts or only the timestamp records of the languages.
    public void fetchLanguageDetails(String url, String isoCode, boolean getTimeStamp) {
        // getTimeStamp chooses which single flag is sent. The reply goes to handleLanguageResponse
        // with the same isoCode. The loading dialog is dismissed here only on error; on success,
        // closing it is left to the paths in handleLanguageResponse.
        HashMap<String, String> m = new HashMap<>();
        if (getTimeStamp) {
            m.put("get_lang_timestamp_record", "true");
        } else {
            m.put("all_app_texts", "true");
        }
        showLoadingDialog();
        NetworkModel model = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext()).setURL(AppConstants.API_GET_TRANSLATIONS).setMessage("MainActivity.java - setLanaguageDetails - Fetch language details/Check Timestamp").setHeaderParams(null).setParams(m).setVolleyCallback(new VolleySingleton.ApiCallback() {
            @Override
            public void onSuccess(String response) {

                handleLanguageResponse(response, isoCode);
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
            }
        });
        VolleySingleton.getInstance(appContext).sendRequest(model);
    }

    /**
     * Shows the promotional wheel page full screen in a WebView dialog after closing any loading
     * dialog. The two times it records, wheel used and popup closed, are what shouldShowSpinWin
     * later measures from.
     */
    private void showSpinWinPopup() {
        dismissLoadingDialog();
        final View popupView = LayoutInflater.from(appContext).inflate(R.layout.spin_win_webview_popup, null);
        final Dialog spinWinDialog = new Dialog(this);
        spinWinDialog.setContentView(popupView);
        // The dialog cannot be cancelled, so only the close button below dismisses it, and that
        // button records the display time.
        spinWinDialog.setCancelable(false);
        spinWinDialog.show();
        WebView spinWinWebview = (WebView) popupView.findViewById(R.id.spin_win_webview);
        spinWinWebview.getSettings().setLoadsImagesAutomatically(true);
        spinWinWebview.getSettings().setJavaScriptEnabled(true);
        spinWinWebview.requestFocusFromTouch();
        spinWinWebview.getSettings().setDomStorageEnabled(true);
        spinWinWebview.getSettings().setLoadWithOverviewMode(true);
        spinWinWebview.getSettings().setUseWideViewPort(true);
        spinWinWebview.getSettings().setBuiltInZoomControls(true);
        spinWinWebview.getSettings().setDisplayZoomControls(false);
        spinWinWebview.getSettings().setSupportZoom(true);
        spinWinWebview.getSettings().setDefaultTextEncodingName("utf-8");
        spinWinWebview.setWebChromeClient(new WebChromeClient());
        // A relative path, joined to the stored store URL with a slash.
        String spinWinUrl = "index.php?fc=module&module=kbmobileapp&controller=AppSpinWin&version=1.3&content_only=1";
        spinWinWebview.loadUrl(AppPreferences.getViewStoreUrl(appContext) + "/" + spinWinUrl);
        spinWinWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!(url.contains("is_wheel_used=1"))) {
                    view.loadUrl(url);
                } else {
                    AppPreferences.setSpinWinUsedTime(appContext, String.valueOf(System.currentTimeMillis()));
                }
                return true;

            }


        });


        // Stretches the dialog window to fill the screen in both directions.
        spinWinDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        ImageView spinWinCloseButton = (ImageView) popupView.findViewById(R.id.spin_win_webview_popup_close_btn);
        spinWinCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                spinWinDialog.dismiss();
                // Closing stores the current time as the display time, which shouldShowSpinWin
                // measures dayDiff from.
                AppPreferences.setSpinWinDisplayTime(appContext, String.valueOf(System.currentTimeMillis()));

            }
        });

    }

    /**
     * Walks the "elements" array in order. Each recognised element_type has its "data" entries
     * parsed with Gson and is shown in the container for its index. A missing "elements" array is
     * printed, and nothing is shown or counted.
     */
    private void parseHomeElements(String homeData) {
        try {
            JSONObject home = new JSONObject(homeData);
            JSONArray eArray = home.getJSONArray("elements");
            for (int i = 0; i < eArray.length(); i++) {
                // Each element has its own try block. A missing key in one element, such as
                // "heading", skips only that element, which is then not counted.
                try {
                JSONObject o = eArray.getJSONObject(i);
                String type = o.getString("element_type");
                // element_type is matched ignoring case. An unmatched type adds no fragment but
                // still counts toward elementCount, leaving its container empty.
                if(type.equalsIgnoreCase("categories_top")) {
                    ArrayList<TopCategory> tList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        TopCategory item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), TopCategory.class);
                        tList.add(item);
                    }
                    // The index i, not the number of sections shown so far, chooses the container.
                    // The server's order therefore maps directly onto container positions.
                    showTopCategories(i, tList);
                } else if(type.equalsIgnoreCase("banners_square")){
                    String heading = o.getString("heading");
                    ArrayList<SquareBanner> sList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        SquareBanner item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), SquareBanner.class);
                        sList.add(item);
                    }
                    showSquareBanners(i, heading, sList);
                }
                else if(type.equalsIgnoreCase("banners_horizontal_sliding")){
                    String heading = o.getString("heading");
                    ArrayList<HorizontalSlidingBanner> hList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        HorizontalSlidingBanner item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), HorizontalSlidingBanner.class);
                        hList.add(item);
                    }
                    showHorizontalSlidingBanners(i, heading, hList);
                }
                else if (type.equalsIgnoreCase("banners_grid")) {
                    String heading = o.getString("heading");
                    ArrayList<GridBanner> gList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        GridBanner item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), GridBanner.class);
                        gList.add(item);
                    }
                    showGridBanners(i, heading, gList);
                }
                else if (type.equalsIgnoreCase("banners_countdown")) {
                    String heading = o.getString("heading");
                    ArrayList<CountdownBanner> cList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        CountdownBanner item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), CountdownBanner.class);
                        cList.add(item);
                    }
                    showCountdownBanners(i, heading, cList);
                }
                else if(type.equalsIgnoreCase("products_square")){
                    String heading = o.getString("heading");
                    ArrayList<Products> pList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        Products item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), Products.class);
                        pList.add(item);
                    }
                    showGridProducts(i, heading, pList, 1);
                } else if(type.equalsIgnoreCase("products_horizontal")){
                    String heading = o.getString("heading");
                    ArrayList<Products> pList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        Products item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), Products.class);
                        pList.add(item);
                    }
                    showHorizontalProducts(i, heading, pList);
                }
                else if(type.equalsIgnoreCase("products_grid")){
                    String heading = o.getString("heading");
                    ArrayList<Products> pList = new ArrayList<>();
                    JSONArray data = o.getJSONArray("data");
                    for (int k = 0; k < data.length(); k++) {
                        Products item = new Gson().fromJson(data.getJSONObject(k)
                                .toString(), Products.class);
                        pList.add(item);
                    }
                    showGridProducts(i, heading, pList, 2);
                }
                else if (type.equalsIgnoreCase("products_recent")) {
                    String heading = o.getString("heading");
                    // Recent products come from CommonMethods.getRecentProducts, not from the
                    // element's data. An empty list shows nothing now, but the heading and
                    // position are kept so onResume can fill the section later.
                    ArrayList<Products> pList = CommonMethods.getRecentProducts(this);
                    if (pList.size() > 0) {
                        showHorizontalProducts(i, heading, pList);
                    }
                    recentProductsHeading = heading;
                    recentProductPositions.add(i);
                }

                elementCount++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests the store configuration and applies its flags: fingerprint, phone-number
     * registration, logging and chat. A missing nested object throws JSONException, which is
     * reported, and every flag after that point is left unchanged.
     */
    private void loadConfigurations() {
        showLoadingDialog();
        NetworkModel model = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext()).setURL(AppConstants.API_GET_CONFIG).setMessage("MainActivity.java - getConfigurations").setHeaderParams(null)
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String modStatus = jsonObject.getString("install_module");
                            if (!(modStatus.trim().isEmpty())) {
                                CommonMethods.buildUrl(MainActivity.this, modStatus.trim());
                            } else {


                                JSONObject whatsappObject = jsonObject.getJSONObject("whatsapp_configurations");
                                whatsappEnabled = whatsappObject.getBoolean("is_enabled");
                                whatsappNumber = whatsappObject.getString("chat_number");
                                JSONObject logObject = jsonObject.getJSONObject("log_configurations");
                                String status = logObject.getString("status");
                                JSONObject zopimObject = jsonObject.getJSONObject("zopim_chat_configurations");
                                String chatStatus = zopimObject.getString("status");
                                String chatApiKey = zopimObject.getString("chat_api_key");
                                JSONObject fingerprintObject = jsonObject.getJSONObject("fingerprint_configurations");
                                String fingerPrintStatus = fingerprintObject.getString("is_enabled");
                                JSONObject registrationRuleObj = jsonObject.getJSONObject("phone_number_registartion_configurations");
                                String phoneRegEnabled = registrationRuleObj.getString("is_enabled");
                                String phoneRegMandatory = registrationRuleObj.getString("is_mandatory");
                                //Fingerprint
                                if (fingerPrintStatus.equalsIgnoreCase("1")) {
                                    AppPreferences.setFingerprintEnabledStatus(appContext, true);
                                } else {
                                    AppPreferences.setFingerprintEnabledStatus(appContext, false);
                                }

                                if (phoneRegMandatory.equalsIgnoreCase("1")) {
                                    AppPreferences.setPhoneNumberMandatory(appContext, "1");
                                } else {
                                    AppPreferences.setPhoneNumberMandatory(appContext, "0");
                                }
                                if (phoneRegEnabled.equalsIgnoreCase("1")) {
                                    AppPreferences.setPhoneNumberRegistrationEnabled(appContext, "1");
                                } else {
                                    AppPreferences.setPhoneNumberRegistrationEnabled(appContext, "0");
                                }
                                //Log
                                if (status.equalsIgnoreCase("1")) {
                                    AppPreferences.setLoggingEnabled(getApplicationContext(), true);
                                } else {
                                    AppPreferences.setLoggingEnabled(getApplicationContext(), false);
                                }
                                // Chat precedence: the messaging app when enabled; otherwise the
                                // chat SDK, initialised here, if its status is "1" and its key is
                                // non-empty; otherwise the button is hidden. Once hidden,
                                // chatEnabled is false, so scrolling no longer brings the button
                                // back.
                                if (whatsappEnabled) {
                                    chatEnabled = true;
                                    chatFab.show();
                                } else if (chatStatus.equalsIgnoreCase("1") && !chatApiKey.isEmpty()) {
                                    ZopimChat.init(chatApiKey);
                                    chatEnabled = true;
                                    chatFab.show();
                                } else {
                                    chatEnabled = false;
                                    chatFab.hide();
                                }

                            }
                        } catch (JSONException e) {
                            CommonMethods.reportException(MainActivity.this, e);

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                    }
                });

        VolleySingleton.getInstance(appContext).sendRequest(model);
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies the theme, promotions and flags from the home JSON, then builds the sections. It
     * chooses between the empty layout and the scroll view, and always hides the spinner unless an
     * exception occurs first.
     */
    private void applyHomeData(String homeData) {
        try {
            HashMap<String, String> homeParams = new HashMap<>();
            ArrayList<String> activeModules = new ArrayList<>();
            JSONObject postObject = new JSONObject(homeData);
            try {
                Home homePage = new Gson().fromJson(postObject.toString(),
                        Home.class);
                String theme_color = postObject.getString("app_theme_color");
                String button_color = postObject.getString("app_button_color");
                String backgroundColor = postObject.getString("app_background_color");
                String buttonTextColor = postObject.getString("app_button_text_color");
                // The theme mode is set to custom on every load, before the colors are compared.
                AppPreferences.setThemeColor(appContext, AppConstants.THEME_CUSTOM);
                // If any of the four server colors differs from the stored one (ignoring case),
                // all four are stored, a fresh MainActivity is started and this one finishes, so
                // the new instance builds its views with the new colors. Only when the colors
                // match is the intro shown on first run.
                if (!AppPreferences.getColorPrimary(appContext).equalsIgnoreCase(theme_color) ||
                        !AppPreferences.getColorAccent(appContext).equalsIgnoreCase(button_color) ||
                        !AppPreferences.getBackgroundColor(appContext).equalsIgnoreCase(backgroundColor) ||
                        !AppPreferences.getButtonTextColor(appContext).equalsIgnoreCase(buttonTextColor)) {
                    AppPreferences.setColorPrimary(appContext, theme_color);
                    AppPreferences.setColorAccent(appContext, button_color);
                    AppPreferences.setBackgroundColor(appContext, backgroundColor);
                    AppPreferences.setButtonTextColor(appContext, buttonTextColor);
                    startActivity(new Intent(appContext, MainActivity.class));
                    MainActivity.this.finish();
                } else if (AppPreferences.isAppFirstRun(appContext)) {
                    startActivity(new Intent(MainActivity.this, AppIntroActivity.class));
                }
                if(navigationDrawer!=null) {
                    navigationDrawer.updateHome(homePage);
                }
                // The wheel shows only when enabled and when either no display time is stored yet
                // or both waits checked by shouldShowSpinWin have passed. The empty check comes
                // first, so shouldShowSpinWin is reached only when a display time has been stored.
                SpinWinResponse spinWiWinResponse = homePage.getSpinWinResponse();
                if (spinWiWinResponse != null) {
                    if (spinWiWinResponse.isSpinWinEnabled()) {
                        if (AppPreferences.getSpinWinDisplayTime(appContext).equalsIgnoreCase("") ||
                                shouldShowSpinWin(spinWiWinResponse)) {
                            showSpinWinPopup();
                        }
                    }
                }
                if (homePage.getAddToCartRedirectEnabled() != null &&
                        homePage.getAddToCartRedirectEnabled().equalsIgnoreCase("1")) {
                    appInstance.setAddToCartRedirectEnabled(true);
                } else {
                    appInstance.setAddToCartRedirectEnabled(false);
                }
                // When the logo flag is "1", the logo image is downloaded off the main thread. The
                // title text is cleared once the logo is set, and the localized Home title is used
                // instead if setting the logo throws.
                if (homePage.getDisplayLogoOnTitleBar() != null &&
                        homePage.getDisplayLogoOnTitleBar().equalsIgnoreCase("1")) {
                    String logoUrl = homePage.getTitleBarLogoUrl();
                    new AsyncTask<String, String, Drawable>() {
                        @Override
                        protected Drawable doInBackground(String... strings) {
                            Drawable d = null;
                            try {
                                // Any download or decode failure is printed, and the result is a
                                // null drawable.
                                InputStream is = new URL(strings[0]).openStream();
                                d = Drawable.createFromStream(is, null);
                                is.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return d;
                        }

                        @Override
                        protected void onPostExecute(Drawable result) {
                            super.onPostExecute(result);
                            try {
                                getSupportActionBar().setDisplayUseLogoEnabled(true);
                                getSupportActionBar().setLogo(result);
                                homeTitleText.setText("");
                            } catch (Exception e) {
                                Log.d("TAG", e.toString());
                                e.printStackTrace();
                                homeTitleText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_home));
                            }
                        }

                    }.execute(logoUrl);
                } else {
                    homeTitleText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_home));
                }
                // Sections are built after the theme check and before the wishlist flag is stored.
                parseHomeElements(homeData);
                
                // The wishlist status is stored as the trimmed value only when it equals "1"; a
                // null or any other value stores "0".
                if (homePage.getWishlist_active()!=null && homePage.getWishlist_active().equalsIgnoreCase("1")) {
                    AppPreferences.setWishlistActiveStatus(appContext, homePage.getWishlist_active().trim());
                } else {
                    AppPreferences.setWishlistActiveStatus(appContext, "0");
                }

                // When elementCount is zero, the empty-home layout is shown instead of the
                // sections.
                if (elementCount == 0) {
                    emptyHomeLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                } else {
                    emptyHomeLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);

            } catch (Exception e) {
                CommonMethods.reportException(MainActivity.this, e);
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            CommonMethods.reportException(MainActivity.this, e);
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Closes any current loading dialog first, so at most one from this activity is on screen.
     * autoDismiss(false) and the indeterminate progress keep it up until dismissLoadingDialog is
     * called.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new MaterialDialog.Builder(MainActivity.this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(appContext, R.string.app_text_loading))
                .autoDismiss(false)
                .progress(true, 0)
                .build();
        loadingDialog.show();
    }

    /**
     * Safe to call when no dialog was ever built or it is already closed; both cases do nothing.
     */
    public void dismissLoadingDialog(){
        if((loadingDialog != null)&&(loadingDialog.isShowing())) {
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
    }

    /**
     * autoDismiss(false) keeps the dialog open after Send until validateFeedbackForm passes, and
     * Cancel closes it explicitly. The field references are set here for their hints, and
     * sendFeedbackEmail reads them later.
     */
    public void showFeedbackDialog() {
        MaterialDialog sendFeedbackDialog = new MaterialDialog.Builder(MainActivity.this)
                .title(CommonMethods.getLocalizedString(appContext, R.string.app_text_share_feedback))
                .customView(R.layout.layout_feedback_form, true)
                .positiveText(CommonMethods.getLocalizedString(appContext, R.string.app_text_share_intent_title))
                .negativeText(CommonMethods.getLocalizedString(appContext, R.string.app_text_cancel))
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .cancelable(true)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            if (validateFeedbackForm(dialog.getView())) {
                                dialog.dismiss();
                                sendFeedbackEmail();
                            }
                        } catch (Exception e) {
                            CommonMethods.reportException(MainActivity.this, e);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        View sendFeedbackDialogView = sendFeedbackDialog.getCustomView();
        titleInput = (EditText) sendFeedbackDialogView.findViewById(R.id.editTextTitle);
        messageInput = (EditText) sendFeedbackDialogView.findViewById(R.id.editTextMessage);
        titleInput.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_review_title));
        messageInput.setHint(CommonMethods.getLocalizedString(appContext, R.string.app_text_review_comment));
        sendFeedbackDialog.show();
    }

    /**
     * Builds a plain-text email from the feedback fields and lets the user choose the app. The
     * subject that reaches the chooser is the last one put: a fixed prefix followed by the trimmed
     * title.
     */
    public void sendFeedbackEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        String aEmailList[] = {"support@store.example"};
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,CommonMethods.getLocalizedString(getApplicationContext(),  R.string.app_text_text_exception));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageInput.getText().toString().trim());
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Brightwave Opencart Feedback -" + titleInput.getText().toString().trim());
        startActivity(Intent.createChooser(emailIntent, CommonMethods.getLocalizedString(getApplicationContext(),  R.string.app_text_send_email)));
    }

    /**
     * Sets up the toolbar, drawer, floating buttons and token receiver. Without a network
     * connection it hands off to the no-internet screen and skips the rest. With a connection, it
     * hides the content behind the spinner, reads the screen size, sends the home request and
     * binds the toolbar views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        appInstance = (GlobalClass) appContext;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_menu);
        setSupportActionBar(toolbar);
        CommonMethods.setViewBackgroundFromTheme(appContext,toolbar);
        CommonMethods.applyStatusBarPadding(toolbar,this.getWindow(),this.getResources());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Handles "registrationComplete" broadcasts by storing the token and subscribing to the
        // ANDROID_USERS topic. It is registered in onResume and unregistered in onPause, so it
        // listens only while this screen is resumed.
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    String token = intent.getExtras().getString("token");
                    AppPreferences.setFcmId(getApplicationContext(), token);
                    if (CommonMethods.isFirebaseInitialized()) {
                        FirebaseMessaging.getInstance().subscribeToTopic("ANDROID_USERS");
                    }
                }
            }
        };
        // The topic subscription is also made at start, guarded so nothing runs when Firebase is
        // not initialised.
        if (CommonMethods.isFirebaseInitialized()) {
            FirebaseMessaging.getInstance().subscribeToTopic("ANDROID_USERS");
        }


        homeLabel = CommonMethods.getLocalizedString(appContext, R.string.app_text_home);
        shareLogLabel = CommonMethods.getLocalizedString(appContext, R.string.app_text_share_log);
        userNameText = (TextView) findViewById(R.id.textViewUserName);
        homeTitleText = (TextView) findViewById(R.id.textViewHomeTitle);
        noDataText = (TextView) findViewById(R.id.textViewNoData);
        contactAdminText = (TextView) findViewById(R.id.textViewContactAdmin);
        CommonMethods.applyTextViewStyle(appContext, userNameText);
        profileImage = (ImageView) findViewById(R.id.imageViewProfileImage);
        emptyHomeLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyHomePage);
        specialProductsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSpecialProducts);
        newProductsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentNewProducts);
        // The drawer fragment is declared in the layout, so it exists right after setContentView
        // and can be wired to the drawer layout and toolbar here.
        navigationDrawer = (DrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_navigation_drawer_fragment);
        navigationDrawer.setupDrawer((DrawerLayout) findViewById(R.id.drawerLayout), toolbar);
        // Stored colors are hex digits without the leading '#', so it is added before
        // Color.parseColor.
        emptyHomeLayout.setBackgroundColor(Color.parseColor("#"+AppPreferences.getBackgroundColor(appContext)));
        chatFab = (FloatingActionButton) findViewById(R.id.chat_support_fab);
        feedbackFab = (FloatingActionButton) findViewById(R.id.fabFeedbackButton);
        feedbackFab.setVisibility(View.GONE);
        Drawable feedbackIcon = getResources().getDrawable(android.R.drawable.ic_input_add).
                getConstantState().newDrawable().mutate();
        feedbackIcon.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        CommonMethods.applyButtonTint(appContext,chatFab);
        CommonMethods.applyButtonTint(appContext,feedbackFab);
        // Each tap checks whatsappEnabled at that moment, so a config change made in onResume
        // takes effect without rebinding the listener.
        chatFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (whatsappEnabled) {
                    openWhatsAppChat(whatsappNumber);
                } else {
                    Intent zopimChatActivity = new Intent(MainActivity.this, ZopimChatActivity.class);
                    startActivity(zopimChatActivity);
                }
            }
        });
        feedbackFab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });
        noDataText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_no_data_found));
        contactAdminText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_module_not_installed));
        if (!appInstance.isLoggedIn()) {
            userNameText.setText(CommonMethods.getLocalizedString(appContext, R.string.app_text_login_signup));
        }
        Bundle extras = getIntent().getExtras();
        // Reads the order result passed by whichever screen started this one; handleHomeResponse
        // acts on it once the home data arrives.
        if(extras != null && extras.containsKey("orderPlaced")) {
            orderPlacedStatus = extras.getString("orderPlaced");
        }
        // Without a connection, the no-internet screen opens and the rest of setup is skipped, so
        // progressBar, scrollView and the toolbar binding stay unset. onStart later restarts this
        // activity once the network is restored.
        if(!CommonMethods.isNetworkAvailable(appContext)){
            CommonMethods.startNoInternetActivity(this);
        } else {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            scrollView = (NestedScrollView) findViewById(R.id.linearLayoutScrollView);
            scrollView.setBackgroundColor(Color.parseColor("#"+AppPreferences.getBackgroundColor(appContext)));
            // Shows or hides the chat button by scroll direction. A move of more than 20 px down
            // hides it, a move of 20 px or more up shows it, and smaller moves leave it unchanged.
            // Example: lastScrollY 100 and scrollY 130 give an offset of 30, so the button hides.
            // lastScrollY is updated on every callback whether or not chat is enabled.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    int scrollY = scrollView.getScrollY();
                    int offset = scrollY - lastScrollY;
                    if (chatEnabled) {
                        if (offset > 20) {
                            chatFab.hide();
                        } else if (offset <= -20) {
                            chatFab.show();
                        }
                        lastScrollY = scrollY;

                    }
                    lastScrollY = scrollY;

                }
            });
            // Content stays hidden behind the spinner until applyHomeData or the error callback
            // decides what to show.
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            GlobalClass.initialize(appContext);
            homeMenuItem = new SliderItem("", "","show", R.drawable.ic_launcher);

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    deviceHeight = metrics.heightPixels;
                    deviceWidth = metrics.widthPixels;
            // The home request carries the current session id as "session_data"; a returned
            // cart_id replaces it in handleHomeResponse.
            HashMap<String, String> home = new HashMap<>();
            home.put("session_data", appInstance.getSessionData());
            NetworkModel request = new NetworkModel(getApplicationContext()).setURL(AppConstants.API_HOME).setActivity(MainActivity.this).setHeaderParams(null)
                    .setParams(home).setMessage("MainActivity - OnCreate - Fetching Home Screen Data").setVolleyCallback(new VolleySingleton.ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    MainActivity.this.handleHomeResponse(response);
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed request leaves menu actions disabled and hides both the content and
                    // the spinner.
                    dataLoaded = false;
                    scrollView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
            VolleySingleton.getInstance(appContext).sendRequest(request);
            // Toolbar views are looked up only on the connected path, after the home request has
            // been queued.
            bindToolbarViews(toolbar);

        }
    }

    /**
     * Localizes the titles of the search, wishlist and cart items, stores the menu in both the
     * static and the instance field, and refreshes the cart badge right after inflation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        optionsMenu = menu;
        activityMenu = menu;
        menu.findItem(R.id.action_search).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_search));
        menu.findItem(R.id.action_wishlist).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_wishlist));
        menu.findItem(R.id.action_cart).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_cart));
        CommonMethods.updateCartMenuBadge(appContext, optionsMenu, this);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Compared by reference: the static field is cleared only when it still holds this
        // instance's menu.
        if (optionsMenu == activityMenu) {
            optionsMenu = null;
        }
    }
    /**
     * Search, wishlist and cart open their screens only after a successful home load. Every item
     * still goes to super, so other items, such as the navigation icon, are handled there.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (dataLoaded) {
            if (id == R.id.action_search) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
            if (id == R.id.action_wishlist) {
                startActivity(new Intent(MainActivity.this, WishlistActivity.class));
            }
            if (id == R.id.action_cart) {
                startActivity(new Intent(MainActivity.this, ShoppingBagActivity.class));
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // screen is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }


    /**
     * Applies the saved locale before the other work. The configuration request runs on every
     * resume, the cart badge is refreshed, and each recorded recent-products section is redrawn
     * with a fresh list that replaces the fragment already in its container.
     */
    @Override
    public void onResume() {
        super.onResume();
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        // RegistrationIdService's token broadcast reaches tokenReceiver while this screen shows.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("registrationComplete"));
        loadConfigurations();
        CommonMethods.updateCartMenuBadge(appContext, optionsMenu, this);
        // getRecentProducts is called once per recorded position. An empty list leaves the
        // section's current fragment as it is.
        for (int i = 0; i < recentProductPositions.size(); i++) {
            ArrayList<Products> pList = CommonMethods.getRecentProducts(this);
            if (pList.size() > 0) {
                showHorizontalProducts(recentProductPositions.get(i), recentProductsHeading, pList);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (CommonMethods.isNetworkAvailable(appContext)) {
            // Back from the no-internet screen with the network restored: reload the home page.
            if (appInstance.isNetworkRestored()) {
                // The flag is cleared before restarting, so the new instance's onStart does not
                // restart again.
                appInstance.setNetworkRestored(false);
                CommonMethods.restartActivity(this);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
