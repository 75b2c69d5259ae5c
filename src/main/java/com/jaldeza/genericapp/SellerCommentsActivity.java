/*
 * Shows one seller's header (name, address, rating, logo, banner) above a paged list of that
 * seller's reviews, and lets a logged-in user post a new review. onCreate binds the views, reads
 * the seller id from the intent and requests page 1 through loadComments. handleCommentsResponse
 * checks the reply's status and passes success to bindSellerResponse, which fills the header on
 * page 1 and adds comments to the `comments` list behind the adapter. The RecyclerView scroll
 * listener feeds onPagingScroll, which uses `loading`, `previousTotal` and `currentPage` to fetch
 * the next page. The review panel slides in and out; save validates both fields, then saveComment
 * posts the review and handleSaveResponse closes and clears the form on success.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.customs.CommentAdapter;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.seller.Comments;
import com.jaldeza.genericapp.models.seller.Main_Seller;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Most view fields are bound only when the network check in onCreate passes; the toolbar, app bar
 * and banner are bound before that check.
 */
public class SellerCommentsActivity extends AppCompatActivity {

    GlobalClass appState;

    private Context context;

    /**
     * Set once a comments reply or error has arrived; onOptionsItemSelected finishes on Up only
     * after that.
     */
    private boolean loaded = false;
    /**
     * Stays empty unless the intent carries the seller id extra; sent as `seller_id` by both the
     * list and the save request.
     */
    private String sellerId = "";

    String tag = "com.jaldeza.genericapp.SellerCommentsActivity";

    /**
     * Item count seen after the last page that added rows; onPagingScroll compares the adapter's
     * total against it to tell that a page has landed.
     */
    private int previousTotal = 0;
    /**
     * Last page counted as loaded; the next request asks for this plus one.
     */
    private int currentPage = 0;
    /**
     * Starts true because onCreate requests page 1 itself, so scrolling can't ask again until page
     * 1 has added rows.
     */
    private boolean loading = true;
    private int visibleThreshold = 5;
    /**
     * These three are overwritten on every scroll event before being passed to onPagingScroll.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    /**
     * Assigned only when a page 1 reply has a non-blank seller name.
     */
    private Main_Seller seller;

    ProgressBar progressBar;
    TextView userNameView;
    TextView ratingNumberView;
    TextView emptyMessageView;
    TextView writeReviewView;
    TextView ratingLabelView;

    ImageView profileImageView;
    ImageView bannerImageView;

    ScrollView scrollView;
    /**
     * Shared with the adapter built for page 1; later pages add to this same list and only notify
     * the adapter.
     */
    ArrayList<Comments> comments = new ArrayList<>();
    private CommentAdapter commentsAdapter;
    LinearLayout commentsLayout;
    LinearLayout emptyLayout;
    TextView addressView;
    LinearLayout sellerDetailsLayout;
    LinearLayout newAddressLayout;
    RelativeLayout writeReviewLayout;

    Button cancelButton;
    Button saveButton;

    RatingBar ratingBar;

    EditText titleEditText;
    EditText commentEditText;

    TextInputLayout titleInputLayout;
    TextInputLayout commentInputLayout;

    ImageButton addReviewButton;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    MaterialDialog progressDialog;

    private String toolbarTitle = "";
    /**
     * Shown as the toolbar title when the app bar is fully collapsed; replaced by the seller's
     * name from the page 1 reply.
     */
    private String sellerName = " ";


    /**
     * Requests one page of ten comments for `sellerId`. Success goes to handleCommentsResponse
     * with the same page number; errors are handled here.
     */
    private void loadComments(final int page) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("seller_id", sellerId);
            // Page 1 sends an empty `only_comments`, later pages send "1"; bindSellerResponse
            // reads the seller header fields only for page 1.
            if (page == 1) {
                paramsMap.put("only_comments", "");
            } else {
                paramsMap.put("only_comments", "1");
            }
            paramsMap.put("page_number", String.valueOf(page));
            paramsMap.put("item_count", "10");


            // The callbacks close over `page`, so each reply is handled against the page it was
            // asked for.
            NetworkModel networkModel = new NetworkModel(this.getApplicationContext()).setActivity(SellerCommentsActivity.this)
                    .setContext(this.getApplicationContext())
                    .setURL(AppConstants.API_GET_SELLER_REVIEWS)
                    .setMessage("SellerCommentsActivity.java - showSellerComments - Show the comments for the seller")
                    .setHeaderParams(null).setParams(paramsMap).setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            // Setting `loaded` lets the Up button close the screen even after a
                            // failed load.
                            loaded = true;
                            newAddressLayout.setVisibility(View.VISIBLE);
                            // A failed first page leaves nothing to list, so the comments area is
                            // hidden.
                            if (page == 1) {
                                commentsLayout.setVisibility(View.GONE);
                            } else {
                                // The list already shown is kept, and the same page can be
                                // requested again on the next scroll.
                                loading = false;
                            }
                            // The progress bar shown by onCreate or onPagingScroll is hidden on
                            // every error.
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleCommentsResponse(response, page);
                        }
                    });
            VolleySingleton.getInstance(context).sendRequest(networkModel);

    }

    /**
     * setSupportActionBar must run before getSupportActionBar, which otherwise has no toolbar to
     * return. The title is blanked here; the collapse listener in onCreate sets it later.
     */
    private void setupToolbar(String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        CommonMethods.applyToolbarScrimColor(this.getApplicationContext(), collapsingToolbar);
        CommonMethods.setToolbarBackgroundColor(this.getApplicationContext(), collapsingToolbar);
        CommonMethods.applyStatusBarPadding(toolbar, getWindow(), getResources());
        CommonMethods.applyToolbarFont(toolbar, this.getApplicationContext());

    }

    /**
     * Adds each received comment to the shared list. Page 1 creates the adapter over that list and
     * attaches it; later pages only notify. For example, page 1 with 10 items builds an adapter
     * over 10 rows, and page 2 with 10 more grows the list to 20, followed by a notify.
     */
    private void appendComments(Comments[] comments, int pageNumber) {
        for (Comments comment : comments) {
            this.comments.add(comment);
        }
        if (pageNumber > 1) {
            commentsAdapter.notifyDataSetChanged();
        } else {
            commentsAdapter = new CommentAdapter(this.getApplicationContext(), SellerCommentsActivity.this, this.comments);
            recyclerView.setAdapter(commentsAdapter);
            layoutManager.setSpanCount(layoutManager.getSpanCount());
        }
    }


    /**
     * Whitespace-only text counts as empty: the field gets the localized "required" error and
     * false is returned. Valid text clears any earlier error.
     */
    private boolean validateField(EditText editText) {
        boolean valid = false;
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(CommonMethods.getLocalizedString(context, R.string.app_text_required));
            valid = false;
        } else {
            editText.setError(null);
            valid = true;
        }
        return valid;
    }

    /**
     * `loaded` is set first, so it holds even if parsing fails below. A non-empty `install_module`
     * value shows a warning and skips the status check. "success" binds the data, "failure" shows
     * the server message in a dialog, and any other status shows a generic toast.
     */
    private void handleCommentsResponse(String response, int page) {
        try {
            loaded = true;
            JSONObject jsonMainObject = new JSONObject(response);
            // getString throws JSONException when the key is absent. The catch then reports it and
            // the visibility updates at the end are skipped, so the progress bar stays visible.
            String installedModule = jsonMainObject.getString("install_module");
            if (!installedModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installedModule.toString().trim());
            } else {
                String status = jsonMainObject.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    bindSellerResponse(response.toString(), page);

                } else if (status.equalsIgnoreCase("failure")) {
                    String message = jsonMainObject.getString("message");
                    CommonMethods.showFailureDialog(SellerCommentsActivity.this, context, message);
                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            // These run after whichever branch above was taken, so they set the final visibility
            // of the list and button row for this reply.
            newAddressLayout.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            CommonMethods.reportException(SellerCommentsActivity.this, ex);
        }
    }


    /**
     * Null, empty and whitespace-only strings give false.
     */
    private boolean isNotBlank(String input) {
        boolean value = false;
        if (input != null && !input.toString().trim().isEmpty()) {
            value = true;
        }
        return value;
    }

    /**
     * The dialog is dismissed before parsing, so it closes even when the reply can't be parsed.
     */
    private void handleSaveResponse(String response) {
        try {

            hideProgress();
            JSONObject jsonMainObject = new JSONObject(response);
            String installedModule = jsonMainObject.getString("install_module");
            if (!installedModule.toString().trim().isEmpty()) {
                CommonMethods.showWarningDialog(this, installedModule.toString().trim());
            } else {
                String status = jsonMainObject.getString("status");
                String message = jsonMainObject.getString("message");
                // On success the server message is shown, the panel slides away and the form is
                // emptied; on failure the panel and entered text stay so the user can edit and
                // retry.
                if (status.equalsIgnoreCase("success")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    hideWriteReview();
                    clearForm();

                } else if (status.equalsIgnoreCase("failure")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }


        } catch (Exception ex) {
            CommonMethods.reportException(SellerCommentsActivity.this, ex);
        }
    }

    /**
     * A tap on the panel itself hides it but, unlike cancel, keeps the entered text and rating.
     */
    private void setWriteReviewClickListener() {
        writeReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWriteReview();
            }
        });
    }

    /**
     * Cancel both hides the panel and resets the title, comment and rating.
     */
    private void setCancelClickListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWriteReview();
                clearForm();
            }
        });
    }


    private void setSaveClickListener() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // `&&` short-circuits, so when the title is empty the comment field isn't checked
                // and shows no error until the title passes.
                if (validateField(titleEditText) && validateField(commentEditText)) {
                    saveComment();
                }
            }
        });
    }

    /**
     * The button is made visible in bindSellerResponse only for a logged-in user when the seller
     * allows reviews.
     */
    private void setAddReviewClickListener() {
        addReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWriteReview();
            }
        });
    }

    /**
     * Shows the blocking dialog, then posts the seller id, trimmed title and text, and the star
     * rating. A network error only dismisses the dialog, leaving the panel open for another try.
     */
    private void saveComment() {
            showProgress();
            String url = AppPreferences.getViewStoreUrl(context) + AppConstants.API_SAVE_SELLER_REVIEW + CommonMethods.getAppTitle(context);
            HashMap<String, String> params = new HashMap<>();
            params.put("seller_id", sellerId);
            params.put("title", titleEditText.getText().toString().trim());
            params.put("text", commentEditText.getText().toString().trim());
            // String.valueOf on the float rating gives, for example, "4.0" for four stars and
            // "3.5" for three and a half.
            params.put("rating", String.valueOf(ratingBar.getRating()));


            NetworkModel networkModel = new NetworkModel(this.getApplicationContext()).setActivity(SellerCommentsActivity.this)
                    .setContext(this.getApplicationContext())
                    .setURL(AppConstants.API_SAVE_SELLER_REVIEW)
                    .setMessage("SellerCommentsActivity.java - saveUserDetails -Saving User comments for the seller")
                    .setHeaderParams(null).setParams(params).setVolleyCallback(new VolleySingleton.ApiCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            hideProgress();
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleSaveResponse(response);
                        }
                    });
            VolleySingleton.getInstance(context).sendRequest(networkModel);

    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Rating 0 leaves no stars selected for the next review.
     */
    private void clearForm() {
        titleEditText.setText("");
        commentEditText.setText("");
        ratingBar.setRating(0);
    }

    /**
     * The add-review row is hidden while the panel is open and restored by hideWriteReview.
     */
    public void showWriteReview() {
        newAddressLayout.setVisibility(View.GONE);
        writeReviewLayout.setVisibility(View.VISIBLE);
        Animation slide_down = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        writeReviewLayout.startAnimation(slide_down);
        slide_down.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * `loading` is cleared only when the item count has grown past `previousTotal`. Trace: the
     * start state is loading true, previousTotal 0, currentPage 0; after page 1 adds 10 rows, the
     * next scroll sees 10 > 0, so loading becomes false, previousTotal 10 and currentPage 1. A
     * page that adds no rows never grows the count, so `loading` stays true and no further page is
     * requested.
     */
    public void onPagingScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }
        // A new page is requested once the visible items come within `visibleThreshold` items of
        // the end. For example, with 10 items loaded, 3 visible and the first visible item at
        // position 2, 10 - 3 <= 2 + 5 holds and page `currentPage + 1` is fetched.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            loadComments(currentPage + 1);
            // Hidden again by handleCommentsResponse or by the request's onError.
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
        }
    }

    /**
     * Parses the reply into Main_Seller. On page 1 it fills each header field only when its value
     * isn't blank. Every page then either adds its comments or, on page 1 only, shows the empty
     * state. Any exception, including missing nested objects, is reported and binds nothing
     * further.
     */
    public void bindSellerResponse(String response, int page) {
        try {
            // HTML-escaped quotes become escaped quotes and escaped ampersands "&" before the JSON
            // is parsed.
            String revisedResponse = response.replace("&quot;", "\\\"");
            // replaceAll takes a regex, but "&amp;" has no special characters and "&" is not
            // special in the replacement, so this is a literal swap.
            revisedResponse = revisedResponse.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(revisedResponse);
            // Gson maps the re-serialized JSON onto the model by field name.
            Main_Seller seller = new Gson().fromJson(jsonObject.toString(), Main_Seller.class);
            if (page == 1) {
                // The seller, toolbar name and review button are updated only when the name is
                // present; otherwise they keep their earlier values.
                if (isNotBlank(seller.getSeller_info().getName())) {
                    userNameView.setText(seller.getSeller_info().getName());
                    CommonMethods.applyTextViewStyle(context, userNameView);
                    sellerName = seller.getSeller_info().getName();
                    this.seller = seller;

                    // The flag is a string, and only the exact value "1", ignoring case, enables
                    // the button.
                    if (appState.isLoggedIn() && this.seller.getSeller_info().isWriteReviewEnabled().equalsIgnoreCase("1")) {
                        addReviewButton.setVisibility(View.VISIBLE);
                    } else {
                        addReviewButton.setVisibility(View.GONE);
                    }
                }
                if (isNotBlank(seller.getSeller_info().getAddress())) {
                    addressView.setText(seller.getSeller_info().getAddress());
                }
                if (isNotBlank(seller.getSeller_info().getRating())) {

                    // Longer ratings are cut, not rounded, to three characters: "4.666" shows as
                    // "4.6", while "4" or "4.5" is shown whole.
                    if(seller.getSeller_info().getRating().trim().length() > 3){
                        ratingNumberView.setText(seller.getSeller_info().getRating().trim().substring(0, 3));
                    } else {
                        ratingNumberView.setText(seller.getSeller_info().getRating().trim());
                    }

                }
                //Binding Images
                Picasso.with(context).load(seller.getSeller_info().getLogo()).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(context).into(profileImageView);
                // The banner uses the same placeholder and error drawables as the logo above; both
                // image requests carry the context as their tag.
                Picasso.with(context).load(seller.getSeller_info().getBanner()).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(context).into(bannerImageView);
            }

            // An empty later page changes nothing here; because it adds no rows, onPagingScroll
            // then stops asking for more.
            if (seller.getSeller_info().getComments().length > 0) {
                newAddressLayout.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                emptyMessageView.setText("");
                appendComments(seller.getSeller_info().getComments(), page);
            } else {
                // Only an empty first page means the seller has no comments at all, so only then
                // is the empty message shown.
                if (page == 1) {
                    newAddressLayout.setVisibility(View.GONE);
                    commentsLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyMessageView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_msg_no_comment_available));
                }
            }
        } catch (Exception ex) {
            CommonMethods.reportException(SellerCommentsActivity.this, ex);
        }
    }

    /**
     * The keyboard is hidden first so it doesn't stay over the list once the panel is gone.
     */
    public void hideWriteReview() {
        hideKeyboard();
        newAddressLayout.setVisibility(View.VISIBLE);
        writeReviewLayout.setVisibility(View.GONE);
        Animation slide_down = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        writeReviewLayout.startAnimation(slide_down);
        slide_down.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * Any earlier dialog is dismissed before a new one is built, so repeated saves don't stack
     * visible dialogs.
     */
    public void showProgress() {
        hideProgress();
        // The stored font path loses its "fonts/" prefix and is used for both title and content;
        // `progress(true, 0)` makes the dialog indeterminate.
        progressDialog = new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(context).replace("fonts/", ""), AppPreferences.getFontType(context).replace("fonts/", ""))
                .title(CommonMethods.getLocalizedString(context, R.string.app_text_wait))
                .content(CommonMethods.getLocalizedString(context, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        progressDialog.show();

    }

    /**
     * Does nothing when no dialog was ever built or it is already dismissed.
     */
    public void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the review panel is open, Back closes it and clears the form instead of leaving
        // the screen.
        if (writeReviewLayout.getVisibility() == View.VISIBLE) {
            hideWriteReview();
            clearForm();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The order is locale, layout, view binding, then the network check that decides whether the
     * list is loaded at all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale from preferences is applied before the layout is inflated.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_seller_comments);
        context = this.getApplicationContext();
        // The cast needs the application object to be a GlobalClass; any other application class
        // throws ClassCastException here.
        appState = ((GlobalClass) context);
        bannerImageView = (ImageView) findViewById(R.id.image_banner_seller_comments);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The stored color is a hex value without '#', which is added before parsing.
        findViewById(R.id.seller_comments_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        // Banner height follows the screen width
        int height = (int) (displayMetrics.widthPixels * 0.27);
        // For a 1080-pixel-wide screen the banner is (int) 291.6 = 291 pixels tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        bannerImageView.setLayoutParams(layoutParams);
        toolbar = (Toolbar) findViewById(R.id.toolbar_seller_comments);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_seller_comments);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout_seller_comments);
        setupToolbar(toolbarTitle);
        Bundle extras = getIntent().getExtras();

        // Without the extra, `sellerId` stays empty and is sent that way.
        if (extras != null) {
            if (extras.containsKey(AppConstants.SELLER_ID_KEY)) {
                sellerId = extras.getString(AppConstants.SELLER_ID_KEY);
            }
        }


        // When offline, the no-internet screen is started and neither the controls below nor the
        // first load are set up.
        if (!CommonMethods.isNetworkAvailable(context)) {
            CommonMethods.startNoInternetActivity(SellerCommentsActivity.this);

        } else {

            //Initialize All Controls
            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            writeReviewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);
            commentsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSellerComment);
            emptyLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyOrder);
            sellerDetailsLayout = (LinearLayout) findViewById(R.id.linearLayoutSellerDetails);
            newAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);
            profileImageView = (ImageView) findViewById(R.id.imageViewProfileImage);
            cancelButton = (Button) findViewById(R.id.buttonCancelUserDetails);
            saveButton = (Button) findViewById(R.id.buttonSaveUserDetails);
            titleEditText = (EditText) findViewById(R.id.editTextTitle);
            commentEditText = (EditText) findViewById(R.id.editTextComment);
            titleInputLayout = (TextInputLayout) findViewById(R.id.textInputTitle);
            commentInputLayout = (TextInputLayout) findViewById(R.id.textInputComment);
            userNameView = (TextView) findViewById(R.id.textViewUserName);
            addressView = (TextView) findViewById(R.id.textViewAddress);
            emptyMessageView = (TextView) findViewById(R.id.textViewEmptyProduct);
            ratingNumberView = (TextView) findViewById(R.id.textViewCommenterRatingNumber); // For seller rating
            writeReviewView = (TextView) findViewById(R.id.textViewWriteReview);
            ratingLabelView = (TextView) findViewById(R.id.textViewRating);

            emptyMessageView.setText(CommonMethods.getLocalizedString(context, R.string.app_text_no_data_found));
            writeReviewView.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_write_review));
            ratingLabelView.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_review_rating));
            titleInputLayout.setHint(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_review_title));
            commentInputLayout.setHint(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_review_comment));
            saveButton.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_save));
            cancelButton.setText(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_cancel));

            addReviewButton = (ImageButton) findViewById(R.id.buttonAddNewAddress);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);


            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            LayerDrawable stars = (LayerDrawable) ((RatingBar) findViewById(R.id.ratingBar)).getProgressDrawable();

            CommonMethods.resetTextViewStyle(context, emptyMessageView);


            CommonMethods.applyTextViewStyle(context, ratingNumberView);

            CommonMethods.animateView(cancelButton);
            CommonMethods.animateView(saveButton);
            CommonMethods.applyViewDrawable(context, saveButton);

            CommonMethods.setViewBackgroundFromTheme(context, sellerDetailsLayout);
            saveButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(context)));

            // The list and button row stay hidden behind the progress bar until the first reply or
            // error arrives.
            newAddressLayout.setVisibility(View.GONE);
            commentsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Page 1 is requested before the click and scroll listeners are attached.
            loadComments(1);


            setWriteReviewClickListener();
            setCancelClickListener();
            setSaveClickListener();
            setAddReviewClickListener();

            // One span gives a single-column vertical list.
            layoutManager.setSpanCount(1);

            // Reads the visible and total counts from the layout manager on every scroll and
            // passes them to onPagingScroll.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean isScrollingDown;
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    isScrollingDown = dy > 0;
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    // One position is returned per span; with a single span the first entry is the
                    // top visible item. If the array is empty, the previous value is kept.
                    int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);
                    if(firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                        firstVisibleItem = firstVisibleItemPositions[0];
                    }
                    onPagingScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    final RecyclerView currentList = (RecyclerView) SellerCommentsActivity.this.findViewById(R.id.list);

                }
            });
        }

        // The scroll range is read on the first callback and cached. The offset runs from 0 when
        // expanded to minus the range when fully collapsed: with a range of 400, an offset of -400
        // sums to 0 and shows the seller's name. The title is blanked once the bar opens again.
        // This listener is attached in both the online and offline cases.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean collapsed = false;
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                if (totalScrollRange + verticalOffset == 0) {
                    toolbar.setTitle(sellerName);
                    collapsed = true;
                } else if (collapsed) {
                    toolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Before the first reply or error, Up is not handled here and falls through to the
        // superclass.
        if (loaded && id == android.R.id.home) {
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved language is applied again each time the screen returns to the foreground.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }

}
