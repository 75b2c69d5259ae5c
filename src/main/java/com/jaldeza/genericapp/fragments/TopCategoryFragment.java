/*
 * Shows the top categories as a horizontal scrolling row. The category list and device width come
 * from the fragment arguments. The adapter receives a quarter of the device width per item, so
 * about four items fit across the screen.
 */
package com.jaldeza.genericapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.customs.TopCategoryAdapter;
import com.jaldeza.genericapp.models.home.TopCategory;

import java.util.ArrayList;

public class TopCategoryFragment extends Fragment {
    private Context context;
    /**
     * Category list from the arguments, passed straight to the adapter.
     */
    private ArrayList<TopCategory> topCategories;
    private int deviceWidth;
    /**
     * Source-screen name read from the arguments in onCreateView.
     */
    String activityName = "";

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(context).inflate(R.layout.top_category_layout, container, false);
        topCategories = (ArrayList<TopCategory>) getArguments().getSerializable("topCategoryList");
        activityName = getArguments().getString("activityNameForClickEvent");
        deviceWidth = getArguments().getInt("deviceWidth");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.top_category_recycler_view);
        // HORIZONTAL with reverseLayout false lays items out from the start edge across the
        // screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Integer division: a device width of 1080 gives 270 per item, and 1079 also gives 269
        // with the remainder dropped.
        TopCategoryAdapter adapter = new TopCategoryAdapter(context, topCategories, deviceWidth / 4);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
