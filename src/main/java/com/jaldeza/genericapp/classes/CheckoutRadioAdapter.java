/*
 * Shows shipping options as a single-choice radio list during checkout. The adapter remembers the
 * chosen position and its RadioButton. A click unchecks the previous choice in both the view and
 * its item, then marks the new item. It stores the new item's code in the app-wide GlobalClass
 * through setShippingMethod and asks the hosting ReviewCheckoutActivity to recompute totals.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.ReviewCheckoutActivity;

import java.util.List;

public class CheckoutRadioAdapter extends ArrayAdapter<ShippingMethodAdapterItem> {
	private Context context;
	private List<ShippingMethodAdapterItem> items;
	/**
	 * Stays -1 until an item is found checked during binding or is clicked; selectedRB is the
	 * button last bound or clicked for that position.
	 */
	private int selectedPosition = -1;
	private RadioButton selectedRB;
	private LayoutInflater inflater;
	GlobalClass appState;

	public CheckoutRadioAdapter(Context context, int resource, List<ShippingMethodAdapterItem> objects) {
		// The resource argument is not used; the row layout is always
		// list_checkout_radiobutton_row.
		super(context, R.layout.list_checkout_radiobutton_row, objects);
		this.context = context;
		appState = (GlobalClass) context.getApplicationContext();
		this.items = objects;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		final RadioViewHolder holder;
		if (convertView == null) {
			holder = new RadioViewHolder();

			convertView = inflater.inflate(R.layout.list_checkout_radiobutton_row, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.textBoxName);
			holder.valueView = (TextView) convertView.findViewById(R.id.textBoxValue);
			holder.delayView = (TextView) convertView.findViewById(R.id.textBoxDelayTime);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
			holder.container = (LinearLayout) convertView.findViewById(R.id.linearLayoutListItem);

			convertView.setTag(holder);
		} else {
			holder = (RadioViewHolder) convertView.getTag();
		}
		// The first item bound in checked state while nothing is selected becomes the current
		// selection, so a preselected option is unchecked by the first click on another row.
		if (items.get(position).isChecked() && selectedRB == null) {
			selectedPosition = position;
			selectedRB = holder.radioButton;
		}
		// The checked state is always reapplied from the item, because a recycled row may still
		// show another option's state.
		holder.radioButton.setChecked(items.get(position).isChecked());
		holder.nameView.setText(items.get(position).getName());
		holder.valueView.setText(items.get(position).getValue());
		holder.delayView.setText(items.get(position).getDelayTime());

		CommonMethods.resetTextViewStyle(context, holder.nameView);

		RadioButton radioButton = holder.radioButton;
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				RadioButton rb = (RadioButton) v;
				// Clicking the already chosen row skips the uncheck step; notifyDataSetChanged
				// rebinds visible rows so they match the updated items.
				if (selectedRB != null && position != selectedPosition) {
					selectedRB.setChecked(false);
					items.get(selectedPosition).setChecked(false);
					notifyDataSetChanged();
				}
				items.get(position).setChecked(true);
				selectedPosition = position;
				selectedRB = rb;
				// The context must be a ReviewCheckoutActivity; any other host makes the cast on
				// the next line throw ClassCastException.
				appState.setShippingMethod(items.get(position).getCode());
				((ReviewCheckoutActivity) context).refreshTotals("");
			}
		});

		// A row tap is forwarded to the container's first child, which must be the RadioButton for
		// the cast to succeed.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				((RadioButton) ((LinearLayout) v).getChildAt(0)).performClick();
			}
		});

		return convertView;
	}

	private class RadioViewHolder {
		TextView nameView;
		RadioButton radioButton;
		TextView delayView;
		TextView valueView;
		LinearLayout container;
	}
}
