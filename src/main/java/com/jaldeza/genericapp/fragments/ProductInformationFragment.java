/*
 * Shows a product's heading, an optional short HTML description, a full HTML description behind a
 * view-more/view-less toggle, and a two-column table of attribute names and values. All content
 * arrives through the fragment arguments, which onCreateView reads before building any views.
 * onCreateView then fills the attribute table row by row, wires the toggle with
 * setViewMoreListener and finally hands both description strings to loadDescriptions, which wraps
 * them in HTML and loads them into two WebViews. The host activity is kept from onAttach and used
 * as the Context for strings, fonts, colours and the views built in code.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.ProductActivity;
import com.jaldeza.genericapp.classes.CommonMethods;

import java.util.HashMap;

public class ProductInformationFragment extends Fragment {


    /**
     * The activity this fragment instance is attached to.
     */
    private FragmentActivity activity;

    /**
     * Card around the short-description WebView; it is hidden together with that WebView when
     * there is no short description.
     */
    CardView shortDescriptionCard;
    /**
     * attributesTable receives one horizontal row per attribute entry, added in code in
     * onCreateView.
     */
    LinearLayout attributesTable, descriptionLayout;
    /**
     * viewMoreText's current label is also the toggle's state: setViewMoreListener compares it
     * with the localized "view more" string to decide which way to switch.
     */
    TextView headingText, viewMoreText;
    WebView shortDescriptionWeb, descriptionWeb;
    /**
     * Attribute name to value; each key becomes the left cell of a row and its value the right
     * cell.
     */
    HashMap<String, String> attributes;
    /**
     * Filled from the arguments in onCreateView; heading starts as an empty string until then.
     */
    String heading = "", shortDescription, description;

    /**
     * Toggles the full description on each tap by reading the label rather than a separate flag,
     * so the label must always hold one of the two localized strings.
     */
    private void setViewMoreListener() {
        viewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The match ignores case, so a label in a different case still counts as "view
                // more".
                if (viewMoreText.getText().toString().equalsIgnoreCase(CommonMethods.getLocalizedString(activity, R.string.app_text_view_more))) {
                    // Expanding also asks the host to scroll to the bottom, which needs the host
                    // to be a ProductActivity or the cast fails.
                    descriptionWeb.setVisibility(View.VISIBLE);
                    viewMoreText.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_view_less));
                    ((ProductActivity) getActivity()).scrollToBottom();
                } else {
                    // GONE rather than INVISIBLE, so the collapsed description takes no space in
                    // the layout.
                    descriptionWeb.setVisibility(View.GONE);
                    viewMoreText.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_view_more));
                }
            }
        });
    }

    /**
     * Builds one HTML document per description and loads each into its WebView; it reads the
     * fields set in onCreateView and the attached activity, so it must run after both.
     */
    private void loadDescriptions() {

        String tempShort, tempLong;

        // Wraps both HTML fragments in a body that is right-to-left for RTL locales and justified
        // in both cases; a null long description shows as empty.
        if (CommonMethods.isRtlLocale(activity)) {
            tempShort = "<html><body dir=\"rtl\"; style=\"text-align:justify;\">" + shortDescription;
            tempLong = "<html><body dir=\"rtl\"; style=\"text-align:justify;\">" + (description == null ? "" : description);
            tempShort = tempShort + "</body></html>";
            tempLong = tempLong + "</body></html>";
        } else {
            tempShort = "<html><body  style=\"text-align:justify;\">" + shortDescription;
            tempLong = "<html><body  style=\"text-align:justify;\">" + (description == null ? "" : description);
            tempShort = tempShort + "</body></html>";
            tempLong = tempLong + "</body></html>";
        }
        // JavaScript is turned on in both views before anything is loaded, so scripts inside the
        // supplied HTML can run.
        shortDescriptionWeb.getSettings().setJavaScriptEnabled(true);
        descriptionWeb.getSettings().setJavaScriptEnabled(true);
        // loadDataWithBaseURL with a UTF-8 encoding keeps non-ASCII text intact.
        shortDescriptionWeb.loadDataWithBaseURL(null, tempShort, "text/html", "UTF-8", null);
        // A null base URL means the document has no origin to resolve relative links against.
        descriptionWeb.loadDataWithBaseURL(null, tempLong, "text/html", "UTF-8", null);

    }

    @Override
    public void onAttach(Activity activity) {
        // Casting to FragmentActivity means this fragment can only be attached to a
        // FragmentActivity; any other host throws ClassCastException.
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_show_product_information, container, false);
        // Every argument is read here, so the fragment must be created with a Bundle; attributes
        // must be non-null because the loop below iterates it.
        heading = getArguments().getString("headingFragment");
        shortDescription = getArguments().getString("shortTextDescription");
        description = getArguments().getString("textDescription");
        attributes = (HashMap<String, String>) getArguments().getSerializable("attributesHashMap");

        attributesTable = (LinearLayout) view.findViewById(R.id.linearLayoutTableFragmentShowProductInformation);
        descriptionLayout = (LinearLayout) view.findViewById(R.id.linearLayoutProductDesc);
        shortDescriptionCard = (CardView) view.findViewById(R.id.placeCardShortDescription);
        shortDescriptionWeb = (WebView) view.findViewById(R.id.webViewShowProductShortInformation);
        descriptionWeb = (WebView) view.findViewById(R.id.webViewShowProductInformation);
        headingText = (TextView) view.findViewById(R.id.textViewHeadingFragmentShowProductInformation);
        viewMoreText = (TextView) view.findViewById(R.id.txtViewViewLessMoreFragmentShowProductInformation);

        // The label starts as "view less", so the first tap collapses the full description.
        viewMoreText.setText(CommonMethods.getLocalizedString(activity, R.string.app_text_view_less));
        headingText.setText(heading);

        CommonMethods.setTextViewFont(activity, headingText);

        // Turns dp into pixels with rounding: at density 2.0, 5dp gives (int)(10.5) = 10px and
        // 10dp gives (int)(20.5) = 20px; at 1.5 they give 8px and 15px.
        final float scaleX = getResources().getDisplayMetrics().density;
        int topLeftRightBottomPadding = (int) (5.0f * scaleX + 0.5f);
        int secondLeftPadding = (int) (10.0f * scaleX + 0.5f);

        // A null or empty short description hides both the WebView and its card, so no empty frame
        // is left.
        if (shortDescription != null && !shortDescription.isEmpty()) {
            shortDescriptionWeb.setVisibility(View.VISIBLE);
        } else {
            shortDescriptionWeb.setVisibility(View.GONE);
            shortDescriptionCard.setVisibility(View.GONE);
        }
        // Rows follow HashMap iteration order, which HashMap does not define, so attribute order
        // on screen can differ from the order in which entries were put.
        for (String key : attributes.keySet()) {
            LinearLayout horizontalLayout;
            LinearLayout.LayoutParams layoutParams;
            LinearLayout.LayoutParams linearLayoutParamsForTextViews;
            TextView textViewName;
            TextView textViewValue;

            // The RTL and LTR branches build the same row and differ only in cell gravity: TOP
            // here, TOP|START in the other branch.
            if (CommonMethods.isRtlLocale(activity)) {
                horizontalLayout = new LinearLayout(activity);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 2.0f;
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalLayout.setLayoutParams(layoutParams);

                // Both cells share these params: zero width with weight 1 each, so the name and
                // value columns split the row width equally.
                linearLayoutParamsForTextViews = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParamsForTextViews.weight = 1.0f;

                textViewName = new TextView(activity);
                textViewName.setGravity(Gravity.TOP);
                textViewName.setPadding(secondLeftPadding, topLeftRightBottomPadding, topLeftRightBottomPadding, topLeftRightBottomPadding);
                textViewName.setLayoutParams(linearLayoutParamsForTextViews);
                textViewName.setText(key);
                textViewName.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                CommonMethods.setTextViewFont(activity, textViewName);

                textViewValue = new TextView(activity);
                // Tagging the value cell with its attribute name lets other code find a value view
                // by key.
                textViewValue.setTag(key);
                textViewValue.setGravity(Gravity.TOP);
                textViewValue.setPadding(secondLeftPadding, topLeftRightBottomPadding, topLeftRightBottomPadding, topLeftRightBottomPadding);
                textViewValue.setLayoutParams(linearLayoutParamsForTextViews);
                textViewValue.setText(attributes.get(key));
                textViewValue.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                CommonMethods.setTextViewFont(activity, textViewValue);

                horizontalLayout.addView(textViewName);
                horizontalLayout.addView(textViewValue);
                attributesTable.addView(horizontalLayout);
            } else {
                // Left-to-right variant; START keeps the cell text on the leading edge.
                horizontalLayout = new LinearLayout(activity);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 2.0f;
                horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                horizontalLayout.setLayoutParams(layoutParams);

                linearLayoutParamsForTextViews = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParamsForTextViews.weight = 1.0f;

                textViewName = new TextView(activity);
                textViewName.setGravity(Gravity.TOP | Gravity.START);
                textViewName.setPadding(secondLeftPadding, topLeftRightBottomPadding, topLeftRightBottomPadding, topLeftRightBottomPadding);
                textViewName.setLayoutParams(linearLayoutParamsForTextViews);
                textViewName.setText(key);
                textViewName.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                CommonMethods.setTextViewFont(activity, textViewName);

                textViewValue = new TextView(activity);
                textViewValue.setTag(key);
                textViewValue.setGravity(Gravity.TOP | Gravity.START);
                textViewValue.setPadding(secondLeftPadding, topLeftRightBottomPadding, topLeftRightBottomPadding, topLeftRightBottomPadding);
                textViewValue.setLayoutParams(linearLayoutParamsForTextViews);
                textViewValue.setText(attributes.get(key));
                textViewValue.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                CommonMethods.setTextViewFont(activity, textViewValue);

                horizontalLayout.addView(textViewName);
                horizontalLayout.addView(textViewValue);
                attributesTable.addView(horizontalLayout);
            }
        }
        // Runs after every view field has been assigned, because both the listener and the loader
        // use those fields.
        setViewMoreListener();
        loadDescriptions();
        return view;
    }
}
