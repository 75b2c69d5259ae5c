/*
 * Fills a spinner with languages, each row showing a flag image and the language name. getView and
 * getDropDownView both go through one binder. It inflates the language dropdown row, applies the
 * app's stored font once when the row is created, and keeps the looked-up views in a tag holder
 * for recycled rows. The flag drawable is looked up by name on every bind.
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
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.models.language.LanguageFlags;

import java.util.ArrayList;

public class LanguageFlagAdapter extends ArrayAdapter<LanguageFlags> {
    LayoutInflater flater;
    ArrayList<LanguageFlags> flags = new ArrayList<>();

    public LanguageFlagAdapter(Context context, int resourceId, ArrayList<LanguageFlags> images) {
        super(context, resourceId, images);
        // bindView reads rows from this copy of the passed list.
        this.flags.addAll(images);
    }

    private int getFlagResId(Context context, String name) {
        try {
            // getIdentifier searches this app's package for a drawable with the given name and
            // returns 0 when none matches rather than throwing. The bg fallback below applies only
            // if the lookup itself throws.
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return R.drawable.bg;
        }
    }

    private View bindView(View convertView, int position) {
        LanguageFlagViewHolder holder;
        LanguageFlags images = this.flags.get(position);
        if (convertView == null) {
            holder = new LanguageFlagViewHolder();
            this.flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.flater.inflate(R.layout.language_dropdown, (ViewGroup) null, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.textViewLanguageName);
            holder.flagView = (ImageView) convertView.findViewById(R.id.imageViewFlag);
            // Set only when the row is created, because every row uses the same stored font.
            CommonMethods.setTextViewFontFromAsset(getContext(), holder.nameView, AppPreferences.getFontType(getContext()));
            convertView.setTag(holder);
        } else {
            holder = (LanguageFlagViewHolder) convertView.getTag();
        }
        // The flag is set on every bind, since a recycled row still shows the previous language's
        // flag.
        holder.flagView.setImageResource(getFlagResId(getContext(), images.getFlagSrc()));
        holder.nameView.setText(images.getLanguageName());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return bindView(cnvtView, position);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        return bindView(view, pos);
    }

    private class LanguageFlagViewHolder {
        ImageView flagView;
        TextView nameView;

        private LanguageFlagViewHolder() {
        }
    }
}
