/*
 * Renders one countdown banner section: an optional heading above a vertical RecyclerView whose
 * rows come from CountdownBannerAdapter. All data arrives in the arguments read in onCreateView,
 * and the context saved in onAttach is used for inflation, preferences and the adapter.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.customs.CountdownBannerAdapter;
import com.jaldeza.genericapp.models.home.CountdownBanner;

import java.util.ArrayList;

public class CountdownBannerFragment extends Fragment {

    private View view;
    private Context context;
    private ArrayList<CountdownBanner> banners;
    private String heading;
    private int position;
    private int deviceWidth;
    private CountdownBannerAdapter adapter;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(context).inflate(R.layout.countdown_banner_layout, container, false);
        // Position, banner list and device width are passed unchanged to CountdownBannerAdapter.
        position =getArguments().getInt("fragmentPosition");
        heading = getArguments().getString("heading");
        banners = (ArrayList<CountdownBanner>) getArguments().getSerializable("countdownBannersList");
        deviceWidth = getArguments().getInt("deviceWidth");

        TextView countdownHeadingTV = view.findViewById(R.id.countdown_banner_heading_tv);
        // The stored preference value is prefixed with "#" for Color.parseColor, which throws
        // IllegalArgumentException if the result is not a valid color string.
        countdownHeadingTV.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));

        // A blank heading or an empty banner list hides both the heading frame and the text, so no
        // empty title bar is shown.
        if (heading.trim().isEmpty() || banners.size() == 0) {
            FrameLayout headingFrame = (FrameLayout) view.findViewById(R.id.countdown_banner_heading_frame_layout);
            headingFrame.setVisibility(View.GONE);
            countdownHeadingTV.setVisibility(View.GONE);
        } else {
            countdownHeadingTV.setText(heading);
        }
        RecyclerView countdownBannerRecyclerView = view.findViewById(R.id.countdown_banner_recycler_view);
        // LinearLayoutManager defaults to vertical, so the banners stack one per row.
        countdownBannerRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        countdownBannerRecyclerView.setHasFixedSize(true);
        adapter = new CountdownBannerAdapter(position, context, banners, deviceWidth);
        countdownBannerRecyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banners' countdowns stop with the view they update.
        adapter.cancelTimers();
    }
}
