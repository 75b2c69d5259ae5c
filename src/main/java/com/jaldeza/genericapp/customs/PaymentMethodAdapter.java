/*
 * Backs a ListView of payment methods in which each row is a radio button and one method at a time
 * counts as chosen. The choice is stored in each method's configuration is_default flag. getView
 * checks each row's button from that flag, and the click handler moves the flag from the
 * previously chosen position to the clicked one, then refreshes the list. selectedPosition and
 * selectedView carry the current choice between calls. A tap anywhere on a row is forwarded to its
 * radio button.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.Payment.Payment_methods;

import java.util.List;

/**
 * Adapter for list view of payment methods available
 */
public class PaymentMethodAdapter extends ArrayAdapter<Payment_methods> {

    // keep track of the main RadioButton that should always contain checked
    private int selectedPosition = -1;
    /**
     * Button of the current choice. It stays null until a default row is drawn or a button is
     * clicked, and while it is null the click handler skips clearing an old choice.
     */
    private RadioButton selectedView;
    private Context context;
    private LayoutInflater inflater;
    private List<Payment_methods> paymentMethods;
    GlobalClass globalClass;

    public PaymentMethodAdapter(Context context, int textViewResourceId, List<Payment_methods> paymentMethods) {
        super(context, R.layout.list_checkout_radiobutton_row, paymentMethods);

        this.context = context;
        // The cast fails unless the application object is a GlobalClass.
        globalClass = (GlobalClass)getContext().getApplicationContext();
        this.paymentMethods = paymentMethods;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaymentMethodViewHolder viewHolder = null;
        // A row is inflated only when ListView offers no recycled one. The holder is stored as the
        // row's tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new PaymentMethodViewHolder();

            convertView = inflater.inflate(
                    R.layout.list_checkout_radiobutton_row, parent, false);

            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.textBoxName);
            viewHolder.valueText = (TextView) convertView
                    .findViewById(R.id.textBoxValue);
            viewHolder.radioButton = (RadioButton) convertView
                    .findViewById(R.id.radioButton);
            viewHolder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.linearLayoutListItem);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PaymentMethodViewHolder) convertView.getTag();
        }
        // The checked state is reapplied from the model on every call because a recycled row may
        // still show another method's state.
        viewHolder.radioButton
                .setChecked(paymentMethods.get(position).getConfigurations().is_default());
        // A method the store marks as default counts as the current choice until another is clicked.
        if (paymentMethods.get(position).getConfigurations().is_default() && selectedView == null) {
            selectedPosition = position;
            selectedView = viewHolder.radioButton;
        }
        viewHolder.nameText.setText(paymentMethods.get(position).getPayment_method_name());
        CommonMethods.setTextViewFont(context, viewHolder.nameText);
        viewHolder.valueText.setText(paymentMethods.get(position).getPayment_method_code());

        // INVISIBLE keeps the code's space in the row layout while hiding it.
        viewHolder.valueText.setVisibility(View.INVISIBLE);

        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: method 0 is chosen and method 2 is clicked. Button 0 is unchecked,
                // method 0's flag is cleared and the list is refreshed, then method 2 is flagged
                // and remembered. Clicking the already chosen row skips the clearing and sets its
                // flag again.
                if (selectedView != null) {
                    if (position != selectedPosition) {
                        selectedView.setChecked(false);

                        paymentMethods.get(selectedPosition).getConfigurations().setIs_default(false);

                        // The refresh makes getView re-check each row from the flags, which also
                        // covers rows whose buttons are not the remembered selectedView.
                        notifyDataSetChanged();
                    }
                }

                paymentMethods.get(position).getConfigurations().setIs_default(true);
                selectedPosition = position;
                selectedView = (RadioButton) v;
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout parentLayout = (LinearLayout) v;
                // This assumes the radio button is the row layout's first child. performClick runs
                // the button's handler above as if the button itself had been tapped.
                RadioButton rdbtn = (RadioButton) parentLayout.getChildAt(0);
                rdbtn.performClick();
            }
        });

        return convertView;
    }

    private class PaymentMethodViewHolder {
        TextView nameText, valueText;
        RadioButton radioButton;
        LinearLayout itemLayout;
    }
}
