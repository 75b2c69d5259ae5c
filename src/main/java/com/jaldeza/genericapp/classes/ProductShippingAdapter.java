/*
 * Lists each checkout product with the shipping method chosen for it and lets the user change that
 * choice in a dialog. getView reads the per-product choice, a map from product id to method code
 * kept in GlobalClass, and fills the row from the matching available method. Products with no
 * methods show their message instead, colored by shipping_available. Tapping a row calls
 * showShippingDialog, which builds ShippingOption entries for that product, marks the stored one,
 * and shows them through a ShippingOptionAdapter in a MaterialDialog. That nested adapter writes
 * the new choice back and then calls this adapter's notifyDataSetChanged and dismissDialog.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.fragments.ShippingMethodsFragment2;
import com.jaldeza.genericapp.models.checkout.Available_shippings;
import com.jaldeza.genericapp.models.checkout.Per_product_shipping_methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter class to be set with a listview
 */
public class ProductShippingAdapter extends ArrayAdapter<Per_product_shipping_methods> {

    private Context context;
    private LayoutInflater inflater;
    private List<Per_product_shipping_methods> products;
    private int selectedPosition = -1;
    /**
     * The dialog most recently shown; null until the first showShippingDialog.
     */
    MaterialDialog dialog;

    GlobalClass app;

    /**
     * The list is kept by reference, so ShippingOptionAdapter's changes through getItem are seen
     * on the next bind.
     */
    public ProductShippingAdapter(Context context, int textViewResourceId, List<Per_product_shipping_methods> objects, ShippingMethodsFragment2 fragment) {
        super(context, R.layout.list_pp_shipping_method_row, objects);
        this.context = context;
        this.app = (GlobalClass) context.getApplicationContext();
        this.products = objects;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ViewHolder {
        TextView productNameView;
        TextView shippingNameView;
        TextView shippingValueView;
        TextView delayTimeView;
        TextView messageProductNameView;
        TextView messageView;
        LinearLayout itemLayout;
        LinearLayout messageLayout;

    }

    /**
     * Example: stored map {"42": "flat.flat"} and product 42 offering flat.flat and free.free
     * gives two options with only flat.flat selected. Codes are compared ignoring case. A product
     * with no methods opens no dialog.
     */
    private void showShippingDialog(final int position) {

        Available_shippings shipping[] = products.get(position).getAvailable_shippings();

        List<ShippingOption> options = new ArrayList<ShippingOption>();

        // Fetched once for the whole loop; a null map leaves every option unselected.
        final HashMap<String, String> selectedShippings = app.getSelectedShippingMethods();

        if (shipping.length > 0) {
            for (Available_shippings s : shipping) {
                ShippingOption o = new ShippingOption();
                o.setProductId(products.get(position).getProduct_id());
                o.setName(s.getName());
                o.setCode(s.getCode());
                o.setPrice(s.getPrice());
                o.setDelayText(s.getDelay_text());

                if (selectedShippings != null && selectedShippings.containsKey(products.get(position).getProduct_id())
                        && (selectedShippings.get(products.get(position).getProduct_id())).equalsIgnoreCase(s.getCode())) {
                    o.setSelected(true);
                } else {
                    o.setSelected(false);
                }
                options.add(o);
            }

            // Any earlier dialog is dismissed before it is replaced, so only one is shown at a time.
            dismissDialog();
            // The stored font path loses its "fonts/" prefix and is passed as both typeface names,
            // so "fonts/Sans.ttf" becomes "Sans.ttf". The option adapter gets the product's
            // position and this adapter so it can write the choice back. The null callback leaves
            // click handling to the option adapter's own listeners.
            dialog = new MaterialDialog.Builder(context)
                    .typeface(AppPreferences.getFontType(context).replace("fonts/", ""),
                            AppPreferences.getFontType(context).replace("fonts/", ""))
                    .title(CommonMethods.getLocalizedString(context, R.string.app_text_select_shipping_methods))
                    .adapter(new ShippingOptionAdapter(context, R.layout.list_checkout_radiobutton_row, position, options, ProductShippingAdapter.this), null)
                    .build();
            dialog.show();
        }
    }

    /**
     * Dismisses the current dialog, if any. A later showShippingDialog
     * replaces the reference.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Binds one product row; runs again for every row after notifyDataSetChanged.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_pp_shipping_method_row, parent, false);
            viewHolder.productNameView = (TextView) convertView.findViewById(R.id.textViewProductName);
            viewHolder.shippingNameView = (TextView) convertView.findViewById(R.id.textBoxName);
            viewHolder.shippingValueView = (TextView) convertView.findViewById(R.id.textBoxValue);
            viewHolder.delayTimeView = (TextView) convertView.findViewById(R.id.textBoxDelayTime);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.textViewMessage);
            viewHolder.messageProductNameView = (TextView) convertView.findViewById(R.id.textViewProductNameForMessage);

            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutListItem);
            viewHolder.messageLayout = (LinearLayout) convertView.findViewById(R.id.linearLayoutShowMessage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Read on every bind, so a choice just stored by ShippingOptionAdapter shows after the
        // refresh.
        final HashMap<String, String> selectedShippings = app.getSelectedShippingMethods();

        viewHolder.productNameView.setText(products.get(position).getProduct_name());
        viewHolder.messageProductNameView.setText(products.get(position).getProduct_name());

        Available_shippings shipping[] = products.get(position).getAvailable_shippings();

        if (shipping.length > 0) {
            // Cleared first so a recycled row does not keep another product's method text.
            viewHolder.shippingNameView.setText("");
            viewHolder.shippingValueView.setText("");
            viewHolder.delayTimeView.setText("");
            for (Available_shippings s : shipping) {

                // Only a method whose code matches the stored selection fills the text views. With
                // no match, the method text views stay empty.
                if (selectedShippings != null && selectedShippings.containsKey(products.get(position).getProduct_id())
                        && (selectedShippings.get(products.get(position).getProduct_id())).equalsIgnoreCase(s.getCode())) {
                    viewHolder.messageProductNameView.setText(products.get(position).getProduct_name());
                    viewHolder.shippingNameView.setText(s.getName());
                    viewHolder.shippingValueView.setText(s.getPrice());
                    viewHolder.delayTimeView.setText(s.getDelay_text());
                }
            }

            // Both layouts are set on each bind because a recycled row may last have shown the
            // other one.
            viewHolder.messageLayout.setVisibility(View.GONE);
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
            CommonMethods.applyTextViewStyle(context, viewHolder.productNameView);
            CommonMethods.applyTextViewStyle(context, viewHolder.messageProductNameView);
            CommonMethods.resetTextViewStyle(context, viewHolder.shippingNameView);
            CommonMethods.resetTextViewStyle(context, viewHolder.shippingValueView);
            // Set again on each bind so the listener opens the dialog for the product the row now
            // shows.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShippingDialog(position);
                }
            });
        } else {
            viewHolder.messageView.setText(products.get(position).getMsg());
            viewHolder.messageLayout.setVisibility(View.VISIBLE);
            viewHolder.itemLayout.setVisibility(View.GONE);

            // "1", compared ignoring case, gets the in-stock color; any other value gets the
            // out-of-stock color.
            if (products.get(position).getShipping_available().equalsIgnoreCase("1")) {
                viewHolder.messageView.setTextColor(ContextCompat.getColor(context, R.color.in_stock_color));
            } else {
                viewHolder.messageView.setTextColor(ContextCompat.getColor(context, R.color.out_of_stock_color));
            }
        }

        return convertView;
    }
}
