/*
 * An ArrayAdapter that draws the rows of the filter menu from a list of
 * FilterMenuFragment.FilterMenuItem. getView reuses a recycled row when it gets one and inflates
 * the layout only when it does not. It then writes the item's title into the row, adding the
 * selection count when that count is positive.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldeza.genericapp.fragments.FilterMenuFragment;
import com.samehmall.androidapp.R;

import java.util.List;

/*
 * Adapter of the filter screen's left menu: one row per filter group, showing its title and, when
 * some of its values are selected, their count next to it.
 */
public class FilterMenuAdapter extends ArrayAdapter<FilterMenuFragment.FilterMenuItem> {

    private int layoutResourceId;
    private LayoutInflater inflater;
    private List<FilterMenuFragment.FilterMenuItem> items;

    public FilterMenuAdapter(Context context, int layoutResourceId, List<FilterMenuFragment.FilterMenuItem> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResourceId = layoutResourceId;
        // The list is the same one handed to ArrayAdapter, so changes made through the adapter or
        // directly to the list show in getView once the list view is notified.
        this.items = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.textViewNameOfMenu);
        FilterMenuFragment.FilterMenuItem item = items.get(position);
        // A count of zero or less shows the bare title. A count of 2 for "Color" shows "Color
        // (2)".
        if (item.getCount() > 0) {
            nameView.setText(item.getTitle() + " (" + item.getCount() + ")");
        } else {
            nameView.setText(item.getTitle());
        }
        return convertView;
    }
}
