/*
 * Drives a RecyclerView grid of MenuItem2 products, binding each one into an expandable_grid_item
 * row. A row holds an image, name and price text, discount text, badges, a wishlist heart and, for
 * products whose isEnabled() is false, a plus/minus quantity counter. bindHolder reads the row's
 * content from the model getters and sets views in both branches of each check, so recycled rows
 * drop earlier state. Its click handlers open ProductActivity, send logged-out users to
 * LoginSignupActivity, call the CommonMethods wishlist helpers, or report quantity changes to the
 * host through cartListener. The wishlist flag (getKey()) and quantity (getSortOrder()) are
 * written back into the model objects, so the product list itself carries that state between
 * binds.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.CategoryProductsActivity;
import com.jaldeza.genericapp.LoginSignupActivity;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.MenuItem2;
import com.jaldeza.genericapp.callbacks.RefreshListener;
import com.jaldeza.genericapp.callbacks.ResultCallback;
import com.jaldeza.genericapp.callbacks.StateListener;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public final class ProductGridAdapter extends RecyclerView.Adapter {

    /**
     * Read only by the holder's onClick, which does nothing while this is null.
     */
    ProductClickListener listener;
    private final Context context;
    private final Activity activity;
    List<MenuItem2> products;
    GlobalClass globalClass;
    /**
     * Collects each bound product's getName() value once, in the order the rows were first bound.
     * It therefore covers only products whose rows have been shown so far.
     */
    ArrayList<String> productIds = new ArrayList<>();
    ResultCallback cartListener;

    /**
     * context drives resources, Picasso and toasts; activity is used for starting screens and for
     * the wishlist helpers.
     */
    public ProductGridAdapter(Context context, Activity activity, List<MenuItem2> products) {
        this.context = context;
        this.activity = activity;
        this.products = products;
        // The constructor requires an application-level GlobalClass as context. The quantity
        // counter (shown for products that are not enabled) reports to a ResultCallback host; the
        // seller page's products are all enabled, and it is no ResultCallback.
        this.globalClass = (GlobalClass) context;
        this.cartListener = activity instanceof ResultCallback ? (ResultCallback) activity : null;
    }

    /**
     * The contains check keeps ids unique but scans the whole list, so each bind costs time
     * proportional to the number of ids collected.
     */
    private void addProductId(String id) {
        if (!productIds.contains(id)) productIds.add(id);
    }

    /**
     * Called for every bind, including rebinds of recycled holders. Each listener it installs
     * captures this call's product and holder, replacing the listeners left from the row's
     * previous product.
     */
    public void bindHolder(final ProductViewHolder holder, int position) {
        final MenuItem2 product = products.get(position);
        // Rebinding the same product while scrolling back adds nothing, because addProductId skips
        // ids already present.
        addProductId(product.getName());

        // An empty image URL skips Picasso, so the row's previous image is cleared instead.
        if (!product.getTitle().isEmpty()) {
            // getTitle() is loaded as the image source. tag(context) groups these requests under
            // the context, and fit() waits until the view has a size before loading.
            Picasso.with(context).load(product.getTitle()).centerCrop().fit()
                    .tag(context).into(holder.productImage);
        } else {
            Picasso.with(context).cancelRequest(holder.productImage);
            holder.productImage.setImageDrawable(null);
        }

        holder.productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The getUrl() value is shown as the name and the getDescription() value as the price.
        holder.nameText.setText(product.getUrl());
        holder.priceText.setText(product.getDescription());
        holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
        // Sizes are read as pixels from dimension resources and reapplied on each bind. The
        // discount branch below then lowers the price size to _10sdp.
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
        holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._11sdp));
        holder.discountPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._11sdp));
        holder.discountPercentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
        //Discount
        if (product.getCategory() != null && product.getType() != null && CommonMethods.isFlagEnabled(product.getCategory().trim(), product.getType().trim())) {
            holder.discountPriceText.setText(product.getCategory().trim());
            String str = product.getType().trim() + CommonMethods.getLocalizedString(context, R.string.app_text_percent_off);
            holder.discountPercentText.setText(str);
            CommonMethods.applyTextViewStyle(context, holder.discountPriceText);
            holder.priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._10sdp));
            //To set actual price in gray color with strike-through over it
            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.dark_gary));
            // OR adds the strike-through bit while keeping the other paint flags already set.
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.centerLine.setVisibility(View.VISIBLE);
        } else {
            holder.discountPriceText.setText("");
            holder.discountPercentText.setText("");
            // The else branch resets the strike-through and the grey colour set above; the size is
            // reset at the top of this method.
            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.dark_black));
            holder.centerLine.setVisibility(View.GONE);
            // AND with the inverted bit clears only strike-through and leaves the other paint
            // flags as they are.
            holder.priceText.setPaintFlags(holder.priceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        //New
        if (product.getExtraInfo() != null && product.getExtraInfo().equalsIgnoreCase("1")) {
            holder.newBadge.setText(CommonMethods.getLocalizedString(context, R.string.app_text_new));
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        //Sale
        if (product.getFooter() != null && product.getFooter().equalsIgnoreCase("1")) {
            holder.saleBadge.setText(CommonMethods.getLocalizedString(context, R.string.app_text_sale));
            holder.saleBadge.setVisibility(View.VISIBLE);
        } else {
            holder.saleBadge.setVisibility(View.GONE);
        }

        // The wishlist controls depend on the stored preference string being "1". It is read on
        // each bind, so a changed setting applies to rows as they are rebound.
        if (AppPreferences.getWishlistActiveStatus(context).equalsIgnoreCase("1")) {
            holder.wishlistLayout.setVisibility(View.VISIBLE);
        } else {
            holder.wishlistLayout.setVisibility(View.GONE);
        }
        //Price Visibility
        if (product.getValue() != null && product.getValue().trim().equalsIgnoreCase("0") && product.getExtra() != null && product.getExtra().trim().equalsIgnoreCase("0")) {
            holder.priceText.setVisibility(View.INVISIBLE);
        } else {
            holder.priceText.setVisibility(View.VISIBLE);
        }
        // Only this path adds productIdsList to the intent. The add-to-cart controls below send
        // the product id alone.
        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent productIntent = new Intent(activity, ProductActivity.class);
                Bundle extras = new Bundle();
                extras.putString(AppConstants.EXTRA_PRODUCT_ID, product.getName());
                extras.putStringArrayList("productIdsList", productIds);
                productIntent.putExtras(extras);
                activity.startActivity(productIntent);
            }
        });
        // Wishlist
        if (product.getKey() != null) {
            if (product.getKey().equalsIgnoreCase("true")) {
                holder.iconView.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
            } else {
                holder.iconView.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
            }
        } else {
            holder.iconView.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
        }
        // The heart is shown or hidden by the same preference as wishlistLayout above.
        if (AppPreferences.getWishlistActiveStatus(context).equalsIgnoreCase("1")) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users toggle the wishlist. Others go to the login screen with the
                // product id and the WishlistActivity class name attached as extras.
                if (globalClass.isLoggedIn()) {
                    // The scale animation plays while the wishlist request runs, and both
                    // callbacks of each helper stop it.
                    final Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_up_down);
                    holder.iconView.startAnimation(animation);
                    if (product.getKey() != null) {
                        if (product.getKey().equalsIgnoreCase("false")) {
                            // On onShow the model key becomes "true", so later binds and taps take
                            // the remove path. The cart menu badge is refreshed only when the host
                            // is CategoryProductsActivity, through its static options_menu.
                            CommonMethods.addProductToWishlist(context, activity, product.getName(), new StateListener() {
                                @Override
                                public void onShow() {
                                    animation.cancel();
                                    animation.reset();
                                    holder.iconView.clearAnimation();
                                    product.setKey("true");
                                    Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                                    holder.iconView.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                                    if (activity instanceof CategoryProductsActivity)
                                        CommonMethods.updateCartMenuBadge(context, CategoryProductsActivity.options_menu, activity);
                                }

                                // onHide only stops the animation and leaves the key and the heart
                                // unchanged.
                                @Override
                                public void onHide() {
                                    animation.cancel();
                                    animation.reset();
                                    holder.iconView.clearAnimation();
                                }
                            });
                        } else {
                            // Any non-null key other than "false" (ignoring case) takes the remove
                            // path, for example "true". The two empty strings are passed as they
                            // stand.
                            CommonMethods.removeProductFromWishlist(context, activity,
                                    product.getName(), "", "", new RefreshListener() {

                                        @Override
                                        public void onOpen() {
                                            animation.cancel();
                                            animation.reset();
                                            holder.iconView.clearAnimation();
                                            // Resetting the key to "false" lets the next tap add
                                            // the product again.
                                            product.setKey("false");
                                            Toast.makeText(context, CommonMethods.getLocalizedString(context, R.string.app_text_wishlist_item_removed),
                                                    Toast.LENGTH_SHORT).show();
                                            holder.iconView.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                                            if (activity instanceof CategoryProductsActivity) {
                                                CommonMethods.updateCartMenuBadge(context, CategoryProductsActivity.options_menu, activity);
                                            }
                                        }

                                        @Override
                                        public void onClose() {
                                            animation.cancel();
                                            animation.reset();
                                            holder.iconView.clearAnimation();
                                        }
                                    });
                        }
                    }
                } else {
                    Intent intentWishlist = new Intent(activity, LoginSignupActivity.class);
                    Bundle extras = new Bundle();
                    // The class name is composed as APP_PACKAGE_NAME followed by
                    // ".WishlistActivity".
                    extras.putString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY, AppConstants.APP_PACKAGE_NAME
                            + ".WishlistActivity");
                    extras.putString(AppConstants.EXTRA_PRODUCT_ID, product.getName());
                    intentWishlist.putExtras(extras);
                    activity.startActivity(intentWishlist);
                }
            }
        });

        // Every touch event on the overlay, including each move, hides it, re-enables the image
        // and starts the slide-down animation. Returning true consumes the event so it does not
        // reach views underneath.
        holder.animationView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Animation goDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
                holder.animationView.setVisibility(View.GONE);
                holder.productImage.setEnabled(true);
                holder.animationView.startAnimation(goDown);
                goDown.setDuration(AppConstants.ANIMATION_DURATION);
                return true;
            }
        });
        // Both add-to-cart controls open the product page with only the product id; nothing is
        // added to a cart from this adapter.
        holder.addToCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent productIntent = new Intent(activity, ProductActivity.class);
                Bundle extras = new Bundle();
                extras.putString(AppConstants.EXTRA_PRODUCT_ID, product.getName());
                productIntent.putExtras(extras);
                activity.startActivity(productIntent);
            }
        });
        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent productIntent = new Intent(activity, ProductActivity.class);
                Bundle extras = new Bundle();
                extras.putString(AppConstants.EXTRA_PRODUCT_ID, product.getName());
                productIntent.putExtras(extras);
                activity.startActivity(productIntent);
            }
        });

        // Unlike the heart icon, this button and the text below only add, with empty callbacks.
        // They never read or change getKey(), so the heart does not update after they are used.
        holder.addToWishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalClass.isLoggedIn()) {
                    CommonMethods.addProductToWishlist(context, activity, product.getName(), new StateListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHide() {

                        }
                    });
                } else {
                    Intent intentWishlist = new Intent(activity, LoginSignupActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY, AppConstants.APP_PACKAGE_NAME
                            + ".WishlistActivity");
                    extras.putString(AppConstants.EXTRA_PRODUCT_ID, product.getName());
                    intentWishlist.putExtras(extras);
                    activity.startActivity(intentWishlist);
                }
            }
        });

        holder.addToWishlistText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalClass.isLoggedIn()) {
                    CommonMethods.addProductToWishlist(context, activity, product.getName(), new StateListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onHide() {

                        }
                    });
                } else {
                    Intent intentWishlist = new Intent(activity, LoginSignupActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString(AppConstants.EXTRA_LOGIN_SUCCESS_ACTIVITY, AppConstants.APP_PACKAGE_NAME
                            + ".WishlistActivity");
                    extras.putString(AppConstants.EXTRA_PRODUCT_ID, product.getName());
                    intentWishlist.putExtras(extras);
                    activity.startActivity(intentWishlist);
                }
            }
        });

        // The counter appears only for products whose isEnabled() is false, and getSortOrder()
        // serves as the quantity. A quantity of 0 hides the mask and minus button; any other value
        // shows both and writes the number to itemCountText.
        if (!product.isEnabled()) {
            holder.addButton.setVisibility(View.VISIBLE);
            if (product.getSortOrder() == 0) {
                holder.maskLayout.setVisibility(View.GONE);
                holder.minusButton.setVisibility(View.GONE);
            } else {
                holder.itemCountText.setText(String.valueOf(product.getSortOrder()));
                holder.maskLayout.setVisibility(View.VISIBLE);
                holder.minusButton.setVisibility(View.VISIBLE);
            }
            // Example: at quantity 2, a tap on plus stores 3 in the product, sends the product id
            // to onText and shows "3". cartListener must be non-null here, which means the host
            // activity must be a ResultCallback.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = product.getSortOrder();
                    quantity++;
                    product.setSortOrder(quantity);
                    cartListener.onText(product.getName());
                    holder.itemCountText.setText(String.valueOf(quantity));
                    holder.maskLayout.setVisibility(View.VISIBLE);
                    holder.minusButton.setVisibility(View.VISIBLE);
                }
            });
            // Minus reports the product id and new quantity through onTextPair. At 0 the minus
            // button is hidden, so it cannot be tapped again to go below 0.
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = product.getSortOrder();
                    quantity--;
                    product.setSortOrder(quantity);
                    cartListener.onTextPair(product.getName(), String.valueOf(quantity));
                    holder.itemCountText.setText(String.valueOf(quantity));
                    if (quantity == 0) {
                        holder.maskLayout.setVisibility(View.GONE);
                        holder.minusButton.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Enabled products hide all three counter views, which clears any counter left visible
            // by this holder's previous product.
            holder.addButton.setVisibility(View.GONE);
            holder.maskLayout.setVisibility(View.GONE);
            holder.minusButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expandable_grid_item, parent, false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever produces ProductViewHolder instances.
        bindHolder((ProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface ProductClickListener {
        void onItemClick(View view, int position);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        ImageButton addToCartButton, addToWishlistButton;
        LinearLayout wishlistLayout, addToCartLayout, discountLayout;
        RelativeLayout animationView;
        View centerLine, gridLayout;
        GifImageView productImage;
        TextView nameText, priceText, addToCartText, addToWishlistText,
                discountPriceText, discountPercentText, newBadge, saleBadge, itemCountText;
        FrameLayout maskLayout;
        ImageButton minusButton, addButton;

        /**
         * View lookups, animations and fixed styling run once per holder here; all per-product
         * state is set in bindHolder.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iconMenu);
            addToCartButton = (ImageButton) itemView.findViewById(R.id.btnAddToCart);
            addToWishlistButton = (ImageButton) itemView.findViewById(R.id.btnAddToWishlist);
            centerLine = itemView.findViewById(R.id.viewCenterHorizontalLine);
            gridLayout = (LinearLayout) itemView.findViewById(R.id.linearlayoutGridView);
            wishlistLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutWishlist);
            addToCartLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutAddtoCart);
            discountLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutDiscountApplied);
            animationView = (RelativeLayout) itemView.findViewById(R.id.AnimationView);
            productImage = (GifImageView) itemView.findViewById(R.id.imageViewProductImageExpandableGridItem);
            nameText = (TextView) itemView.findViewById(R.id.textViewProductNameExpandableGridItem);
            priceText = (TextView) itemView.findViewById(R.id.textViewProductPriceExpandableGridItem);
            addToCartText = (TextView) itemView.findViewById(R.id.textViewAddToCart);
            addToWishlistText = (TextView) itemView.findViewById(R.id.textViewAddToWishlist);
            discountPriceText = (TextView) itemView.findViewById(R.id.textViewDiscountPrice);
            discountPercentText = (TextView) itemView.findViewById(R.id.textViewDiscountPercentage);
            newBadge = (TextView) itemView.findViewById(R.id.textViewNewProduct);
            saleBadge = (TextView) itemView.findViewById(R.id.textViewOnSaleProduct);
            maskLayout = (FrameLayout) itemView.findViewById(R.id.frameLayoutMaskEffect);
            itemCountText = (TextView) itemView.findViewById(R.id.textViewItemCount);
            minusButton = (ImageButton) itemView.findViewById(R.id.imageButtonMinusProduct);
            addButton = (ImageButton) itemView.findViewById(R.id.imageButtonAddProduct);
            // These animateView calls are made once, when the holder is created, and not again on
            // rebind.
            CommonMethods.animateView(productImage);
            CommonMethods.animateView(addToWishlistText);
            CommonMethods.animateView(addToCartText);
            CommonMethods.resetTextViewStyle(context, nameText);
            CommonMethods.applyTextViewStyle(context, priceText);
            CommonMethods.resetTextViewStyle(context, addToCartText);
            CommonMethods.resetTextViewStyle(context, addToWishlistText);
            // The two caption texts are localized once because they do not vary with the product.
            addToCartText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_add_to_cart));
            addToWishlistText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_add_to_wishlist));
        }

        @Override
        public void onClick(View v) {
            // Reports the whole row view together with this holder's bound position.
            if (listener != null)
                listener.onItemClick(itemView, getPosition());
        }
    }
}
