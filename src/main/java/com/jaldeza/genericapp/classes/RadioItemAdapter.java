/*
 * ListView adapter that shows RadioItem labels as a single-choice radio list. The choice is kept
 * in the selected flags of the RadioItem objects in the list passed in, which the adapter holds by
 * reference, plus selectedPosition and selectedRadio for the current row. A tap on the radio
 * button or its row moves the selection. No callback is fired, so the selected flags are the only
 * record of the choice.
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

import java.util.List;

/*
 * Adapter class to be set with a listview
 */
public class RadioItemAdapter extends ArrayAdapter<RadioItem> {

    private Context context;
    private LayoutInflater inflater;
    private List<RadioItem> items;
    /**
     * -1 means no choice is known yet.
     */
    private int selectedPosition = -1;
    private RadioButton selectedRadio;

    public RadioItemAdapter(Context context, int textViewResourceId, List<RadioItem> objects) {
        super(context, R.layout.list_radiobutton_row, objects);
        this.context = context;
        this.items = objects;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ViewHolder {
        TextView labelView;
        RadioButton radioButton;
        LinearLayout layout;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_radiobutton_row, parent, false);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.textBoxOfList);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButtonOfList);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayoutListItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the first selected item that gets rendered seeds the choice; selectedRadio stays
        // set after that.
        if (items.get(position).isSelected() && selectedRadio == null) {
            selectedPosition = position;
            selectedRadio = viewHolder.radioButton;
        }

        viewHolder.radioButton.setChecked(items.get(position).isSelected());
        viewHolder.labelView.setText(items.get(position).getLabel());

        // Example: items A, B, C with B chosen; tapping C unchecks B, sets B's flag to false and
        // C's to true, and moves selectedPosition to 2.
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedRadio != null && position != selectedPosition) {
                    selectedRadio.setChecked(false);
                    items.get(selectedPosition).setSelected(false);
                    // Rebinds every row from the model, since selectedRadio may be a recycled view
                    // now showing another item.
                    notifyDataSetChanged();
                }

                items.get(position).setSelected(true);
                selectedPosition = position;
                selectedRadio = (RadioButton) v;
            }
        });

        // Forwards a row tap to the row's first child, which must be the RadioButton or the cast
        // fails.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout parent = (LinearLayout) v;
                View child = parent.getChildAt(0);
                ((RadioButton) child).performClick();
            }
        });

        return convertView;
    }
}
