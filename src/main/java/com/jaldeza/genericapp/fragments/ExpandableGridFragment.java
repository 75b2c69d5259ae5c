/*
 * Builds a product grid from values passed in the fragment arguments: a heading, a serialized list
 * of Products, an activity name passed on to each cell, a column count and the device width.
 * onAttach stores the host in a field, and onCreateView later uses it for the theme colour,
 * the text style and the adapter, so the fragment must be attached before its view is created.
 * Each Products becomes a MenuItem2 that carries a cell width derived from the column count. The
 * list feeds an ExpandableGridAdapter, and an empty list shows the no-product panel instead.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.MenuItem2;
import com.jaldeza.genericapp.customs.ExpandableGridAdapter;
import com.jaldeza.genericapp.customs.ExpandableHeightGridView;
import com.jaldeza.genericapp.models.home.Products;

import java.util.ArrayList;

/**
 * The Class ExpandableGridFragment.
 */
public class ExpandableGridFragment extends Fragment {

    /**
     * The activity.
     */
    private FragmentActivity activity;

    /**
     * The heading.
     */
    String heading="Fragment Name";

    /**
     * The no product layout.
     */
    LinearLayout noProductLayout;

    /**
     * The contact admin text.
     */
    TextView contactAdminText;

    /**
     * The no data text.
     */
    TextView noDataText;

    /**
     * The activity name.
     */
    String activityName="";

    /**
     * The products.
     */
    ArrayList<Products> products=new ArrayList<>();

    /**
     * The span count.
     */
    int spanCount;

    /**
     * The device width.
     */
    int deviceWidth;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity context) {
        // The host must be a FragmentActivity or the cast throws. The field belongs to this
        // instance and holds the host it attached to.
        activity = (FragmentActivity) context;
        super.onAttach(context);

    }



    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View mainView=null;
        mainView=inflater.inflate(R.layout.fragment_expandable_grid_view, container, false);

        FragmentManager fm=activity.getSupportFragmentManager();
        // Arguments are required, and "headingFragment" must be present because the heading is
        // trimmed below.
        heading=getArguments().getString("headingFragment");
        // "fproductDetails" must be present, since size() is called on the list further down.
        products=(ArrayList<Products>) getArguments().getSerializable("fproductDetails");
        activityName=getArguments().getString("activityNameForClickEvent");
        // getInt returns 0 when a key is absent, which would leave the grid with zero columns and
        // a zero device width.
        spanCount=getArguments().getInt("spanCount");
        deviceWidth=getArguments().getInt("deviceWidth");

        noProductLayout=(LinearLayout) mainView.findViewById(R.id.linearLayoutNoProductFound);
        noDataText=(TextView) mainView.findViewById(R.id.textViewNoData);
        contactAdminText=(TextView) mainView.findViewById(R.id.textViewContactAdmin);
        noDataText.setText(CommonMethods.getLocalizedString(getActivity().getApplicationContext(),R.string.app_text_no_data_found));
        contactAdminText.setText(CommonMethods.getLocalizedString(getActivity().getApplicationContext(),R.string.app_text_module_not_installed));

        TextView filterHeading = (TextView) mainView
                .findViewById(R.id.textViewHeadingNameFragmentExpandableGridView);
        // The stored colour is saved without its leading '#', so one is prepended; for example
        // "FF5722" becomes "#FF5722". Color.parseColor throws on a malformed value.
        String sithBackColor = "#"
                + AppPreferences
                .getBackgroundColor(activity);
        filterHeading
                .setBackgroundColor(Color.parseColor(sithBackColor));
        // A heading that is empty or only whitespace hides the header bar entirely instead of
        // showing it blank.
        if(heading.trim().isEmpty()){
            filterHeading.setVisibility(View.GONE);
        }else {
            filterHeading.setText(heading);
        }
        CommonMethods.resetTextViewStyle(activity, filterHeading);

        ExpandableHeightGridView gridView=(ExpandableHeightGridView) mainView.findViewById(R.id.gridViewFragmentExpandableGridView);
        gridView.setExpanded(true);
        gridView.setFocusable(false);
        gridView.setNumColumns(spanCount);
        // Cell width comes from the column count: with 1 column it is the full width, and with 2
        // columns it is half, so 1080 becomes 540. Any other count, including 0 or 3, falls
        // through the switch and keeps the full device width.
        int maxWidth = deviceWidth;
        switch (spanCount) {
            case 1:
                maxWidth = deviceWidth;
                break;
            case 2:
                maxWidth = (int) (deviceWidth / 2);

                break;

        }

        // Each Products maps to one MenuItem2 in the same order. The last two constructor
        // arguments are the same constants, true and "0", for every cell.
        ArrayList<MenuItem2> menuItems=new ArrayList<>();
        // The empty-state panel is hidden only when at least one product exists.
        if(products.size()>0){
            for (Products ps:products) {

                menuItems.add(new MenuItem2(ps.getId(), ps.getSrc(), ps.getName(), ps.getPrice(),
                        activityName, ps.getDiscount_price(),
                        ps.getDiscount_percentage(), ps.getNew_products(),
                        ps.getOn_sale_products(),
                        ps.getAvailable_for_order(),ps.getShow_price(),ps.getIs_in_wishlist(), maxWidth,ps.getImageContentMode(),true,"0"));

            }

            noProductLayout.setVisibility(View.GONE);
        }else {
            noProductLayout.setVisibility(View.VISIBLE);
        }


        // The adapter receives both the stored host and getActivity(); the two are the same while
        // this fragment is attached to its host.
        ExpandableGridAdapter myAdapter=new ExpandableGridAdapter(activity, getActivity(), R.layout.expandable_grid_item, menuItems);
        gridView.setAdapter(myAdapter);

        return mainView;
    }
}
