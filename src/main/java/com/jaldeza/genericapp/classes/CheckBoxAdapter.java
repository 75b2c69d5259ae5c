/*
 * Binds a list of CheckBoxItem entries to rows that each show a checkbox, a label and an optional
 * color swatch. getView reuses recycled rows through a view holder stored in the row's tag.
 * Checkbox changes are written straight back into the item at that position, so the items list
 * holds the checked state.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;

import java.util.List;

public class CheckBoxAdapter extends ArrayAdapter<CheckBoxItem> {
	private List<CheckBoxItem> items = null;
	Context context;

	public CheckBoxAdapter(Context context, int resource, List<CheckBoxItem> items) {
		super(context, resource, items);
		this.items = items;
		this.context = context;
	}

	@Override public View getView(final int position, View convertView, ViewGroup parent) {
		CheckBoxViewHolder holder;
		CheckBoxItem item = getItem(position);
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			// Inflated with a null parent, so layout params declared on the row's root are not
			// applied.
			convertView = vi.inflate(R.layout.list_checkbox_row, null);

			holder = new CheckBoxViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.textBoxOfList);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxOfList);
			holder.colorButton = (ImageButton) convertView.findViewById(R.id.imageButtonColor);
			holder.container = (LinearLayout) convertView.findViewById(R.id.linearLayoutParent);
			// The tag is set only when the row is first inflated, so on a recycled row it keeps
			// the position that row was created for.
			holder.checkBox.setTag(position);

			CommonMethods.applyButtonTint(context, (View) holder.checkBox);

			convertView.setTag(holder);
		} else {
			holder = (CheckBoxViewHolder) convertView.getTag();
		}

		try {

			// The swatch color comes from the item's title; Color.parseColor throws
			// IllegalArgumentException on a string it cannot parse, and the catch turns that into
			// a hidden swatch.
			if (items.get(position).getTitle() != null && !items.get(position).getTitle().isEmpty()) {
				holder.colorButton.setVisibility(View.VISIBLE);
				holder.colorButton.setBackgroundColor(Color.parseColor(items.get(position).getTitle()));
			} else {
				holder.colorButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			holder.colorButton.setVisibility(View.GONE);
		}

		// The old listener is removed before setChecked; otherwise a recycled row's previous
		// listener would write this state into the item it was bound to before.
		holder.checkBox.setOnCheckedChangeListener(null);

		holder.checkBox.setChecked(items.get(position).isChecked());
		holder.label.setText(item.getText());

		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					items.get(position).setChecked(true);
				} else {
					items.get(position).setChecked(false);
				}
			}
		});

		// A tap anywhere on the row is forwarded to the container's first child, which must be the
		// checkbox for the cast to succeed.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				((CheckBox) ((LinearLayout) v).getChildAt(0)).performClick();
			}
		});

		return convertView;
	}

	private class CheckBoxViewHolder {
		TextView label;
		CheckBox checkBox;
		ImageButton colorButton;
		LinearLayout container;
	}
}
