/*
 * Shows an optional heading above a horizontally scrolling row of banners read from the fragment
 * arguments under "heading", "horizontalSlidingBannersList" and "deviceWidth". onAttach saves the
 * context, and onCreateView, which runs after attach, uses it for inflation, the heading color and
 * the adapter.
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
import com.jaldeza.genericapp.customs.HorizontalSlidingBannerAdapter;
import com.jaldeza.genericapp.models.home.HorizontalSlidingBanner;

import java.util.ArrayList;

// To show horizontal sliding banners
public class HorizontalSlidingBannerFragment extends Fragment {
    private Context context;
    private String heading;
    private ArrayList<HorizontalSlidingBanner> banners;
    private int deviceWidth;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_sliding_banner_layout, container, false);
        heading = getArguments().getString("heading");
        banners = (ArrayList<HorizontalSlidingBanner>) getArguments().getSerializable("horizontalSlidingBannersList");
        deviceWidth = getArguments().getInt("deviceWidth");

        TextView headingTv = (TextView) view.findViewById(R.id.horizontal_sliding_banner_heading_tv);
        // The stored color gets "#" put in front, so it must be bare hex digits; Color.parseColor
        // throws on anything else.
        headingTv.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        // The heading must be present; a blank or whitespace-only heading hides both its frame and
        // its text view.
        if (heading.trim().isEmpty()) {
            ((FrameLayout) view.findViewById(R.id.horizontal_sliding_banner_heading_frame_layout)).setVisibility(View.GONE);
            headingTv.setVisibility(View.GONE);
        } else {
            headingTv.setText(heading);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.horizontal_sliding_banner_recycler_view);
        // Horizontal and not reversed, so the banners run in list order from the start edge.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true);
        // The adapter receives three quarters of the device width, e.g. 1080 px gives 810 px; the
        // multiplication comes first so the integer division truncates only once.
        HorizontalSlidingBannerAdapter adapter = new HorizontalSlidingBannerAdapter(context, banners, deviceWidth * 3 / 4);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
