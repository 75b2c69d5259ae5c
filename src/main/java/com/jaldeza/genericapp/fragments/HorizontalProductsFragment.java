/*
 * Builds a row of product cards entirely in code from the product list in the fragment arguments,
 * appending one card per product to the layout's product container. Each card shows the image,
 * name, price, an optional discount, a wishlist toggle and optional "new" and "sale" strips;
 * addProductId gathers every product id into productIds during the loop, and addStrips lays the
 * strips over the card. Tapping an image opens the activity named in the arguments with the tapped
 * id and the full id list, while tapping the wishlist column adds or removes the product through
 * CommonMethods, or sends a logged-out user to login. The host activity saved in onAttach is the
 * context for every view created.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.LoginSignupActivity;
import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.callbacks.RefreshListener;
import com.jaldeza.genericapp.callbacks.StateListener;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.home.Products;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/** UI fragment design for horizontal grid with all products details  **/
public class HorizontalProductsFragment extends Fragment {
    /**
     * Replaced in onCreateView by the list passed in the arguments.
     */
    ArrayList<Products> productList = new ArrayList<>();
    /**
     * Pixel width supplied by the caller; it sizes every product image.
     */
    int deviceWidth;
    LinearLayout noProductLayout;
    TextView noDataTitle;
    TextView noDataSubTitle;
    /**
     * Set on every attach to the activity hosting this instance.
     */
    private FragmentActivity activity;
    String heading;
    /**
     * Fully qualified class name of the activity an image tap opens.
     */
    String activityName;
    /**
     * Ids of every product in this row, without repeats and in first-seen order; the same list
     * goes out with each image tap.
     */
    ArrayList<String> productIds = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
        // The cast requires a FragmentActivity host; any other Activity throws ClassCastException
        // here.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_horizontal_scroll_view, container, false);
        // All four keys are read without defaults: a missing heading fails at trim() and a missing
        // product list fails when the loop starts.
        heading = getArguments().getString("headingFragment");
        // Unchecked cast; the argument must hold an ArrayList of Products.
        productList = (ArrayList<Products>) getArguments().getSerializable("sproductDetails");
        activityName = getArguments().getString("activityNameForClickEvent");
        deviceWidth = getArguments().getInt("deviceWidth");
        int margins = CommonMethods.convertDpToPixels(5, activity);
        int imageMargins = CommonMethods.convertDpToPixels(7, activity);
        int bagSize = CommonMethods.convertDpToPixels(6, activity);
        int smallTextSize = CommonMethods.convertDpToPixels(10, activity);
        int textSize = CommonMethods.convertPixelsToDp(14, activity);
        int ptextSize = CommonMethods.convertPixelsToDp(15, activity);
        noProductLayout = view.findViewById(R.id.linearLayoutNoProductFound);
        LinearLayout productsLayout = view.findViewById(R.id.linearLayoutFragmentHorizontallScrollView);
        noDataTitle = view.findViewById(R.id.textViewNoProductFoundTitle);
        noDataSubTitle = view.findViewById(R.id.textViewNoProductFoundSubTitle);
        // Both empty-state texts come from the localized string table.
        noDataTitle.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_no_data_found));
        noDataSubTitle.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_module_not_installed));
        TextView headingTV = view.findViewById(R.id.textViewHeadingNameFragmentHorizontallScrollView);
        // The stored color gets "#" put in front, so it must be bare hex digits or
        // Color.parseColor throws.
        headingTV.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(activity)));
        // A blank or whitespace-only heading hides the heading view.
        if (heading.trim().isEmpty()) {
            headingTV.setVisibility(View.GONE);
        } else {
            headingTV.setText(heading);
        }
        CommonMethods.resetTextViewStyle(activity, headingTV);
        // Each pass builds one card tree: outer FrameLayout (1 px side margins) holding an inner
        // FrameLayout (2 px) holding a CardView, whose vertical layout holds an empty FrameLayout
        // and a column with the image above a horizontal row; that row splits into the text column
        // (name, price, discount) and the wishlist column.
        for (final Products products : productList) {
            // Ids are registered while the cards are built, before any tap is possible, so by the
            // time a listener runs productIds already holds every id in the row.
            addProductId(products.getId());
            CardView cardView = new CardView(activity);
            LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // CardView takes radius and elevation in pixels, so these are raw pixel values, not
            // dp.
            cardView.setRadius(5);
            cardView.setCardElevation(3);
            // Compat padding adds room for the shadow inside the card's bounds, so adjacent cards
            // don't overlap each other's shadows.
            cardView.setUseCompatPadding(true);
            cardView.setCardBackgroundColor(Color.WHITE);
            cardView.setLayoutParams(cardLayoutParams);
            LinearLayout cardLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams cardLinearLayoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardLayout.setLayoutParams(cardLinearLayoutParams);
            cardLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout linearLayout1 = new LinearLayout(activity);
            LinearLayout.LayoutParams linearLayout1Params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout1.setLayoutParams(linearLayout1Params);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = (int) (displaymetrics.widthPixels / 2.40);
            // The image is three quarters of the supplied width with a 5:3 aspect; e.g. 1080 px
            // gives 810 × 486. Multiplying before dividing keeps integer truncation to one step
            // per value.
            int gifWidth = (deviceWidth) * 3 / 4;
            final int gifHeight = (gifWidth * 3) / 5;
            final GifImageView productImage = new GifImageView(activity);
            ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams
                    (gifWidth, gifHeight);
            productImage.setLayoutParams(imageLayoutParams);
            // The bag drawable serves as both placeholder image and background until Picasso's
            // success callback removes the background.
            productImage.setImageResource(R.drawable.shopping_bag);
            productImage.setBackgroundResource(R.drawable.shopping_bag);
            FrameLayout frameForProduct = new FrameLayout(activity);
            RelativeLayout.LayoutParams frameForProductParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            frameForProduct.setLayoutParams(frameForProductParams);
            final TextView textViewProductName = new TextView(activity);
            LinearLayout.LayoutParams textViewProductNameParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewProductName.setPadding(margins, 0, 0, 0);
            textViewProductName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
            textViewProductName.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
            textViewProductName.setEllipsize(TextUtils.TruncateAt.END);
            // The name is kept to one line and ends in an ellipsis when too long.
            textViewProductName.setMaxLines(1);
            textViewProductName.setLayoutParams(textViewProductNameParams);
            textViewProductName.setText(products.getName());
            FrameLayout frameForPrice = new FrameLayout(activity);
            LinearLayout.LayoutParams frameForPriceParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            frameForPrice.setLayoutParams(frameForPriceParams);
            final TextView textViewPrice = new TextView(activity);
            FrameLayout.LayoutParams textViewPriceParams = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textViewPrice.setPadding(margins, 0, 0, 0);
            textViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._11sdp));
            textViewPrice.setTextColor(ContextCompat.getColor(activity, R.color.module_title_text));
            textViewPrice.setEllipsize(TextUtils.TruncateAt.END);
            textViewPrice.setLayoutParams(textViewPriceParams);
            textViewPrice.setText(products.getPrice());
            View line = new View(activity);
            FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(60, 1);
            lineParams.gravity = Gravity.CENTER;
            lineParams.setMargins(2, 2, 0, 0);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_gary));
            frameForPrice.addView(textViewPrice);
            CommonMethods.resetTextViewStyle(activity, textViewProductName);
            CommonMethods.applyTextViewStyle(activity, textViewPrice);
            LinearLayout discountLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams discountPriceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            discountLayout.setLayoutParams(discountPriceParams);
            discountLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParamsWeigth;
            LinearLayout.LayoutParams vartParams;
            // layoutParamsWeigth and vartParams name the same object, so the 0.20 weight lands on
            // the params used by the text column.
            vartParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsWeigth = vartParams;
            layoutParamsWeigth.weight = (float) 0.20;
            LinearLayout linearLayout2 = new LinearLayout(activity);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            linearLayout2.setLayoutParams(layoutParamsWeigth);
            final TextView textViewDiscountedPrice = new TextView(activity);
            LinearLayout.LayoutParams textViewDiscountedPriceParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewDiscountedPrice.setPadding(margins, 0, margins, margins);
            // This sp size is replaced by the pixel dimension applied a few lines below; only the
            // last setTextSize call counts.
            textViewDiscountedPrice.setTextSize(12);
            textViewDiscountedPrice.setTextColor(ContextCompat.getColor(activity, R.color.module_title_text));
            textViewDiscountedPrice.setEllipsize(TextUtils.TruncateAt.END);
            textViewDiscountedPrice.setLayoutParams(textViewDiscountedPriceParams);
            CommonMethods.applyTextViewStyle(activity, textViewDiscountedPrice);
            final TextView textViewDiscountedPricePercent = new TextView(activity);
            textViewDiscountedPricePercent.setPadding(0, 0, 0, margins);
            textViewDiscountedPricePercent.setTextSize(11);
            textViewDiscountedPricePercent.setTextColor(ContextCompat.getColor(activity, R.color.intro_social_color));
            textViewDiscountedPricePercent.setEllipsize(TextUtils.TruncateAt.END);
            // The percent view shares the discounted price's LayoutParams object; both are
            // WRAP_CONTENT, so each gets the same sizing.
            textViewDiscountedPricePercent.setLayoutParams(textViewDiscountedPriceParams);
            textViewDiscountedPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._11sdp));
            textViewDiscountedPricePercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
            discountLayout.addView(textViewDiscountedPrice);
            discountLayout.addView(textViewDiscountedPricePercent);
            // A discount shows only when both fields are non-null and CommonMethods.isFlagEnabled
            // accepts their trimmed values; then the original price is shrunk, greyed and struck
            // through, and the discounted price plus the localized "percent off" suffix are filled
            // in.
            if (products.getDiscount_price() != null && products.getDiscount_percentage() != null && CommonMethods.isFlagEnabled(products.getDiscount_price().trim(), products.getDiscount_percentage().trim())) {
                textViewPrice.setTextSize(11);
                textViewPrice.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                textViewDiscountedPrice.setText(products.getDiscount_price());
                textViewDiscountedPricePercent.setText(products.getDiscount_percentage() + CommonMethods.getLocalizedString(activity, R.string.app_text_percent_off));
                textViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
                // ORing the strike-through flag into the current paint flags keeps any flags
                // already set by the style calls.
                textViewPrice.setPaintFlags(textViewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Without a discount both views stay in the layout with empty text.
                textViewDiscountedPrice.setText("");
                textViewDiscountedPricePercent.setText("");
            }
            linearLayout1.addView(productImage);
            LinearLayout priceImageLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams priceImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            priceImageLayout.setOrientation(LinearLayout.HORIZONTAL);
            priceImageLayout.setLayoutParams(priceImageParams);
            priceImageLayout.setWeightSum(1f);
            linearLayout2.addView(textViewProductName);
            // Price and discount hide only when both available_for_order and show_price are "0";
            // INVISIBLE keeps their space, so the card keeps the same height as its neighbours.
            if (products.getAvailable_for_order() != null && products.getAvailable_for_order().trim().equalsIgnoreCase("0") && products.getShow_price() != null && products.getShow_price().trim().equalsIgnoreCase("0")) {
                frameForPrice.setVisibility(View.INVISIBLE);
                discountLayout.setVisibility(View.INVISIBLE);
            }
            linearLayout2.addView(frameForPrice);
            LinearLayout linearLayout3 = new LinearLayout(activity);
            LinearLayout.LayoutParams linearLayout3Params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout3Params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            // The wishlist column takes the 0.80 weight against the text column's 0.20 within the
            // row's weightSum of 1.
            linearLayout3Params.weight = (float) 0.80;
            linearLayout3.setLayoutParams(linearLayout3Params);
            final ImageView imageViewWishList = new ImageView(activity);
            LinearLayout.LayoutParams imageViewWishListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonMethods.convertDpToPixels(36, activity));
            imageViewWishList.setPadding(CommonMethods.convertDpToPixels(6, activity), CommonMethods.convertDpToPixels(6, activity), CommonMethods.convertDpToPixels(2, activity), CommonMethods.convertDpToPixels(6, activity));
            imageViewWishList.setLayoutParams(imageViewWishListParams);
            // Only "true" (any case) shows the filled heart; "false", any other text, or null
            // shows the outline.
            if (products.getIs_in_wishlist() != null) {
                if (products.getIs_in_wishlist().equalsIgnoreCase("true")) {
                    imageViewWishList.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                } else {
                    imageViewWishList.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                }
            } else {
                imageViewWishList.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
            }
            // The global wishlist switch from preferences: only "1" shows the icon.
            if (AppPreferences.getWishlistActiveStatus(activity).equalsIgnoreCase("1")) {
                imageViewWishList.setVisibility(View.VISIBLE);
            } else {
                imageViewWishList.setVisibility(View.GONE);
            }
            linearLayout3.addView(imageViewWishList);
            linearLayout2.addView(discountLayout);
            // The listener is on the whole wishlist column rather than the icon, so a tap anywhere
            // in that column counts.
            linearLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The application object must be GlobalClass for this cast; its login state
                    // chooses between toggling the wishlist and opening login.
                    if (((GlobalClass) activity.getApplicationContext()).isLoggedIn()) {
                        // The zoom animation runs while the request is pending; each callback
                        // below cancels, resets and clears it.
                        final Animation animationZoomInOut = AnimationUtils.loadAnimation(activity, R.anim.scale_up_down);
                        imageViewWishList.startAnimation(animationZoomInOut);
                        // The product's flag picks the request: "false" adds, any other non-null
                        // value removes, and null sends nothing.
                        if (products.getIs_in_wishlist() != null) {
                            if (products.getIs_in_wishlist().equalsIgnoreCase("false")) {
                                CommonMethods.addProductToWishlist(getContext().getApplicationContext(), getActivity(), products.getId(), new StateListener() {
                                    @Override
                                    public void onShow() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewWishList.clearAnimation();
                                        Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                                        imageViewWishList.setImageResource(0);
                                        imageViewWishList.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                                        products.setIs_in_wishlist("true");
                                        CommonMethods.updateCartMenuBadge(getContext().getApplicationContext(), MainActivity.optionsMenu, getActivity());
                                    }
                                    @Override
                                    public void onHide() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewWishList.clearAnimation();
                                    }
                                });
                            } else {
                                // The two empty strings are passed to removeProductFromWishlist as
                                // given.
                                CommonMethods.removeProductFromWishlist(getContext().getApplicationContext(), getActivity(), products.getId(), "", "", new RefreshListener() {
                                    @Override
                                    public void onOpen() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewWishList.clearAnimation();
                                        products.setIs_in_wishlist("false");
                                        Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_wishlist_item_removed), Toast.LENGTH_SHORT).show();
                                        imageViewWishList.setImageResource(0);
                                        imageViewWishList.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                                        CommonMethods.updateCartMenuBadge(getContext().getApplicationContext(), MainActivity.optionsMenu, getActivity());
                                    }

                                    @Override
                                    public void onClose() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewWishList.clearAnimation();
                                    }
                                });
                            }
                        }
                    } else {
                        // After login, the extras name WishlistActivity under the app package as
                        // the screen to open and carry this product's id.
                        Intent intent = new Intent(activity, LoginSignupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY, AppConstants.APP_PACKAGE_NAME + ".WishlistActivity");
                        bundle.putString(AppConstants.EXTRA_PRODUCT_ID, products.getId());// to hold product id
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }
            });
            priceImageLayout.addView(linearLayout2);
            priceImageLayout.addView(linearLayout3);
            linearLayout1.addView(priceImageLayout);
            cardLayout.addView(frameForProduct);
            cardLayout.addView(linearLayout1);
            cardView.addView(cardLayout);
            FrameLayout frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.setMargins(1, 0, 1, 0);
            frameLayout.setLayoutParams(frameLayoutParams);
            FrameLayout frameLayout2 = new FrameLayout(activity);
            FrameLayout.LayoutParams frameLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayoutParams2.setMargins(2, 0, 2, 0);
            frameLayout2.setLayoutParams(frameLayoutParams2);
            frameLayout2.addView(cardView);
            productsLayout.addView(frameLayout);
            frameLayout.addView(frameLayout2);
            // Strips are added to the outer frame after the card's inner frame, and FrameLayout
            // draws later children on top, so the strips sit over the card's top corners.
            addStrips(frameLayout, products);
            // Picasso loads asynchronously; on success the bag background is dropped so it can't
            // show behind the loaded image, while a failed load puts the error drawable over the
            // bag background, which stays.
            Picasso.with(activity).load(products.getSrc()).error(R.drawable.error).into(productImage, new Callback() {
                @Override
                public void onSuccess() {
                    productImage.setBackground(null);
                }
                @Override
                public void onError() {
                }
            });
            // getImageContentMode must be non-null; "scaleAspectFit" fits the whole image inside,
            // "scaleAspectFill" crops to fill, and any other value keeps the ImageView's default
            // scale type.
            if (products.getImageContentMode().equalsIgnoreCase("scaleAspectFit")) {
                productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else if (products.getImageContentMode().equalsIgnoreCase("scaleAspectFill")) {
                productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Captured per card so each image listener sends its own product's id.
            final String productId = products.getId();
            CommonMethods.animateView(productImage);
            productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class<?> nextActivity = null;
                    // The target class is looked up by name only when the image is tapped.
                    if (activityName != null) {
                        try {
                            // A missing or unknown class name leaves the target null, so the
                            // tap opens nothing.
                            nextActivity = Class.forName(activityName);
                        } catch (ClassNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (nextActivity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, nextActivity);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.EXTRA_PRODUCT_ID, productId);// to hold product id
                    // The same productIds list goes with every card's tap, so the next screen
                    // receives the whole row's ids whichever card was tapped.
                    bundle.putStringArrayList("productIdsList", productIds);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        return view;
    }

    /**
     * Keeps insertion order and skips repeats; e.g. ids a, b, a yield [a, b]. Each call scans the
     * list, so n products cost on the order of n² comparisons.
     */
    private void addProductId(String productId) {
        if (!productIds.contains(productId)) {
            productIds.add(productId);
        }
    }

    /**
     * Lays a localized "new" strip over the top-left corner when new_products is "1" (any case)
     * and a "sale" strip over the top-right when on_sale_products is "1"; both can appear on one
     * card. Each strip is 35 dp wide and as tall as its 8 sp text.
     */
    private void addStrips(FrameLayout frameLayout, Products products) {
        if (products.getNew_products() != null && products.getNew_products().equalsIgnoreCase("1")) {
            TextView newText = new TextView(activity);
            int marginHeight = CommonMethods.convertDpToPixels(15, activity);
            int marginWidth = CommonMethods.convertDpToPixels(35, activity);
            newText.setGravity(Gravity.TOP);
            newText.setBackgroundColor(ContextCompat.getColor(activity, R.color.new_strip_color));
            newText.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_new));
            newText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            // This CENTER gravity replaces the TOP gravity set just above.
            newText.setGravity(Gravity.CENTER);
            newText.setTextSize(8);
            FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(marginWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            newLayoutParams.setMarginEnd(1);
            newLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            frameLayout.addView(newText, newLayoutParams);
        }
        if (products.getOn_sale_products() != null && products.getOn_sale_products().equalsIgnoreCase("1")) {
            TextView newText = new TextView(activity);
            int marginHeight = CommonMethods.convertDpToPixels(15, activity);
            int marginWidth = CommonMethods.convertDpToPixels(35, activity);
            newText.setGravity(Gravity.TOP);
            newText.setBackgroundColor(ContextCompat.getColor(activity, R.color.sale_strip_color));
            newText.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_sale));
            newText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            newText.setGravity(Gravity.CENTER);
            newText.setTextSize(8);
            FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(marginWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            newLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            newLayoutParams.setMarginEnd(1);
            newText.setLayoutParams(newLayoutParams);
            frameLayout.addView(newText, newLayoutParams);
        }
    }
}
