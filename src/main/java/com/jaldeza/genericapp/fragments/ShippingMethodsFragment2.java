/*
 * Lists per-product shipping methods from the "ppShippingMethods" argument in a ListView backed by
 * ProductShippingAdapter, then sets the list's height to the total height of its rows. When the
 * array is empty, the "shippingMessage" text is shown instead. While building the list,
 * allShippingAvailable is set false if any product has no usable shipping. The adapter receives
 * this fragment and can read these public fields.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.ProductShippingAdapter;
import com.jaldeza.genericapp.models.checkout.Per_product_shipping_methods;

import java.util.ArrayList;

public class ShippingMethodsFragment2 extends Fragment {
    public ListView listView;
    Context context;
    Per_product_shipping_methods[] shippingMethods;
    public ProductShippingAdapter adapter;
    private LinearLayout noShippingLayout;
    private TextView noShippingMessageView;
    private GlobalClass globalApp;

    /**
     * Only ever changes from true to false here, when a method has shipping_available "0" and an
     * empty available_shippings array.
     */
    public boolean allShippingAvailable = true;
    public String noShippingMessage = "";

    /**
     * Inflates every row through getView with no view recycling, measures each one, sums the
     * heights, and adds one divider between each pair of rows. Example: 3 rows of 100px with a 2px
     * divider give 300 + 2*2 = 304. Returns false and changes nothing when no adapter is set.
     */
    public static boolean fitListViewToContent(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return false;
        }
        // measure every row to get the total height
        int totalHeight = 0;
        View mView = null;
        int count = myListAdapter.getCount();
        for (int size = 0; size < count; size++) {
            mView = myListAdapter.getView(size, null, myListView);
            // A spec of 0 means UNSPECIFIED in both directions, so each row reports its natural
            // size, not its size at the list's width.
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }
        // add the dividers and apply the height to the ListView
        int divider = myListView.getDividerHeight() * Math.max(count - 1, 0);
        ViewGroup.LayoutParams par = myListView.getLayoutParams();
        par.height = totalHeight + divider;
        myListView.setLayoutParams(par);
        myListView.requestLayout();
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept as a plain Context for the style helper, colours and the adapter.
        context = (FragmentActivity) activity;
        // The application context is cast to GlobalClass.
        globalApp = (GlobalClass) getActivity().getApplicationContext();
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_pp_shipping_methods, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        noShippingMessageView = (TextView) view.findViewById(R.id.textBoxNoShippingMessage);
        noShippingLayout = (LinearLayout) view.findViewById(R.id.linearLayoutNoShippingMessage);

        ArrayList<Per_product_shipping_methods> list = new ArrayList<Per_product_shipping_methods>();

        CommonMethods.applyTextViewStyle(context, noShippingMessageView);

        if (getArguments().containsKey("shippingMessage"))
            noShippingMessage = getArguments().getString("shippingMessage");

        // The argument must be present; a null array would throw at .length.
        shippingMethods = (Per_product_shipping_methods[]) getArguments().getSerializable("ppShippingMethods");
        if (shippingMethods.length > 0) {
            for (Per_product_shipping_methods shipping : shippingMethods) {
                list.add(shipping);
                // Both conditions must hold to clear the flag; a null shipping_available or a null
                // available_shippings array throws.
                if (shipping.getShipping_available().equalsIgnoreCase("0") && shipping.getAvailable_shippings().length <= 0)
                    allShippingAvailable = false;
            }
            noShippingLayout.setVisibility(View.GONE);
        } else {
            noShippingMessageView.setText(noShippingMessage);
            // The empty-list message uses the in_stock_color resource colour.
            noShippingMessageView.setTextColor(ContextCompat.getColor(context, R.color.in_stock_color));
            noShippingLayout.setVisibility(View.VISIBLE);
        }

        // The adapter is created even for an empty list; fitting an empty list sets the ListView's
        // height to 0.
        adapter = new ProductShippingAdapter(context, R.layout.list_pp_shipping_method_row, list, this);
        listView.setAdapter(adapter);
        fitListViewToContent(listView);
        return view;
    }
}
