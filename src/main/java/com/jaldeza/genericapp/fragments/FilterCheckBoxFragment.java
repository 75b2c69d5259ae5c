/*
 * Shows the items of one filter group as a checkbox list. It reads "Name" and a serialized list of
 * Items from its arguments, turns each item into a CheckBoxItem that keeps the item's current
 * selection, and binds the rows through CheckBoxAdapter. listView is package-visible because
 * FilterMenuFragment reads the checked rows back by position, so row order must match the order of
 * the Items list.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.CheckBoxAdapter;
import com.jaldeza.genericapp.classes.CheckBoxItem;
import com.jaldeza.genericapp.models.Filter.Items;

import java.util.ArrayList;

/**
 * The Class FilterCheckBoxFragment.
 */
public class FilterCheckBoxFragment extends Fragment {

    /**
     * The name.
     */
    String name;

    /**
     * The list view.
     */
    ListView listView;

    /**
     * The items.
     */
    ArrayList<Items> items = new ArrayList<Items>();

    /**
     * The context.
     */
    Context context;

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity context) {
        // Keeps the host as the context for the adapter created in onCreateView.
        this.context = (FragmentActivity) context;
        super.onAttach(context);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View mainView = null;
        mainView = inflater.inflate(
                R.layout.fragment_filter_check_box_selection, container, false);

        listView = (ListView) mainView.findViewById(R.id.listView);

        ArrayList<CheckBoxItem> checkBoxItemList = new ArrayList<>();
        CheckBoxItem checkBoxItem;

        name = getArguments().getString("Name");
        // "Items" must be present; a missing key leaves null and the loop below throws.
        items = (ArrayList<Items>) getArguments().getSerializable("Items");

        for (Items item : items) {
            checkBoxItem = new CheckBoxItem();
            checkBoxItem.setText(item.getName());
            // The item id is stored through setColor. FilterMenuFragment later reads getColor back
            // as the selected id.
            checkBoxItem.setColor(item.getId());
            checkBoxItem.setChecked(item.getIsSelected());
            // The title is never null: a null or empty colour value becomes "".
            if (item.getColor_value() != null && !item.getColor_value().isEmpty()) {
                checkBoxItem.setTitle(item.getColor_value());
            } else {
                checkBoxItem.setTitle("");
            }

            checkBoxItemList.add(checkBoxItem);
        }

        // One row per item, in the same order as items, which keeps row i matched to item i.
        CheckBoxAdapter arrayAdapter = new CheckBoxAdapter(context,
                R.layout.list_checkbox_row, checkBoxItemList);

        listView.setAdapter(arrayAdapter);


        return mainView;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();

    }
}
