/*
 * Shows banners in a horizontally sliding RecyclerView as images three wide to two high. Each
 * image is loaded by Picasso, sized from the given item size, and scaled by the banner's content
 * mode. A tap opens a category's products or a single product, chosen by the banner's click
 * target. getItemCount reads the size of the list reference passed to the constructor.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.CategoryProductsActivity;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.models.home.HorizontalSlidingBanner;

import java.util.ArrayList;

public class HorizontalSlidingBannerAdapter extends RecyclerView.Adapter {
    private ArrayList<HorizontalSlidingBanner> banners;
    private Context context;
    /**
     * Width in pixels of each banner image; the height is derived from it.
     */
    private int itemSize;

    public class HorizontalSlidingBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView.ScaleType defaultScaleType;

        public HorizontalSlidingBannerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.horizontal_sliding_banner_iv);
            // Stored before any bind so that a recycled row can restore the layout's own scale
            // type.
            this.defaultScaleType = this.image.getScaleType();
        }
    }

    public HorizontalSlidingBannerAdapter(Context context, ArrayList<HorizontalSlidingBanner> banners, int itemSize) {
        this.context = context;
        this.banners = banners;
        this.itemSize = itemSize;
    }

    public HorizontalSlidingBannerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.horizontal_sliding_banner_single_item_layout, parent, false);
        return new HorizontalSlidingBannerViewHolder(view);
    }

    public void bindBanner(HorizontalSlidingBannerViewHolder holder, int position) {
        final HorizontalSlidingBanner banner = this.banners.get(position);
        // A failed load leaves the error drawable showing.
        Picasso.with(this.context).load(banner.getSrc()).error(R.drawable.error).into(holder.image);
        holder.image.getLayoutParams().width = this.itemSize;
        // Two thirds of the width with integer division; for example, an item size of 300 gives
        // 200, and 301 also gives 200 because 602 / 3 truncates.
        holder.image.getLayoutParams().height = (this.itemSize * 2) / 3;
        // The new width and height only apply after a layout request.
        holder.image.requestLayout();
        // Unmatched modes use the scale type the row's layout was inflated with.
        if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFit")) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFill")) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.image.setScaleType(holder.defaultScaleType);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click target besides category and product does nothing on tap.
                if (banner.getClickTarget().equalsIgnoreCase("category")) {
                    Intent intent = new Intent(HorizontalSlidingBannerAdapter.this.context, CategoryProductsActivity.class);
                    Bundle bundle = new Bundle();
                    // The banner's target id is sent under the category id extra key.
                    bundle.putString(AppConstants.EXTRA_CATEGORY_ID, banner.getTargetId());
                    intent.putExtras(bundle);
                    HorizontalSlidingBannerAdapter.this.context.startActivity(intent);
                } else if (banner.getClickTarget().equalsIgnoreCase("product")) {
                    Intent intent2 = new Intent(HorizontalSlidingBannerAdapter.this.context, ProductActivity.class);
                    Bundle bundle2 = new Bundle();
                    // Product targets send the same target id under the product id extra key.
                    bundle2.putString(AppConstants.EXTRA_PRODUCT_ID, banner.getTargetId());
                    intent2.putExtras(bundle2);
                    HorizontalSlidingBannerAdapter.this.context.startActivity(intent2);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.banners.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HorizontalSlidingBannerViewHolder holder = (HorizontalSlidingBannerViewHolder) viewHolder;
        bindBanner(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
