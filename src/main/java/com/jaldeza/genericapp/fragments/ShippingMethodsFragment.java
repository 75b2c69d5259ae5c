/*
 * Shows the checkout shipping choices as a radio list, or a message when none can be offered.
 * onCreateView reads the shipping flags and the Shipping_methods array from the arguments and
 * turns each method into a ShippingMethodAdapterItem, with the default one checked from the start.
 * It hands the list to CheckoutRadioAdapter and then sizes the ListView to its full content with
 * setListViewHeightToContent.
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
import com.jaldeza.genericapp.classes.CheckoutRadioAdapter;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.ShippingMethodAdapterItem;
import com.jaldeza.genericapp.models.checkout.Shipping_methods;

import java.util.ArrayList;

public class ShippingMethodsFragment extends Fragment {
    /**
     * The three strings default to empty and are overwritten only when the matching argument key
     * is present.
     */
    public String shippingMessage = "";
    public String shippingAvailable = "";
    public String defaultShipping = "";
    public ListView shippingList;
    Shipping_methods[] methods;
    private TextView noShippingText;
    private LinearLayout noShippingLayout;
    Context context;

    // Sets the list view height to the summed height of all its items and dividers.
    public static boolean setListViewHeightToContent(ListView listView) {
        // Without an adapter nothing is measured and the height is left unchanged; false reports
        // that case.
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return false;
        }
        int totalHeight = 0;
        int count = mAdapter.getCount();
        for (int size = 0; size < count; size++) {
            // Each row is built fresh and measured with an unspecified spec (0, 0), so its height
            // is its natural content height whatever the list width.
            View mView = mAdapter.getView(size, null, listView);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Dividers only sit between rows: three rows of 60 px with a 2 px divider give 180 + 2 * 2
        // = 184 px.
        layoutParams.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        context = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkout_radio_button, container, false);
        shippingList = rootView.findViewById(R.id.listView);
        noShippingText = rootView.findViewById(R.id.textBoxNoShippingMessage);
        noShippingLayout = rootView.findViewById(R.id.linearLayoutNoShippingMessage);
        noShippingText.setText(CommonMethods.getLocalizedString(context, R.string.app_text_no_shipping_method_available));
        ArrayList<ShippingMethodAdapterItem> list = new ArrayList<ShippingMethodAdapterItem>();

        if (getArguments().containsKey("shippingMessage")) {
            shippingMessage = getArguments().getString("shippingMessage");
        }
        if (getArguments().containsKey("shippingAvailable")) {
            shippingAvailable = getArguments().getString("shippingAvailable");
        }
        if (getArguments().containsKey("defaultShipping")) {
            defaultShipping = getArguments().getString("defaultShipping");
        }
        // This key must be present, since the array's length is read whenever shippingAvailable is
        // "1".
        methods = (Shipping_methods[]) getArguments().getSerializable("shippingMethods");

        // The list is built only when shipping is flagged available as the string "1" and at least
        // one method exists; otherwise the list stays empty.
        if (shippingAvailable.equalsIgnoreCase("1") && methods.length > 0) {
            for (Shipping_methods shippingTemp : methods) {
                ShippingMethodAdapterItem sivi = new ShippingMethodAdapterItem();
                sivi.setName(shippingTemp.getName());
                sivi.setCode(shippingTemp.getCode());
                sivi.setValue(shippingTemp.getPrice());
                sivi.setDelayTime(shippingTemp.getDelay_text());
                // Codes are trimmed and compared to defaultShipping without regard to case, so
                // only methods whose code matches start checked; with no default, none does.
                if (shippingTemp.getCode().trim().equalsIgnoreCase(defaultShipping)) {
                    sivi.setChecked(true);
                } else {
                    sivi.setChecked(false);
                }
                list.add(sivi);
            }
            noShippingLayout.setVisibility(View.GONE);
        } else {
            // The message text comes from the arguments; it takes the in-stock color when shipping
            // is available but no method was sent, and the out-of-stock color otherwise.
            noShippingText.setText(shippingMessage);
            noShippingLayout.setVisibility(View.VISIBLE);
            if (shippingAvailable.equalsIgnoreCase("1")) {
                noShippingText.setTextColor(ContextCompat.getColor(context, R.color.in_stock_color));
            } else {
                noShippingText.setTextColor(ContextCompat.getColor(context, R.color.out_of_stock_color));
            }
        }
        // The adapter is set even for an empty list, so the list view always gets a fresh adapter
        // before its height is fitted.
        CheckoutRadioAdapter checkoutRadioAdapter = new CheckoutRadioAdapter(context, R.layout.list_checkout_radiobutton_row, list);
        shippingList.setAdapter(checkoutRadioAdapter);
        setListViewHeightToContent(shippingList);
        return rootView;
    }
}
