/*
 * Shows the items of one single-choice filter group. Each Items from the arguments becomes a
 * RadioItem whose label is the name, whose value is the id and whose selection is the item's
 * current state, bound through RadioItemAdapter. listView is package-visible because
 * FilterMenuFragment reads the rows back by position when the filter is accepted, so rows must
 * stay in item order.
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
import com.jaldeza.genericapp.classes.RadioItem;
import com.jaldeza.genericapp.classes.RadioItemAdapter;
import com.jaldeza.genericapp.models.Filter.Items;

import java.util.ArrayList;

/**
 * The Class FilterRadioFragment.
 */
public class FilterRadioFragment extends Fragment {

	/** The name. */
	String name;

	/** The list view. */
	ListView listView;

	/** The items. */
	ArrayList<Items> items = new ArrayList<Items>();


	/** The context. */
	Context context;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity context) {
		// Keeps the host as the context for the adapter.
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
				R.layout.fragment_filter_radio_buttons, container, false);

		listView = (ListView) mainView.findViewById(R.id.listView);

		ArrayList<RadioItem> checkBoxItemList = new ArrayList<>();
		RadioItem checkBoxItem;

		name = getArguments().getString("Name");
        // "Items" must be present; a missing key leaves null and the loop below throws.
        items = (ArrayList<Items>) getArguments().getSerializable("Items");

		for (Items item : items) {
			checkBoxItem = new RadioItem();
			checkBoxItem.setLabel(item.getName());
			// The value holds the item id, which FilterMenuFragment reads back as the selected id.
			checkBoxItem.setValue(item.getId());
			checkBoxItem.setSelected(item.getIsSelected());

			checkBoxItemList.add(checkBoxItem);
		}

		// One row per item, in list order, so row i matches item i.
		RadioItemAdapter arrayAdapter = new RadioItemAdapter(context,
				R.layout.list_radiobutton_row, checkBoxItemList);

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
