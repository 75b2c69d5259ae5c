/*
 * Shows TopCategory items in a RecyclerView as square images of a side length chosen by the
 * caller, following the same bind steps as SquareBannerAdapter but with a single click action.
 * onCreateViewHolder inflates the item layout and keeps its ImageView. onBindViewHolder loads the
 * image with Picasso, sizes and scales it, and sets a listener that opens CategoryProductsActivity
 * for that category's id.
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
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.models.home.TopCategory;

import java.util.ArrayList;

public class TopCategoryAdapter extends RecyclerView.Adapter<TopCategoryAdapter.TopCategoryViewHolder> {
    private Context context;
    private ArrayList<TopCategory> categories;
    /**
     * Pixel side length applied to both the width and the height of every image.
     */
    private int itemSize;
    public TopCategoryAdapter(Context context, ArrayList<TopCategory> categories, int itemSize) {
        this.context = context;
        this.categories = categories;
        this.itemSize = itemSize;
    }

    @Override
    public TopCategoryViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View mView = LayoutInflater.
                from(context).
                inflate(R.layout.top_category_single_item_layout, parent, false);
        return new TopCategoryViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(TopCategoryViewHolder holder, int position) {
        final TopCategory category = categories.get(position);
        final ImageView imageView = holder.imageView;
        Picasso.with(context)
                .load(category.getImageSrc())
                .error(R.drawable.error)
                .into(imageView);
        // Width and height get the same value, and then requestLayout makes the in-place change
        // take effect.
        imageView.getLayoutParams().width = itemSize;
        imageView.getLayoutParams().height = itemSize;
        imageView.requestLayout();
        // Values other than the two recognised modes use the scale type the row's layout was
        // inflated with.
        if (category.getImageContentMode().equalsIgnoreCase("scaleAspectFit")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (category.getImageContentMode().equalsIgnoreCase("scaleAspectFill")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(holder.defaultScaleType);
        }
        // Every tap opens the category listing and passes the category's own id under the category
        // id extra; the listener is set again on each bind, so it follows the current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, CategoryProductsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.EXTRA_CATEGORY_ID, category.getId());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class TopCategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView.ScaleType defaultScaleType;
        public TopCategoryViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView)itemView.findViewById(R.id.top_category_iv);
            this.defaultScaleType = this.imageView.getScaleType();
        }
    }

}
