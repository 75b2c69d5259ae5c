/*
 * Shows the header card for one order: placed date, order number, status with its colour, an
 * optional total, and a reorder button. The order comes from the Serializable "orderDetails"
 * argument. The optional "fragmentActivity" argument decides whether tapping the product area
 * opens the order details screen. Click listeners are attached in onCreateView only when their
 * conditions hold, so a hidden or disabled control has no listener.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.OrderHistoryDetailsActivity;
import com.jaldeza.genericapp.ShoppingBagActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.order_history.Order_history;

public class OrderHeadingFragment extends Fragment {
    private FragmentActivity hostActivity;
    /**
     * Stays empty unless the "fragmentActivity" argument is given; the empty value is what enables
     * the details click.
     */
    private String fragmentActivityName = "";

    TextView placedOnTitle, placedOnText, orderIdTitle, orderIdText, deliveryStatusText, orderTotalText, orderStatusTitle;
    public LinearLayout productDetailLayout;
    public CardView placeCardView;
    Order_history orderDetails;
    Button reorderButton;

    /**
     * Opens OrderHistoryDetailsActivity for this order's id. The listener is only registered when
     * fragmentActivityName is empty, and in that case the inner check passes.
     */
    private void setupDetailsClick() {
        productDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fragmentActivityName.equalsIgnoreCase("order history")) {
                    Bundle b;
                    Intent i;
                    i = new Intent(hostActivity, OrderHistoryDetailsActivity.class);
                    b = new Bundle();
                    b.putString(AppConstants.EXTRA_ORDER_ID, orderDetails.getOrder_id());
                    i.putExtras(b);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Passes both the cart id and the order id to ShoppingBagActivity.
     */
    private void setupReorderClick() {
        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b;
                Intent i;
                i = new Intent(hostActivity, ShoppingBagActivity.class);
                b = new Bundle();
                b.putString(AppConstants.EXTRA_CART_ID, orderDetails.getCart_id());
                b.putString(AppConstants.EXTRA_ORDER_ID, orderDetails.getOrder_id());
                i.putExtras(b);
                startActivity(i);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used as the context for intents and localized strings throughout this fragment.
        hostActivity = (FragmentActivity) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_order_heading_item, container, false);
        // The argument must be present and non-null, or the setText calls below throw
        // NullPointerException.
        orderDetails = (Order_history) getArguments().getSerializable("orderDetails");
        if (getArguments().containsKey("fragmentActivity"))
            fragmentActivityName = getArguments().getString("fragmentActivity");

        placedOnText = (TextView) view.findViewById(R.id.textViewPlacedOn);
        orderIdText = (TextView) view.findViewById(R.id.textViewOrderId);
        deliveryStatusText = (TextView) view.findViewById(R.id.textViewDeliveryStatus);
        orderIdTitle = (TextView) view.findViewById(R.id.textViewOrderIdTitle);
        placedOnTitle = (TextView) view.findViewById(R.id.textViewPlacedOnTitle);
        orderTotalText = (TextView) view.findViewById(R.id.textViewOrderTotal);
        orderStatusTitle = (TextView) view.findViewById(R.id.textViewOrderStatusTitle);

        productDetailLayout = (LinearLayout) view.findViewById(R.id.linearLayoutOrderProductDetail);
        placeCardView = (CardView) view.findViewById(R.id.placeCard);
        reorderButton = (Button) view.findViewById(R.id.buttonReorder);

        orderIdTitle.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_order_ref));
        placedOnTitle.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_placed));
        orderStatusTitle.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_status));
        reorderButton.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_reorder));

        CommonMethods.animateView(productDetailLayout);
        CommonMethods.animateView(reorderButton);
        // The button style and text styles are applied with the application context rather than
        // the activity.
        CommonMethods.applyButtonStyle(getActivity().getApplicationContext(), reorderButton);
        CommonMethods.resetTextViewStyle(getActivity().getApplicationContext(), deliveryStatusText);
        CommonMethods.resetTextViewStyle(getActivity().getApplicationContext(), orderIdText);
        CommonMethods.resetTextViewStyle(getActivity().getApplicationContext(), placedOnText);
        CommonMethods.resetTextViewStyle(getActivity().getApplicationContext(), orderIdTitle);
        CommonMethods.resetTextViewStyle(getActivity().getApplicationContext(), placedOnTitle);
        CommonMethods.resetTextViewStyle(getActivity().getApplicationContext(), orderTotalText);
        CommonMethods.resetTextViewStyle(getActivity().getApplicationContext(), orderStatusTitle);

        placedOnText.setText(orderDetails.getDate_added());
        orderIdText.setText(orderDetails.getOrder_number());
        deliveryStatusText.setText(orderDetails.getStatus());
        // A null or unparsable status colour falls back to dark grey #212121. Example: "#4CAF50"
        // is used as given, while "abc" makes parseColor throw and the fallback applies.
        if (orderDetails.getStatus_color() != null) {
            try {
                deliveryStatusText.setTextColor(Color.parseColor(orderDetails.getStatus_color()));
            } catch (Exception e) {
                deliveryStatusText.setTextColor(Color.parseColor("#212121"));
            }
        } else {
            deliveryStatusText.setTextColor(Color.parseColor("#212121"));
        }
        // Only the exact string "1" (case-insensitive) shows the button and attaches its listener;
        // any other value hides it. A null flag throws here.
        if (orderDetails.getReorder_allowed().equalsIgnoreCase("1")) {
            reorderButton.setVisibility(View.VISIBLE);
            setupReorderClick();
        } else {
            reorderButton.setVisibility(View.GONE);
        }

        // The details click is wired only when no "fragmentActivity" name was passed.
        if (fragmentActivityName.isEmpty()) {
            setupDetailsClick();
        }

        // The total is shown only when it is non-null and not blank; in the hidden case the text
        // is still set.
        if (orderDetails.getTotal() != null && !orderDetails.getTotal().trim().isEmpty()) {
            orderTotalText.setVisibility(View.VISIBLE);
            orderTotalText.setText(orderDetails.getTotal());
        } else {
            orderTotalText.setVisibility(View.GONE);
            orderTotalText.setText(orderDetails.getTotal());
        }
        return view;
    }
}
