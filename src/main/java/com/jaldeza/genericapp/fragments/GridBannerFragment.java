/*
 * Shows an optional heading above a two-column, vertically scrolling grid of banners, all read
 * from the fragment arguments under "heading", "gridBannersList" and "deviceWidth". The context
 * saved in onAttach is used by onCreateView, which the fragment lifecycle runs after attach, to
 * inflate the layout, look up the heading color and build the adapter.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.customs.GridBannerAdapter;
import com.jaldeza.genericapp.models.home.GridBanner;

import java.util.ArrayList;

// To show grid banners
public class GridBannerFragment extends Fragment {
    private Context context;
    private String heading;
    private ArrayList<GridBanner> banners;
    private int deviceWidth;
    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_banner_layout, container, false);
        heading = getArguments().getString("heading");
        banners = (ArrayList<GridBanner>) getArguments().getSerializable("gridBannersList");
        deviceWidth = getArguments().getInt("deviceWidth");

        TextView headingTv = (TextView) view.findViewById(R.id.grid_banner_heading_tv);
        // The stored color gets "#" put in front, so it must be bare hex digits; Color.parseColor
        // throws IllegalArgumentException on any other string.
        headingTv.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        // The heading argument must be present, since trim() is called on it; a blank or
        // whitespace-only heading hides both its frame and its text view, so no empty bar is left
        // above the grid.
        if (heading.trim().isEmpty()) {
            ((FrameLayout) view.findViewById(R.id.grid_banner_heading_frame_layout)).setVisibility(View.GONE);
            headingTv.setVisibility(View.GONE);
        } else {
            headingTv.setText(heading);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.grid_banner_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Fixed size tells RecyclerView that adapter changes don't alter its own bounds, so it can
        // skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        // Each of the two columns gets half the device width, e.g. 1080 px gives 540 px per banner
        // cell; integer division drops an odd pixel.
        GridBannerAdapter adapter = new GridBannerAdapter(context, banners, deviceWidth / 2);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
