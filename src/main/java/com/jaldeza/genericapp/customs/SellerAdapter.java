/*
 * Shows Seller entries as cards, each with a banner sized from the screen width, the seller name
 * and the rating. Tapping the card opens SellerDetailActivity, and tapping the rating area opens
 * SellerCommentsActivity, both receiving the seller's id under SELLER_ID_KEY. Screen metrics are
 * read once in the constructor and reused for every banner.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.SellerCommentsActivity;
import com.jaldeza.genericapp.SellerDetailActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.models.seller.Seller;

import java.util.ArrayList;

/**
 * Clase que sirve como adaptador de vendedores
 */

public class SellerAdapter extends RecyclerView.Adapter<SellerAdapter.SellerViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<Seller> sellers;
    /**
     * Filled once from the activity's default display, so every banner uses the width measured at
     * construction.
     */
    private final DisplayMetrics displayMetrics;

    public SellerAdapter(Context context, Activity activity, ArrayList<Seller> sellers){
        this.context = context;
        this.activity = activity;
        this.sellers = sellers;

        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public SellerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View current = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seller, parent, false);

        return new SellerViewHolder(current);
    }

    @Override
    public void onBindViewHolder(SellerViewHolder sellerViewHolder, int i) {
        // Each bind hands the seller to the holder, which resets size, image, texts and listeners.
        sellerViewHolder.bind(sellers.get(i));
    }

    @Override
    public int getItemCount() {
        return sellers.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the seller in it.
        return position;
    }

    public class SellerViewHolder extends RecyclerView.ViewHolder {

        private ImageView bannerImage;
        private TextView sellerName;
        private TextView sellerRating;
        private ViewGroup container;
        private ViewGroup ratingLayout;

        public SellerViewHolder(View itemView) {
            super(itemView);

            this.bannerImage = (ImageView) itemView.findViewById(R.id.banner_item_seller);
            this.sellerName = (TextView) itemView.findViewById(R.id.seller_name_item_seller);
            this.sellerRating = (TextView) itemView.findViewById(R.id.seller_rating_item_seller);
            this.container = (CardView) itemView.findViewById(R.id.container_item_seller);
            this.ratingLayout = (LinearLayout) itemView.findViewById(R.id.layout_seller_rating_item_seller);
        }

        public void bind(final Seller seller) {
            // The banner height is 27% of the screen width in pixels; a 1080-pixel-wide screen
            // gives (int) 291.6 = 291.
            int height = (int) (0.27 * displayMetrics.widthPixels);

            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height
            );

            // New params are set on every bind, with the width matching the parent.
            bannerImage.setLayoutParams(params);
            // Exceptions thrown while starting the load, such as an empty path, are logged. The
            // banner then shows the error image.
            try {
                Picasso.with(context)
                        .load(seller.getSrcBanner())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .into(bannerImage);
            } catch (Exception e) {
                // After the failure is logged, any pending request on the banner is cancelled,
                // then the error image is shown.
                Log.e("SellerAdapter", "Could not load seller banner", e);
                Picasso.with(context).cancelRequest(bannerImage);
                bannerImage.setImageResource(R.drawable.error);
            }

            this.sellerName.setText(seller.getSellerName());
            this.sellerRating.setText(seller.getRating());

            // Listeners are set anew on each bind and capture this seller, so a recycled holder
            // opens the seller it now shows.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the activity, so no new-task flag is needed to launch the
                    // screen.
                    Intent intent = new Intent(activity, SellerDetailActivity.class);
                    Bundle data = new Bundle();
                    data.putString(AppConstants.SELLER_ID_KEY, seller.getSellerId());
                    intent.putExtras(data);
                    activity.startActivity(intent);
                }
            });

            ratingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating area opens the comments screen with the same seller id key as the
                    // card.
                    Intent intent = new Intent(activity, SellerCommentsActivity.class);
                    Bundle data = new Bundle();
                    data.putString(AppConstants.SELLER_ID_KEY, seller.getSellerId());
                    intent.putExtras(data);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
