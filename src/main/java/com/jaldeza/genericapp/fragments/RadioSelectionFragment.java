/*
 * Shows a tappable row labelled "Select <heading>". Tapping it opens a MaterialDialog that lists
 * option items through OptionAdapter. The options arrive as a Serializable Items array in the
 * arguments, and onCreateView derives a value list and a value-to-id map from it. The adapter is
 * given this fragment, so it can reach the public fields selectedValue, selectedId, the text views
 * and popupDialog. At most one popup is open at a time, and it is closed when the view is
 * destroyed.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.OptionAdapter;
import com.jaldeza.genericapp.models.product.Items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RadioSelectionFragment extends Fragment {
    /**
     * Same order as optionItems; filled by buildOptionLists.
     */
    List<String> optionValues;
    Items[] optionItems;
    /**
     * Defaults come from the constructor; an empty selectedValue means nothing has been picked
     * yet.
     */
    public String headingFragmentName, selectedValue, selectedId;
    String popupHeading;
    public TextView headingText, selectedValueText;
    /**
     * Holds the activity this fragment is attached to.
     */
    private FragmentActivity hostActivity;
    public LinearLayout optionsLayout;
    public MaterialDialog popupDialog;
    CharSequence[] optionLabels;
    /**
     * Maps an option's value to its id; if two options share a value, the later one's id is kept.
     */
    HashMap<String, String> valueIdMap;

    /**
     * Public no-argument constructor, which Fragment needs for recreation; it sets non-null
     * defaults so string comparisons never see null.
     */
    public RadioSelectionFragment() {
        headingFragmentName = "Fragment Name";
        selectedValue = "";
        selectedId = "";
        popupHeading = "";
        valueIdMap = new HashMap<String, String>();
    }

    private void setupOptionsClick() {
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsPopup();
            }
        });
    }

    /**
     * Copies each option into a new Items that carries the id, value, selection and hex value. A
     * null selection becomes false, and a null or empty hex value becomes "". The copies, not the
     * originals, feed the list rows.
     */
    private void showOptionsPopup() {
        int selectedIndex = -1;
        if (!selectedValue.equalsIgnoreCase("")) {
            selectedIndex = optionValues.indexOf(selectedValue);
        }
        ArrayList<Items> list = new ArrayList<Items>();
        Items item;
        for (Items p_option : optionItems) {
            item = new Items();
            item.setId(p_option.getId());
            item.setValue(p_option.getValue());
            // Checked for null first because unboxing a null Boolean would throw.
            if (p_option.getIs_selected() != null && p_option.getIs_selected()) {
                item.setIs_selected(true);
            } else {
                item.setIs_selected(false);
            }
            if (p_option.getHex_value() != null && !p_option.getHex_value().isEmpty()) {
                item.setHex_value(p_option.getHex_value());
            } else {
                item.setHex_value("");
            }
            list.add(item);
        }
        // Dismisses any popup already showing so two cannot stack.
        dismissPopup();

        // The stored font path has its "fonts/" prefix stripped and is used for both typeface
        // arguments. The adapter also receives the original array and this fragment.
        popupDialog = new MaterialDialog.Builder(hostActivity).title(popupHeading)
                .typeface(AppPreferences.getFontType(hostActivity).replace("fonts/", ""), AppPreferences.getFontType(hostActivity).replace("fonts/", ""))
                .adapter(new OptionAdapter(hostActivity, R.layout.product_option_radiobutton_row, list, optionItems, this), null
                ).build();
        popupDialog.show();
    }

    /**
     * Must run after optionItems is read from the arguments. Index i of optionValues and
     * optionLabels matches index i of optionItems.
     */
    private void buildOptionLists() {
        optionValues = new ArrayList<String>();
        for (Items pOption : optionItems) {
            optionValues.add(pOption.getValue());
            valueIdMap.put(pOption.getValue(), pOption.getId());
        }
        optionLabels = optionValues.toArray(new CharSequence[optionValues.size()]);
    }

    public void dismissPopup() {
        if (popupDialog != null && popupDialog.isShowing())
            popupDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        // Closed before the superclass call so the dialog does not outlive the view it was opened
        // from.
        dismissPopup();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        hostActivity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.fragment_radio_selection_popup, container, false);
        hostActivity.getSupportFragmentManager();
        // The arguments must exist, and "optionItems" must be non-null, or buildOptionLists
        // throws.
        headingFragmentName = getArguments().getString("headingFragment");
        popupHeading = getArguments().getString("headingPopup");
        optionItems = (Items[]) getArguments().getSerializable("optionItems");

        optionsLayout = (LinearLayout) view.findViewById(R.id.lnrLayoutFragmentRadioSelectionPopup);
        selectedValueText = (TextView) view.findViewById(R.id.textViewSelectedValueFragmentRadioSelectionPopup);
        headingText = (TextView) view.findViewById(R.id.textViewHeadingFragmentRadioSelectionPopup);

        headingText.setText(CommonMethods.getLocalizedString(hostActivity, R.string.app_text_select) + " " + headingFragmentName);
        CommonMethods.resetTextViewStyle(hostActivity, headingText);
        CommonMethods.resetTextViewStyle(hostActivity, selectedValueText);

        CommonMethods.animateView(optionsLayout);
        setupOptionsClick();
        // Runs before the view is returned, so the lists exist before any tap can open the popup.
        buildOptionLists();
        return view;
    }
}
