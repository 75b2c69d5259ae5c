/*
 * Binds a list of SquareBanner items to a RecyclerView as square images, each sized to a fixed
 * side length passed in by the caller. onCreateViewHolder inflates one item layout and keeps its
 * ImageView in the holder. onBindViewHolder loads the banner image with Picasso, then applies the
 * size and scale mode. It also installs a click listener that opens either a category listing or a
 * product page for the banner's target id.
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
import com.jaldeza.genericapp.models.home.SquareBanner;

import java.util.ArrayList;

public class SquareBannerAdapter extends RecyclerView.Adapter<SquareBannerAdapter.SquareBannerViewHolder> {
    private Context context;
    private ArrayList<SquareBanner> banners;
    /**
     * Side length in pixels given to both the width and the height of every image, so each item is
     * square; for example 300 gives a 300 by 300 image.
     */
    private int itemSize;

    public SquareBannerAdapter(Context context, ArrayList<SquareBanner> banners, int itemSize) {
        this.context = context;
        this.banners = banners;
        this.itemSize = itemSize;
    }
    @Override
    public SquareBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.
                from(context).
                inflate(R.layout.square_banner_single_item_layout, parent, false);
        return new SquareBannerViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(SquareBannerViewHolder holder, int position) {
        final SquareBanner banner = banners.get(position);
        final ImageView imageView = holder.imageView;
        Picasso.with(context)
                .load(banner.getSrc())
                .error(R.drawable.error)
                .into(imageView);
        // Layout params are edited in place, which does not by itself trigger a new layout, so
        // requestLayout is called afterwards to apply the size.
        imageView.getLayoutParams().width = itemSize;
        imageView.getLayoutParams().height = itemSize;
        imageView.requestLayout();
        // Only the two content modes are mapped, and without regard to case; any other value
        // uses the scale type the row's layout was inflated with.
        if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFit")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (banner.getImageContentMode().equalsIgnoreCase("scaleAspectFill")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(holder.defaultScaleType);
        }
        // A new listener is set on every bind and replaces the one from the item this holder
        // showed before, so a click always uses the banner now bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target id goes into the extras under the category or product key; a click
                // target that is neither value does nothing.
                if (banner.getClickTarget().equalsIgnoreCase("category")) {
                    Intent intent = new Intent(context, CategoryProductsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.EXTRA_CATEGORY_ID, banner.getTargetId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (banner.getClickTarget().equalsIgnoreCase("product")) {
                    Intent intent = new Intent(context, ProductActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.EXTRA_PRODUCT_ID, banner.getTargetId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
    public class SquareBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView.ScaleType defaultScaleType;
        public SquareBannerViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView)itemView.findViewById(R.id.square_banner_iv);
            this.defaultScaleType = this.imageView.getScaleType();
        }
    }
}
