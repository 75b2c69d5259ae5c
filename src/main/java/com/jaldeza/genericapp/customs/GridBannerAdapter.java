/*
 * Shows grid banners as square images in a RecyclerView. Each image is loaded by Picasso, sized to
 * the given item size, and scaled by the banner's content mode. A tap opens either a category's
 * product list or a single product, chosen by the banner's click target. The adapter keeps the
 * list reference it is given, and getItemCount reads that list's size directly.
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
import com.jaldeza.genericapp.models.home.GridBanner;

import java.util.ArrayList;

public class GridBannerAdapter extends RecyclerView.Adapter {
    private ArrayList<GridBanner> banners;
    private Context context;
    /**
     * Width and height in pixels of each banner image; both sides get this value, so images are
     * square.
     */
    private int itemSize;

    public class GridBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView.ScaleType defaultScaleType;

        public GridBannerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.grid_banner_iv);
            // Captured before any bind so a row reused for a banner with an unmatched content mode
            // can return to the layout's own scale type.
            this.defaultScaleType = this.image.getScaleType();
        }
    }

    public GridBannerAdapter(Context context, ArrayList<GridBanner> banners, int itemSize) {
        this.context = context;
        this.banners = banners;
        this.itemSize = itemSize;
    }

    public GridBannerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.grid_banner_single_item_layout, parent, false);
        return new GridBannerViewHolder(view);
    }

    public void bindBanner(GridBannerViewHolder holder, int position) {
        final GridBanner banner = this.banners.get(position);
        // A failed load shows the error drawable in place of the banner.
        Picasso.with(this.context).load(banner.getSrc()).error(R.drawable.error).into(holder.image);
        holder.image.getLayoutParams().width = this.itemSize;
        holder.image.getLayoutParams().height = this.itemSize;
        // Changing the layout params alone does not re-measure the view; requestLayout makes the
        // new size take effect.
        holder.image.requestLayout();
        // Any other content mode uses the scale type the row's layout was inflated with.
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
                // Click targets other than category and product leave the tap with no effect.
                if (banner.getClickTarget().equalsIgnoreCase("category")) {
                    Intent intent = new Intent(GridBannerAdapter.this.context, CategoryProductsActivity.class);
                    Bundle bundle = new Bundle();
                    // The banner's target id is passed under the category id extra key.
                    bundle.putString(AppConstants.EXTRA_CATEGORY_ID, banner.getTargetId());
                    intent.putExtras(bundle);
                    GridBannerAdapter.this.context.startActivity(intent);
                } else if (banner.getClickTarget().equalsIgnoreCase("product")) {
                    Intent intent2 = new Intent(GridBannerAdapter.this.context, ProductActivity.class);
                    Bundle bundle2 = new Bundle();
                    // For product targets the same target id goes under the product id extra key
                    // instead.
                    bundle2.putString(AppConstants.EXTRA_PRODUCT_ID, banner.getTargetId());
                    intent2.putExtras(bundle2);
                    GridBannerAdapter.this.context.startActivity(intent2);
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
        GridBannerViewHolder holder = (GridBannerViewHolder) viewHolder;
        bindBanner(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
