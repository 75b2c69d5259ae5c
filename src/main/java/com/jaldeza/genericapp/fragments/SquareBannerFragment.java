/*
 * Shows a headed vertical list of square banners. The heading text, the banner list and the device
 * width come from the arguments, and the list and width go straight to SquareBannerAdapter. The
 * heading's background uses the stored primary colour, and an empty heading removes the heading
 * area entirely.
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
import com.jaldeza.genericapp.customs.SquareBannerAdapter;
import com.jaldeza.genericapp.models.home.SquareBanner;

import java.util.ArrayList;

public class SquareBannerFragment extends Fragment {
    /**
     * Context from onAttach; it is used for inflation, the colour preference and the adapter.
     */
    private Context context;
    private String heading;
    private ArrayList<SquareBanner> banners;
    /**
     * Width passed in the arguments and handed to the adapter unchanged.
     */
    private int deviceWidth;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(context).inflate(R.layout.square_banner_layout, container, false);
        // heading must be non-null, since it is trimmed below.
        heading = getArguments().getString("heading");
        banners = (ArrayList<SquareBanner>) getArguments().getSerializable("squareBannersList");
        deviceWidth = getArguments().getInt("deviceWidth");
        TextView headingTextView = (TextView) view.findViewById(R.id.square_banner_heading_tv);
        // The stored primary colour is kept without a leading '#', so one is added before parsing;
        // a value parseColor cannot read throws IllegalArgumentException.
        headingTextView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getColorPrimary(context)));
        // A blank heading hides both the frame and the text view, so no coloured strip is left.
        if (heading.trim().isEmpty()) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.square_banner_heading_frame_layout);
            frameLayout.setVisibility(View.GONE);
            headingTextView.setVisibility(View.GONE);
        } else {
            headingTextView.setText(heading);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.square_banner_recycler_view);
        // The single-argument constructor gives a vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets the list skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        SquareBannerAdapter adapter = new SquareBannerAdapter(context, banners, deviceWidth);
        recyclerView.setAdapter(adapter);

        return view;
    }
}
