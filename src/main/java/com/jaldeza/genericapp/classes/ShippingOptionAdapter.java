/*
 * Shows one product's shipping methods as a radio list inside the dialog opened by
 * ProductShippingAdapter. Rows show name, price and delay, and the checked row is seeded from
 * isSelected as in the other radio adapters. A tap stores the choice in the app-wide map from
 * product id to method code and sets the product's default shipping id through
 * productAdapter.getItem(productPosition). It then refreshes and closes the parent's dialog and
 * asks the hosting ReviewCheckoutActivity to recompute totals.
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

import java.util.HashMap;
import java.util.List;

/*
 * Adapter class to be set with a listview
 */
public class ShippingOptionAdapter extends ArrayAdapter<ShippingOption> {

    private Context context;
    private LayoutInflater inflater;
    private List<ShippingOption> options;
    ProductShippingAdapter productAdapter;
    /**
     * Index into the parent adapter's list; it must still point at the same product when a row is
     * tapped.
     */
    private int productPosition;
    private int selectedPosition = -1;
    private RadioButton selectedRadio;

    GlobalClass app;

    public ShippingOptionAdapter(Context context, int textViewResourceId, int productPosition, List<ShippingOption> objects, ProductShippingAdapter productAdapter) {
        super(context, R.layout.list_checkout_radiobutton_row, objects);
        this.context = context;
        this.app = (GlobalClass) context.getApplicationContext();
        this.options = objects;
        this.productPosition = productPosition;
        this.productAdapter = productAdapter;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class ViewHolder {
        TextView nameView;
        TextView valueView;
        TextView delayTimeView;
        RadioButton radioButton;
        LinearLayout layout;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_checkout_radiobutton_row, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.textBoxName);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.textBoxValue);
            viewHolder.delayTimeView = (TextView) convertView.findViewById(R.id.textBoxDelayTime);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.linearLayoutListItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Read on each bind; each click listener writes into the map instance from its own bind.
        final HashMap<String, String> selectedShippings = app.getSelectedShippingMethods();

        if (options.get(position).isSelected() && selectedRadio == null) {
            selectedPosition = position;
            selectedRadio = viewHolder.radioButton;
        }

        viewHolder.radioButton.setChecked(options.get(position).isSelected());
        viewHolder.nameView.setText(options.get(position).getName());
        viewHolder.valueView.setText(options.get(position).getPrice());
        viewHolder.delayTimeView.setText(options.get(position).getDelayText());
        CommonMethods.resetTextViewStyle(context, viewHolder.nameView);

        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unchecks the previous row and rebinds from the model, because selectedRadio may
                // be a recycled view now showing another option.
                if (selectedRadio != null && position != selectedPosition) {
                    selectedRadio.setChecked(false);
                    options.get(selectedPosition).setSelected(false);
                    notifyDataSetChanged();
                }

                options.get(position).setSelected(true);
                selectedPosition = position;
                selectedRadio = (RadioButton) v;

                // Replaces any earlier choice for the product: {"42": "flat.flat"} becomes {"42":
                // "free.free"} when free.free is tapped.
                selectedShippings.put(options.get(position).getProductId(), options.get(position).getCode());
                app.setSelectedShippingMethods(selectedShippings);
                // Keeps the product model's default method in line with the stored choice.
                productAdapter.getItem(productPosition).setDefault_shipping_id(options.get(position).getCode());
                productAdapter.notifyDataSetChanged();
                // Runs after the parent list is refreshed, so its row already shows the new method
                // when the dialog closes. The context must be a ReviewCheckoutActivity, or the
                // cast on the next line fails.
                productAdapter.dismissDialog();
                ((ReviewCheckoutActivity) context).refreshTotals("pp_shipping_method");
            }
        });
        // Forwards a row tap to the row's first child, which must be the RadioButton.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout parent1 = (LinearLayout) v;
                View child = parent1.getChildAt(0);
                ((RadioButton) child).performClick();
            }
        });
        return convertView;
    }
}
