/*
 * Binds MenuItem2 product entries to grid tiles, filling each tile's image, name, price, discount
 * strip, new and sale labels and a wishlist heart from the item's getters. Each bind records the
 * item's getName value in productIds. Tapping the image opens the activity resolved from
 * getImageUrl, passing that id and the ids collected so far. Tapping the heart either opens
 * LoginSignupActivity or adds or removes the product through CommonMethods. The callbacks from
 * those calls stop the heart animation, flip the item's key between "true" and "false" and refresh
 * the cart badge. Tiles are reused through a GridItemHolder kept as each tile's tag, so every
 * conditional visual setting has a matching branch that undoes it.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.LoginSignupActivity;
import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.callbacks.RefreshListener;
import com.jaldeza.genericapp.callbacks.StateListener;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public final class ExpandableGridAdapter extends ArrayAdapter<MenuItem2>
{

    /**
     * Used for inflation, resources, Picasso loads, localized strings and for starting activities
     * from the click handlers.
     */
    private final Context context;
    /**
     * Application object cast to GlobalClass; its isLoggedIn decides whether a heart tap changes
     * the wishlist or opens the login screen.
     */
    GlobalClass app;
    /**
     * Passed on to the CommonMethods wishlist and cart-badge calls, which receive it alongside the
     * application context.
     */
    private final Activity activity;
    /**
     * Ids of the items bound so far, in first-bind order and without duplicates. It therefore
     * holds only ids of tiles already shown, not necessarily the whole data set, when it is put
     * into a product intent.
     */
    ArrayList<String> productIds = new ArrayList<String>();

    public ExpandableGridAdapter(Context c, Activity activity,
                                 int layoutResourceId, List<MenuItem2> data)
    {
        // ArrayAdapter keeps the data list and layout id, but getView below inflates its own
        // layout and does not use layoutResourceId.
        super(c, layoutResourceId, data);
        this.context = c;
        this.activity = activity;
        // The cast throws ClassCastException at construction if the application class is not
        // GlobalClass.
        app = (GlobalClass) getContext().getApplicationContext();
    }

    /**
     * Caches a tile's child views so a recycled tile can skip most findViewById lookups; one
     * instance is stored as the tag of each inflated tile.
     */
    private class GridItemHolder
    {
        ImageView menuIcon;
        GifImageView productImage;
        TextView productName;
        TextView addToCartText;
        TextView wishlistText;
        TextView productPrice;
        TextView discountPrice;
        TextView discountPercentage;
        LinearLayout gridLayout;
        LinearLayout addToCartLayout;
        LinearLayout wishlistLayout;
        LinearLayout discountLayout;
        ImageButton addToCartButton;
        ImageButton wishlistButton;
        RelativeLayout animationView;
        View centerLine;
        TextView newProductLabel;
        TextView onSaleLabel;
    }

    /**
     * Appends the id only when it is absent, so binding ids A, B, A leaves [A, B]. contains is a
     * linear equals scan, so each bind costs time proportional to the ids collected. A null id is
     * stored once like any other value.
     */
    private void addProductId(String productId)
    {
        if (productIds.contains(productId))
        {
            return;
        } else
        {
            this.productIds.add(productId);
        }
    }

    /**
     * Binds one grid item, reusing its holder (ViewHolder pattern) for
     * fluid scrolling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A non-null convertView is a tile this method returned earlier, so its tag already holds
        // a GridItemHolder.
        View gridItem = convertView;

        GridItemHolder gridItemHolder;
        // Looked up on both branches below because the anonymous touch listener can only read a
        // final local.
        final RelativeLayout finalLayout;
        // gridItem2 is read inside the anonymous listeners below, which Java allows because it is
        // never reassigned.
        MenuItem2 gridItem2 = getItem(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recorded on every bind, including the first bind of a fresh tile; rebinding an item
        // already listed leaves productIds unchanged.
        addProductId(gridItem2.getName());

        if (gridItem == null)
        {
            // With a null root, the layout_* attributes on the XML root element are not applied,
            // so the grid supplies the tile's layout params.
            gridItem = inflater.inflate(R.layout.expandable_grid_item, null);
            gridItemHolder = new GridItemHolder();

            gridItemHolder.menuIcon = (ImageView) gridItem
                    .findViewById(R.id.iconMenu);
            gridItemHolder.addToCartButton = (ImageButton) gridItem
                    .findViewById(R.id.btnAddToCart);
            gridItemHolder.wishlistButton = (ImageButton) gridItem
                    .findViewById(R.id.btnAddToWishlist);
            gridItemHolder.centerLine = gridItem
                    .findViewById(R.id.viewCenterHorizontalLine);
            gridItemHolder.gridLayout = (LinearLayout) gridItem
                    .findViewById(R.id.linearlayoutGridView);
            gridItemHolder.addToCartLayout = (LinearLayout) gridItem
                    .findViewById(R.id.linearLayoutAddtoCart);
            gridItemHolder.wishlistLayout = (LinearLayout) gridItem
                    .findViewById(R.id.linearLayoutWishlist);
            gridItemHolder.discountLayout = (LinearLayout) gridItem
                    .findViewById(R.id.linearLayoutDiscountApplied);
            gridItemHolder.animationView = (RelativeLayout) gridItem
                    .findViewById(R.id.AnimationView);
            finalLayout = (RelativeLayout) gridItem
                    .findViewById(R.id.AnimationView);
            gridItemHolder.productImage = (GifImageView) gridItem
                    .findViewById(R.id.imageViewProductImageExpandableGridItem);
            gridItemHolder.productName = (TextView) gridItem
                    .findViewById(R.id.textViewProductNameExpandableGridItem);
            gridItemHolder.productPrice = (TextView) gridItem
                    .findViewById(R.id.textViewProductPriceExpandableGridItem);
            gridItemHolder.addToCartText = (TextView) gridItem
                    .findViewById(R.id.textViewAddToCart);
            gridItemHolder.wishlistText = (TextView) gridItem
                    .findViewById(R.id.textViewAddToWishlist);
            gridItemHolder.discountPrice = (TextView) gridItem
                    .findViewById(R.id.textViewDiscountPrice);
            gridItemHolder.discountPercentage = (TextView) gridItem
                    .findViewById(R.id.textViewDiscountPercentage);
            gridItemHolder.newProductLabel = (TextView) gridItem
                    .findViewById(R.id.textViewNewProduct);
            gridItemHolder.onSaleLabel = (TextView) gridItem
                    .findViewById(R.id.textViewOnSaleProduct);
            // Storing the holder before binding lets later calls with this tile as convertView
            // fetch it back from the tag.
            gridItem.setTag(gridItemHolder);

            // These animations are started only when a tile is first inflated, not when a recycled
            // tile is rebound.
            CommonMethods.animateView(gridItemHolder.addToCartText);
            CommonMethods.animateView(gridItemHolder.wishlistText);
            CommonMethods.animateView(gridItemHolder.productImage);
        } else
        {
            gridItemHolder = (GridItemHolder) gridItem.getTag();
            finalLayout = (RelativeLayout) gridItem
                    .findViewById(R.id.AnimationView);
        }

        // Final copy for the wishlist callbacks, which change the heart icon through it after the
        // request finishes.
        final GridItemHolder finalHolder = gridItemHolder;

        // The GIF view seen as a plain ImageView, captured for sizing, scale type and the overlay
        // touch listener.
        final ImageView productImage = (ImageView) gridItemHolder.productImage;

        // An empty or null image URL skips the load and clears the tile's previous image.
        if (gridItem2.getTitle() != null && !gridItem2.getTitle().toString().isEmpty()) {
            // Picasso ties the request to the target view, so a later load into the same recycled
            // view supersedes this one. The context tag groups these requests for pausing or
            // cancelling by tag.
            Picasso.with(context)
                    .load(gridItem2.getTitle())
                    .tag(context)
                    .into(gridItemHolder.productImage);
        } else {
            Picasso.with(context).cancelRequest(gridItemHolder.productImage);
            gridItemHolder.productImage.setImageDrawable(null);
        }

        // getMode gives the square image size in pixels for both sides; a value of 300 makes a 300
        // x 300 image. requestLayout is needed for new params on an already laid-out, reused view.
        productImage.getLayoutParams().width = gridItem2.getMode();
        productImage.getLayoutParams().height = gridItem2.getMode();
        productImage.requestLayout();
        // CENTER_INSIDE is the default; the item's scale mode below may replace it.
        productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Compared without case: "ScaleAspectFill" selects CENTER_CROP, while "scaleAspectFit" and
        // any other value keep CENTER_INSIDE. getText must be non-null here.
        if (gridItem2.getText().equalsIgnoreCase("scaleAspectFit")) {
            productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (gridItem2.getText().equalsIgnoreCase("scaleAspectFill")) {
            productImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // The displayed name comes from getUrl and the price text from getDescription.
        gridItemHolder.productName.setText(gridItem2.getUrl());
        gridItemHolder.productPrice.setText(gridItem2.getDescription());
        gridItemHolder.productName.setEllipsize(TextUtils.TruncateAt.END);

        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        gridItemHolder.productName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
        gridItemHolder.productPrice.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._11sdp));

        // Styles are reapplied on every bind, so a recycled tile ends with the same styling
        // whatever its previous item was.
        CommonMethods.resetTextViewStyle(context, gridItemHolder.productName);
        CommonMethods.applyTextViewStyle(context, gridItemHolder.productPrice);
        CommonMethods.resetTextViewStyle(context, gridItemHolder.addToCartText);
        CommonMethods.resetTextViewStyle(context, gridItemHolder.wishlistText);

        gridItemHolder.addToCartText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_add_to_cart));
        gridItemHolder.wishlistText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_add_to_wishlist));

        // Strip colors and localized texts are set on each bind rather than only at inflation,
        // covering recycled tiles as well.
        gridItemHolder.newProductLabel.setBackgroundColor(ContextCompat.getColor(context, R.color.new_strip_color));
        gridItemHolder.onSaleLabel.setBackgroundColor(ContextCompat.getColor(context, R.color.sale_strip_color));

        gridItemHolder.newProductLabel.setText(CommonMethods.getLocalizedString(context, R.string.app_text_new));
        gridItemHolder.onSaleLabel.setText(CommonMethods.getLocalizedString(context, R.string.app_text_sale));

        gridItemHolder.discountPrice.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._11sdp));
        gridItemHolder.discountPercentage.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));

        // The discount strip shows only when getCategory and getType are both non-null and
        // isFlagEnabled accepts their trimmed values. For category " 80 " and type "20", the
        // discount price reads "80" and the percentage reads "20" followed by the localized
        // percent-off text.
        if (gridItem2.getCategory() != null && gridItem2.getType() != null && CommonMethods.isFlagEnabled(gridItem2.getCategory().trim(), gridItem2.getType().trim())) {
            gridItemHolder.discountPrice.setText(gridItem2.getCategory().trim());
            String type = gridItem2.getType().trim();
            type += CommonMethods.getLocalizedString(context, R.string.app_text_percent_off);
            gridItemHolder.discountPercentage.setText(type);

            CommonMethods.applyTextViewStyle(context, gridItemHolder.discountPrice);
            // The original price shrinks to the smaller size and turns gray. The else branch
            // restores the color, and the size was already reset earlier in this bind.
            gridItemHolder.productPrice.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
            gridItemHolder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.dark_gary));
            // OR keeps any paint flags already on the view. The else path clears the
            // strike-through again.
            gridItemHolder.productPrice.setPaintFlags(gridItemHolder.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            gridItemHolder.centerLine.setVisibility(View.VISIBLE);
        } else {
            gridItemHolder.discountPrice.setText("");
            gridItemHolder.discountPercentage.setText("");
            gridItemHolder.productPrice.setPaintFlags(gridItemHolder.productPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            gridItemHolder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.dark_black));
            // The else path hides the center line; the discount path shows it.
            gridItemHolder.centerLine.setVisibility(View.GONE);
        }

        // getExtraInfo equal to "1" in any case shows the New strip; null or any other value hides
        // it.
        if (gridItem2.getExtraInfo() != null && gridItem2.getExtraInfo().equalsIgnoreCase("1")) {
            gridItemHolder.newProductLabel.setVisibility(View.VISIBLE);
        } else {
            gridItemHolder.newProductLabel.setVisibility(View.GONE);
        }

        // getFooter follows the same "1" rule for the Sale strip.
        if (gridItem2.getFooter() != null && gridItem2.getFooter().equalsIgnoreCase("1")) {
            gridItemHolder.onSaleLabel.setVisibility(View.VISIBLE);
        } else {
            gridItemHolder.onSaleLabel.setVisibility(View.GONE);
        }

        // A key of "true" in any case shows the filled heart; "false", any other value or null
        // shows the outline.
        if (gridItem2.getKey() != null) {
            if (gridItem2.getKey().equalsIgnoreCase("true")) {
                gridItemHolder.menuIcon.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
            } else {
                gridItemHolder.menuIcon.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
            }
        } else {
            gridItemHolder.menuIcon.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
        }

        // The heart is shown only while the stored wishlist status is "1", compared without case.
        if (AppPreferences.getWishlistActiveStatus(context).equalsIgnoreCase("1")) {
            gridItemHolder.menuIcon.setVisibility(View.VISIBLE);
        } else {
            gridItemHolder.menuIcon.setVisibility(View.GONE);
        }

        // Price, line and discount are hidden only when both getValue and getExtra are "0".
        // Other items show price and discount again.
        if (gridItem2.getValue() != null && gridItem2.getValue().trim().equalsIgnoreCase("0") && gridItem2.getExtra() != null && gridItem2.getExtra().trim().equalsIgnoreCase("0")) {
            // INVISIBLE keeps these views' space in the layout, so the rest of the tile does not
            // shift.
            gridItemHolder.productPrice.setVisibility(View.INVISIBLE);
            gridItemHolder.centerLine.setVisibility(View.INVISIBLE);
            gridItemHolder.discountLayout.setVisibility(View.INVISIBLE);
        } else {
            // centerLine is left as the discount block set it.
            gridItemHolder.productPrice.setVisibility(View.VISIBLE);
            gridItemHolder.discountLayout.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, replacing the one from the tile's previous item so
        // the tap opens the item now shown.
        gridItemHolder.productImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                Intent intent;
                Class<?> classToCall;

                // getImageUrl holds a class name; when getClassForName returns null, the tap does
                // nothing.
                classToCall = CommonMethods.getClassForName(gridItem2.getImageUrl());
                if (classToCall == null) {
                    return;
                }
                intent = new Intent(context, classToCall);

                Bundle bundle = new Bundle();
                // The opened screen gets this item's getName value as the product id and the list
                // of ids bound so far.
                bundle.putString(AppConstants.EXTRA_PRODUCT_ID, gridItem2.getName());
                bundle.putStringArrayList("productIdsList", productIds);

                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });

        gridItemHolder.menuIcon.setOnClickListener(new View.OnClickListener()
        {
                                                       @Override
                                                       public void onClick(View view)
                                                       {
                                                           // Logged-out users go to login, carrying the
                                                           // wishlist activity name as the screen to open after
                                                           // login plus this product id.
                                                           if (app.isLoggedIn())
                                                           {
                                                               // The scale animation runs while the wishlist
                                                               // request is pending; each callback cancels, resets
                                                               // and clears it.
                                                               final Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_up_down);
                                                               finalHolder.menuIcon.startAnimation(animation);
                                                               if (gridItem2.getKey() != null)
                                                               {
                                                                   // Only "false" in any case adds the product; any
                                                                   // other non-null key removes it.
                                                                   if (gridItem2.getKey().equalsIgnoreCase("false"))
                                                                   {
                                                                       // onShow is the success path and onHide only stops
                                                                       // the animation.
                                                                       CommonMethods.addProductToWishlist(getContext().getApplicationContext(), activity, gridItem2.getName(), new StateListener()
                                                                       {
                                                                           @Override
                                                                           public void onShow()
                                                                           {
                                                                               animation.cancel();
                                                                               animation.reset();
                                                                               finalHolder.menuIcon.clearAnimation();
                                                                               Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                                                                               finalHolder.menuIcon.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                                                                               // Updating the model, not just the view, keeps the
                                                                               // heart correct when this tile is rebound and makes
                                                                               // the next tap remove the product.
                                                                               gridItem2.setKey("true");
                                                                               CommonMethods.updateCartMenuBadge(getContext().getApplicationContext(), MainActivity.optionsMenu, activity);
                                                                           }

                                                                           @Override
                                                                           public void onHide()
                                                                           {
                                                                               animation.cancel();
                                                                               animation.reset();
                                                                               finalHolder.menuIcon.clearAnimation();
                                                                           }
                                                                       });
                                                                   } else
                                                                   {
                                                                       // onOpen is the success path: key "false", outline
                                                                       // heart and badge refresh, so the next tap adds
                                                                       // again. onClose only stops the animation.
                                                                       CommonMethods.removeProductFromWishlist(getContext().getApplicationContext(), activity, gridItem2.getName(), "", "", new RefreshListener()
                                                                       {
                                                                           @Override
                                                                           public void onOpen()
                                                                           {
                                                                               animation.cancel();
                                                                               animation.reset();
                                                                               finalHolder.menuIcon.clearAnimation();
                                                                               gridItem2.setKey("false");
                                                                               Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_wishlist_item_removed), Toast.LENGTH_SHORT).show();
                                                                               finalHolder.menuIcon.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                                                                               CommonMethods.updateCartMenuBadge(getContext().getApplicationContext(), MainActivity.optionsMenu, activity);
                                                                           }

                                                                           @Override
                                                                           public void onClose()
                                                                           {
                                                                               animation.cancel();
                                                                               animation.reset();
                                                                               finalHolder.menuIcon.clearAnimation();
                                                                           }
                                                                       });
                                                                   }
                                                               }
                                                           } else
                                                           {
                                                               Intent intent = new Intent(context, LoginSignupActivity.class);
                                                               Bundle bundle = new Bundle();
                                                               // The screen to open after login is named by a
                                                               // class-name string built from APP_PACKAGE_NAME.
                                                               bundle.putString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY, AppConstants.APP_PACKAGE_NAME + "." + "WishlistActivity");
                                                               bundle.putString(AppConstants.EXTRA_PRODUCT_ID, gridItem2.getName());
                                                               intent.putExtras(bundle);
                                                               context.startActivity(intent);
                                                           }
                                                       }
                                                   }

        );

        // Touching the overlay hides it again and re-enables the product image.
        gridItemHolder.animationView.setOnTouchListener(new View.OnTouchListener()
        {
            Animation animation;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true consumes the gesture, so down, move and up events each rerun this
                // body and load a fresh animation.
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_down);
                finalLayout.setVisibility(View.GONE);
                productImage.setEnabled(true);
                finalLayout.startAnimation(animation);
                animation.setDuration(AppConstants.ANIMATION_DURATION);
                return true;
            }
        });

        return gridItem;
    }
}
