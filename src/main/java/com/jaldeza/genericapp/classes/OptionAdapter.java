/*
 * ListView adapter that shows product option values as a single-choice radio list inside a
 * RadioSelectionFragment popup. getView binds each row from items and shows a color swatch when
 * the item has a hex value. Tapping the radio button or its row marks that item selected in both
 * items and the parallel itemArray and clears the previous choice. It then copies the value and id
 * into the fragment and dismisses its popup. selectedPosition and selectedRadio hold the current
 * choice; they are first seeded from whichever already-selected item is rendered first.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.fragments.RadioSelectionFragment;
import com.jaldeza.genericapp.models.product.Items;

import java.util.List;

/**
 * Adapter class to be set with a listview
 */
public class OptionAdapter extends ArrayAdapter<Items> {

    private Context context;
    private LayoutInflater inflater;
    private List<Items> items;
    /**
     * Read and written by the same positions as items, so both must list the same options in the
     * same order; a shorter array throws ArrayIndexOutOfBoundsException on click.
     */
    private Items[] itemArray;
    /**
     * -1 means no choice is known yet.
     */
    private int selectedPosition = -1;
    private RadioButton selectedRadio;
    private RadioSelectionFragment fragment;

    GlobalClass app;

    public OptionAdapter(Context context, int textViewResourceId, List<Items> objects, Items[] arr, RadioSelectionFragment fragment) {
        super(context, R.layout.product_option_radiobutton_row, objects);
        this.context = context;
        this.app = (GlobalClass) context.getApplicationContext();
        this.items = objects;
        this.itemArray = arr;
        this.fragment = fragment;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ViewHolder {
        TextView valueView;
        RadioButton radioButton;
        ImageButton colorButton;
        LinearLayout layout;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.product_option_radiobutton_row, parent, false);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.textViewOptionValue);
            viewHolder.colorButton = (ImageButton) convertView.findViewById(R.id.imageButtonOptionColor);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayoutListItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the first selected row that gets rendered seeds the choice; later selected rows are
        // skipped because selectedRadio is no longer null.
        if (items.get(position).getIs_selected() && selectedRadio == null) {
            selectedPosition = position;
            selectedRadio = viewHolder.radioButton;
            items.get(position).setIs_selected(true);
        }

        viewHolder.radioButton.setChecked(items.get(position).getIs_selected());
        viewHolder.valueView.setText(items.get(position).getValue());

        // A non-empty value must be a string Color.parseColor accepts, such as "#FF0000";
        // otherwise it throws IllegalArgumentException. GONE hides a swatch left on a recycled row
        // by another item.
        if (items.get(position).getHex_value() != null && !items.get(position).getHex_value().isEmpty()) {
            viewHolder.colorButton.setVisibility(View.VISIBLE);
            viewHolder.colorButton.setBackgroundColor(Color.parseColor(items.get(position).getHex_value()));
        } else {
            viewHolder.colorButton.setVisibility(View.GONE);
        }
        CommonMethods.resetTextViewStyle(context, viewHolder.valueView);

        // Set again on each bind so a recycled view's listener uses the position it now shows.
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 chosen, tapping row 5 sets item 2 to false in both lists and
                // item 5 to true. notifyDataSetChanged rebinds checked states from the model,
                // because selectedRadio may be a recycled view now showing a different item.
                if (selectedRadio != null && position != selectedPosition) {
                    selectedRadio.setChecked(false);
                    items.get(selectedPosition).setIs_selected(false);
                    itemArray[selectedPosition].setIs_selected(false);
                    notifyDataSetChanged();
                }

                items.get(position).setIs_selected(true);
                itemArray[position].setIs_selected(true);
                selectedPosition = position;
                selectedRadio = (RadioButton) v;
                // Writes straight into the fragment's fields, so its selectedValueText must
                // already exist when a row is tapped.
                fragment.selectedValueText.setText(items.get(position).getValue());
                fragment.selectedValueText.setVisibility(View.VISIBLE);
                fragment.selectedValue = items.get(position).getValue();
                fragment.selectedId = items.get(position).getId();
                fragment.dismissPopup();
            }
        });
        // A row tap is forwarded as a click on the row's first child, so the RadioButton must stay
        // the first child of linearLayoutListItem or the cast fails.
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
