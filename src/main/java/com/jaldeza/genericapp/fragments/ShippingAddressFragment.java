/*
 * Shows one saved address, shipping or billing, as a card and routes taps according to the screen
 * that hosts it. The arguments name that source screen and carry one or both addresses; the
 * shipping address wins when both are present. The same source string controls whether the card
 * animates and whether tapping it opens the checkout review. It also controls what the menu icon
 * does: open the add/edit screen, open the address list, or nothing, because the icon is hidden.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.AddNewShippingAddress;
import com.jaldeza.genericapp.ReviewCheckoutActivity;
import com.jaldeza.genericapp.ShippingAddressActivity;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

public class ShippingAddressFragment extends Fragment {
    /**
     * The activity this instance of the fragment is attached to.
     */
    private FragmentActivity activity;
    /**
     * Fields showing the name and alias, mobile number, full address line and company.
     */
    TextView nameText, mobileText, addressText, companyText;
    public ImageView menuIcon;
    /**
     * Source-screen name from the arguments; it is compared without regard to case against "review
     * checkout", "Order History" and "OrderHistoryShippingAddress".
     */
    String sourceActivity;
    public LinearLayout shippingLayout, menuIconLayout, mobileLayout, companyLayout;
    /**
     * At least one of these must be non-null, since showAddress and both click handlers fall back
     * to billingAddress without a null check.
     */
    private Shipping_address shippingAddress, billingAddress;

    /**
     * Fills the card from one address. Alias, both address lines, city, state and pincode are
     * trimmed without a null check and must be non-null; company and mobile may be null and hide
     * their rows instead.
     */
    private void showAddress(Shipping_address address_model) {

        // With first name "F", last name "L" and alias " H ", the result is "F L    (H)"; a blank
        // alias leaves "F L    " with trailing spaces.
        nameText.setText(address_model.getFirst_name()
                + " "
                + address_model.getLast_name()
                + "    "
                + (!address_model.getAlias().trim().isEmpty() ? ("(" + address_model.getAlias().trim() + ")") : ""));

        if (address_model.getCompany() != null && !address_model.getCompany().trim().isEmpty()) {
            companyLayout.setVisibility(View.VISIBLE);
            companyText.setText(address_model.getCompany().trim());
        } else {
            companyLayout.setVisibility(View.GONE);
        }

        if (address_model.getMobile_no() != null && !address_model.getMobile_no().trim().isEmpty()) {
            mobileLayout.setVisibility(View.VISIBLE);
            mobileText.setText(address_model.getMobile_no().trim());
        } else {
            mobileLayout.setVisibility(View.GONE);
        }

        // Empty parts drop out but their joining spaces stay: line1 "L1", line2 "", city "C",
        // state "", country "K" and pincode "P" give "L1  C, K - P". The country is appended as
        // is, without trimming.
        addressText.setText((!address_model.getAddress_line1().trim().isEmpty() ? address_model.getAddress_line1().trim() : "") + " " +
                ((!address_model.getAddress_line2().trim().isEmpty() ? address_model.getAddress_line2().trim() : "")) + " " +
                ((!address_model.getCity().trim().isEmpty() ? address_model.getCity().trim() + ", " : "")) +
                ((!address_model.getState().trim().isEmpty() ? address_model.getState().trim() + ", " : "")) +
                (address_model.getCountry()) +
                ((!address_model.getPincode().trim().isEmpty() ? (" - " + address_model.getPincode().trim()) : ""))
        );
    }

    /**
     * The card opens the checkout review only from screens other than the three excluded ones; on
     * those screens the tap does nothing.
     */
    private void setReviewClickListener() {
        shippingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sourceActivity.toLowerCase().equalsIgnoreCase("review checkout") && !sourceActivity.toLowerCase().equalsIgnoreCase("Order History") && !sourceActivity.toLowerCase().equalsIgnoreCase("OrderHistoryShippingAddress")) {
                    Intent intent = new Intent(activity, ReviewCheckoutActivity.class);
                    // CLEAR_TOP brings back an existing review screen and closes the activities
                    // above it instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle b = new Bundle();
                    // Only one ID extra is sent; its key tells the review screen whether the ID is
                    // for the shipping or the billing address.
                    if (shippingAddress != null) {
                        b.putString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID, shippingAddress.getId_shipping_address());
                    } else {
                        b.putString(AppConstants.EXTRA_BILLING_ADDRESS_ID, billingAddress.getId_shipping_address());
                    }
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets up the menu icon once, at view creation. From "Order History" the icon is hidden and
     * gets no listener; otherwise a tap opens a screen that depends on the source.
     */
    private void setAddNewClickListener() {
        if (!sourceActivity.toLowerCase().equalsIgnoreCase("Order History")) {
            menuIconLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From any source other than "review checkout", the tap opens the add/edit
                    // address screen for this address's ID.
                    if (!sourceActivity.toLowerCase().equalsIgnoreCase("review checkout")) {
                        Intent intent = new Intent(activity, AddNewShippingAddress.class);
                        Bundle b = new Bundle();
                        if (shippingAddress != null) {
                            b.putString(AppConstants.EXTRA_SHIPPING_ADDRESS_ID, shippingAddress.getId_shipping_address());
                        } else {
                            b.putString(AppConstants.EXTRA_BILLING_ADDRESS_ID, billingAddress.getId_shipping_address());
                        }
                        // Passes the order-history marker on, so the add/edit screen receives the
                        // same "fragmentActivity" value.
                        if (sourceActivity.trim().equalsIgnoreCase("OrderHistoryShippingAddress"))
                            b.putString("fragmentActivity", "OrderHistoryShippingAddress");
                        intent.putExtras(b);
                        startActivity(intent);
                    } else {
                        // From the checkout review, the tap opens the address list instead, with a
                        // type extra whose key says whether shipping or billing addresses are
                        // being chosen.
                        Intent intent = new Intent(activity, ShippingAddressActivity.class);
                        Bundle b = new Bundle();
                        if (shippingAddress != null) {
                            b.putString(AppConstants.SHIPPING_TYPE_SHIPPING, "shipping");
                        } else {
                            b.putString(AppConstants.SHIPPING_TYPE_BILLING, "billing");
                        }
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            });
        } else {
            menuIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shipping_address, container, false);

        // sourceActivity must be present, since it is dereferenced here and in both click
        // handlers.
        sourceActivity = getArguments().getString("fragmentActivity");
        if (getArguments().containsKey("shippingAddress")) {
            shippingAddress = (Shipping_address) getArguments().getSerializable("shippingAddress");
        }
        if (getArguments().containsKey("billingAddress")) {
            billingAddress = (Shipping_address) getArguments().getSerializable("billingAddress");
        }

        menuIcon = (ImageView) view.findViewById(R.id.iconMenu);
        nameText = (TextView) view.findViewById(R.id.textViewName);
        mobileText = (TextView) view.findViewById(R.id.textViewMobile);
        addressText = (TextView) view.findViewById(R.id.textViewAddress);
        companyText = (TextView) view.findViewById(R.id.textViewCompany);
        shippingLayout = (LinearLayout) view.findViewById(R.id.linearLayoutShippingAddress);
        menuIconLayout = (LinearLayout) view.findViewById(R.id.linearLayoutIconMenu);
        mobileLayout = (LinearLayout) view.findViewById(R.id.linearLayoutMobile);
        companyLayout = (LinearLayout) view.findViewById(R.id.linearLayoutCompany);

        // Animates the card only on screens where a tap leads to the checkout review, matching the
        // condition in setReviewClickListener.
        if (!sourceActivity.toLowerCase().equalsIgnoreCase("review checkout") && !sourceActivity.toLowerCase().equalsIgnoreCase("Order History") && !sourceActivity.toLowerCase().equalsIgnoreCase("OrderHistoryShippingAddress")) {
            CommonMethods.animateView(shippingLayout);
        }

        CommonMethods.setTextViewFont(activity, nameText);
        CommonMethods.setTextViewFont(activity, mobileText);
        CommonMethods.setTextViewFont(activity, addressText);
        CommonMethods.setTextViewFont(activity, companyText);

        // The shipping address takes precedence when both were passed.
        if (shippingAddress != null) {
            showAddress(shippingAddress);
        } else {
            showAddress(billingAddress);
        }
        // Both listeners are set after the views and addresses are ready, because their handlers
        // read them when tapped.
        setAddNewClickListener();
        setReviewClickListener();
        return view;
    }
}
