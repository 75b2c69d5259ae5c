/*
 * Fills a spinner with font choices, each row showing a font's title drawn in that font. getView
 * and getDropDownView share one binder. The binder inflates the language dropdown row layout,
 * hides its flag image, and keeps the looked-up views in a holder stored as the row's tag, so
 * recycled rows skip the lookups.
 */
package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.FontFormat;

import java.util.ArrayList;
import java.util.List;

public class FontFormatAdapter extends ArrayAdapter<FontFormat> {
    LayoutInflater inflater;
    private ArrayList<FontFormat> fonts = new ArrayList<>();

    public FontFormatAdapter(Context context, int layoutResourceId, List<FontFormat> fonts) {
        super(context, layoutResourceId, fonts);
        // bindView reads rows from this copy of the list passed in.
        this.fonts.addAll(fonts);
    }

    private View bindView(View convertView, int position) {
        FontFormatViewHolder holder;
        FontFormat fontFormat = this.fonts.get(position);
        if (convertView == null) {
            holder = new FontFormatViewHolder();
            this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.inflater.inflate(R.layout.language_dropdown, (ViewGroup) null, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.textViewLanguageName);
            holder.flagView = (ImageView) convertView.findViewById(R.id.imageViewFlag);
            // The shared row layout has a flag slot that fonts do not use, so it is hidden once
            // when the row is created.
            holder.flagView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (FontFormatViewHolder) convertView.getTag();
        }
        holder.nameView.setText(fontFormat.getTitle());
        // The font is set on every bind, because a recycled row may still carry the previous row's
        // font.
        CommonMethods.setTextViewFontFromAsset(getContext(), holder.nameView, fontFormat.getFontType());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView, position);
    }

    private class FontFormatViewHolder {
        TextView nameView;
        ImageView flagView;

        private FontFormatViewHolder() {
        }
    }
}
