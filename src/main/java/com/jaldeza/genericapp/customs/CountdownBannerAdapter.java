/*
 * Shows a row of image banners that each count down to an expiry, then fade out and remove
 * themselves, and reports to the hosting context through Handler2. The constructor keeps only
 * banners with a positive remaining time and records when each one ends on the elapsed-realtime
 * clock. Binding starts a per-row CountDownTimer from that end time. Each banner that expires, or
 * has no time left at bind, lowers remainingCount. When that count reaches zero the host is asked
 * to hide the section; if no banner qualified at construction, the host's no-argument handle is
 * called instead.
 */
package com.jaldeza.genericapp.customs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.CategoryProductsActivity;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.Handler2;
import com.jaldeza.genericapp.models.home.CountdownBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CountdownBannerAdapter extends RecyclerView.Adapter {
    /**
     * Only the banners still counting down; expired ones are removed so that list positions stay
     * in step with the RecyclerView.
     */
    private ArrayList<CountdownBanner> banners;
    /**
     * The context cast to Handler2, so constructing with a context that does not implement it
     * throws ClassCastException.
     */
    private Handler2 callback;
    private Context context;
    /**
     * Width in pixels of each banner image; the height is three quarters of it.
     */
    private int itemWidth;
    /**
     * Number of banners not yet expired; getItemCount returns it, and reaching zero triggers the
     * hide request.
     */
    private int remainingCount;
    /**
     * Sent back with the hide request so the host knows which section to hide.
     */
    private int sectionIndex;
    /**
     * Timers are kept here so that cancelTimers can stop them when the section's view goes.
     */
    private List<CountDownTimer> timers;
    /**
     * When each banner's time runs out, on the elapsed-time clock, so a rebound row counts down
     * the time that is left.
     */
    private Map<CountdownBanner, Long> endTimes = new HashMap<>();

    public class CountdownBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView.ScaleType defaultScaleType;
        TextView timerText;
        /**
         * The countdown running for this row, kept so onViewRecycled can cancel it.
         */
        CountDownTimer timer;

        public CountdownBannerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.countdown_banner_iv);
            // Captured before any bind so a reused row can return to the layout's own scale type
            // for unmatched content modes.
            this.defaultScaleType = this.image.getScaleType();
            this.timerText = (TextView) itemView.findViewById(R.id.countdown_banner_timer_tv);
        }
    }

    public CountdownBannerAdapter(int sectionIndex, Context context, ArrayList<CountdownBanner> banners, int itemWidth) {
        this.sectionIndex = sectionIndex;
        this.context = context;
        this.banners = new ArrayList<>();
        this.itemWidth = itemWidth;
        this.callback = (Handler2) context;
        this.timers = new ArrayList();
        for (int i = 0; i < banners.size(); i++) {
            CountdownBanner countdownBanner = banners.get(i);
            // The upto time is parsed as whole seconds; zero or negative banners are dropped, and
            // a non-numeric value throws NumberFormatException out of the constructor.
            if (Long.valueOf(Long.parseLong(countdownBanner.getUptoTime())).longValue() > 0) {
                this.banners.add(countdownBanner);
                // For example, an upto time of 90 read at elapsedRealtime 5,000 ms gives an end
                // time of 95,000 ms.
                this.endTimes.put(countdownBanner, SystemClock.elapsedRealtime() + Long.parseLong(countdownBanner.getUptoTime()) * 1000);
            }
        }
        this.remainingCount = this.banners.size();
        if (this.remainingCount == 0) {
            // With nothing to show, the host is told at once through the no-argument handle rather
            // than the hide request.
            this.callback.handle();
        }
    }

    public CountdownBannerViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.countdown_banner_single_item_layout, parent, false);
        return new CountdownBannerViewHolder(view);
    }

    public void decrementRemaining() {
        // A count driven down here past zero never equals zero again, so the hide request is sent
        // at most once per reaching zero.
        this.remainingCount--;
        if (this.remainingCount == 0) {
            this.callback.handle("hide", this.sectionIndex);
        }
    }

    public void bindBanner(final CountdownBannerViewHolder holder, final int position) {
        final CountdownBanner banner = this.banners.get(position);
        Picasso.with(this.context).load(banner.getSrc()).error(R.drawable.error).into(holder.image);
        holder.image.getLayoutParams().width = this.itemWidth;
        // For example, an item width of 400 gives a height of 300; integer division drops any
        // fraction.
        holder.image.getLayoutParams().height = (this.itemWidth * 3) / 4;
        holder.image.requestLayout();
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
                    Intent intent = new Intent(CountdownBannerAdapter.this.context, CategoryProductsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.EXTRA_CATEGORY_ID, banner.getTargetId());
                    intent.putExtras(bundle);
                    CountdownBannerAdapter.this.context.startActivity(intent);
                } else if (banner.getClickTarget().equalsIgnoreCase("product")) {
                    Intent intent2 = new Intent(CountdownBannerAdapter.this.context, ProductActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString(AppConstants.EXTRA_PRODUCT_ID, banner.getTargetId());
                    intent2.putExtras(bundle2);
                    CountdownBannerAdapter.this.context.startActivity(intent2);
                }
            }
        });
        try {
            // A hash is prepended, so colours are given as bare hex digits; a null or unparseable
            // value throws and the empty catch below keeps the layout's colours.
            holder.timerText.setTextColor(Color.parseColor("#" + banner.getTimerTextColor()));
            // An empty background colour leaves the current background in place.
            if (!banner.getTimerBackgroundColor().isEmpty()) {
                holder.timerText.setBackgroundColor(Color.parseColor("#" + banner.getTimerBackgroundColor()));
            }
        } catch (Exception e) {
        }
        if (Long.parseLong(banner.getUptoTime()) > 0) {
            // The time left until the banner's end, in milliseconds, with a tick every second.
            CountDownTimer timer = new CountDownTimer(this.endTimes.get(banner) - SystemClock.elapsedRealtime(), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows hours, minutes within the hour and seconds within the minute, each
                    // padded to two digits and followed by its localized unit word; for example,
                    // 3,725,000 ms shows 01, 02 and 05. Hours are not wrapped at 24.
                    String text = String.format("%02d " + CommonMethods.getLocalizedString(CountdownBannerAdapter.this.context, R.string.app_text_hour) + " %02d " + CommonMethods.getLocalizedString(CountdownBannerAdapter.this.context, R.string.app_text_min) + " %02d " + CommonMethods.getLocalizedString(CountdownBannerAdapter.this.context, R.string.app_text_sec), Long.valueOf(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    holder.timerText.setText(text);
                }

                @Override
                public void onFinish() {
                    // A one-second fade to transparent; removal waits for the animation to end.
                    holder.itemView.animate().alpha(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            holder.itemView.setVisibility(View.GONE);
                            // The banner's current position is used, as earlier ones may have
                            // been removed since it was bound.
                            int index = CountdownBannerAdapter.this.banners.indexOf(banner);
                            CountdownBannerAdapter.this.banners.remove(index);
                            // The count must drop before notifyItemRemoved, because getItemCount
                            // returns remainingCount and the RecyclerView checks it against the
                            // removal.
                            CountdownBannerAdapter.this.decrementRemaining();
                            CountdownBannerAdapter.this.notifyItemRemoved(index);
                        }
                    });
                }
            };
            holder.timer = timer;
            // Also kept in the shared list so cancelTimers can stop this timer even after its row
            // has been rebound.
            this.timers.add(timer);
            timer.start();
            return;
        }
        // A banner with no time left is hidden and counted as expired at once.
        holder.itemView.setVisibility(View.GONE);
        decrementRemaining();
    }

    /**
     * Stops every countdown; the host calls this when the section's view is destroyed.
     */
    public void cancelTimers() {
        for (CountDownTimer timer : this.timers) {
            timer.cancel();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // A recycled row's countdown stops, so it cannot change the row's next banner.
        CountDownTimer timer = ((CountdownBannerViewHolder) viewHolder).timer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int getItemCount() {
        // The count goes down as banners expire and are removed from the banners list.
        return this.remainingCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CountdownBannerViewHolder holder = (CountdownBannerViewHolder) viewHolder;
        bindBanner(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
