/*
 * Lists menu entries in the navigation drawer and acts on taps. An entry whose name matches the
 * localized app_text_all string opens its category's products. Language and currency entries
 * switch the stored setting. Any other entry opens either a sub-level menu or the category's
 * products, depending on whether its chosen child has third-level entries. The check mark shows
 * which language or currency is currently stored. After any tap the activity, which must be a
 * MainActivity, closes its navigation drawer.
 */
package com.jaldeza.genericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.CategoryProductsActivity;
import com.jaldeza.genericapp.MainActivity;
import com.jaldeza.genericapp.SublevelMenuCategoryActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.home.Menu_Category_Item;
import com.jaldeza.genericapp.models.home.Second_children;

import java.util.ArrayList;

public class MenuCategoryAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * The application object cast to GlobalClass; construction throws ClassCastException if the
     * application is of another type.
     */
    private GlobalClass app;
    /**
     * Application context used for preferences, resources and building intents; activities are
     * started through the activity field.
     */
    private Context context;
    private ArrayList<Menu_Category_Item> items;

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon;
        TextView label;
        LinearLayout subItemLayout;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.label = (TextView) itemView.findViewById(R.id.lblListItem);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.imageViewLanguageSelector);
            this.subItemLayout = (LinearLayout) itemView.findViewById(R.id.linearLayoutSubItem);
        }
    }

    public MenuCategoryAdapter(ArrayList<Menu_Category_Item> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.app = (GlobalClass) activity.getApplicationContext();
    }

    public MenuViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, not the stored application context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandable_list_item, parent, false);
        return new MenuViewHolder(view);
    }

    public void bindItem(MenuViewHolder holder, final int position) {
        // The item and the click handler below both use the bound position argument.
        final Menu_Category_Item item = this.items.get(position);
        if (item != null) {
            String type = item.getType();
            String id = item.getId();
            // The check mark marks the stored currency or language; other types hide it.
            holder.checkIcon.setVisibility(View.GONE);
            // Case-insensitive match against the stored currency id; the language check below
            // works the same way against the stored language code.
            if (type.equalsIgnoreCase("currency")) {
                if (id.equalsIgnoreCase(AppPreferences.getCurrencyId(this.context))) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            }
            if (type.equalsIgnoreCase("lang")) {
                if (id.equalsIgnoreCase(AppPreferences.getLanguageCode(this.context))) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            }
            holder.label.setText(item.getName());
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel value is applied as
            // is without being scaled again.
            holder.label.setTextSize(0, this.context.getResources().getDimension(R.dimen._10sdp));
            holder.subItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check runs first, so an entry named like the localized all text opens
                    // its category even if its type is lang or currency.
                    if (item.getName().equalsIgnoreCase(CommonMethods.getLocalizedString(MenuCategoryAdapter.this.context, R.string.app_text_all))) {
                        String newCategoryId = item.getId();
                        Intent in = new Intent(MenuCategoryAdapter.this.context, CategoryProductsActivity.class);
                        Bundle b = new Bundle();
                        b.putString(AppConstants.EXTRA_CATEGORY_ID, newCategoryId);
                        b.putString(AppConstants.EXTRA_CATEGORY_TITLE_HEADING, item.getName());
                        in.putExtras(b);
                        MenuCategoryAdapter.this.activity.startActivity(in);
                    } else if (item.getType() != null && item.getType().equalsIgnoreCase("lang")) {
                        // An empty id, or the language already stored, does nothing. Otherwise the
                        // code is stored, the locale is applied, and the main activity reloads
                        // language details from the stored store URL.
                        if (!item.getId().isEmpty() && !item.getId().equalsIgnoreCase(AppPreferences.getLanguageCode(MenuCategoryAdapter.this.context))) {
                            AppPreferences.setLanguageCode(MenuCategoryAdapter.this.context, item.getId());
                            CommonMethods.setAppLocale(MenuCategoryAdapter.this.context, item.getId());
                            ((MainActivity) MenuCategoryAdapter.this.activity).fetchLanguageDetails(AppPreferences.getViewStoreUrl(MenuCategoryAdapter.this.context), item.getId(), true);
                        }
                    } else if (item.getType() != null && item.getType().equalsIgnoreCase("currency")) {
                        if (!item.getId().isEmpty() && !item.getId().equalsIgnoreCase(AppPreferences.getCurrencyId(MenuCategoryAdapter.this.context))) {
                            // Both the id and the code are stored before restartActivity runs, so
                            // both are in place for the restarted screen.
                            AppPreferences.setCurrencyId(MenuCategoryAdapter.this.context, item.getId());
                            AppPreferences.setCurrencyCode(MenuCategoryAdapter.this.context, item.getCode());
                            CommonMethods.restartActivity(MenuCategoryAdapter.this.activity);
                        }
                    } else {
                        // Child number position minus one of the item's second-level children is
                        // used; for example, the entry bound at position 3 takes element 2.
                        Second_children secondChildren = item.getSecond_children()[position - 1];
                        if (secondChildren.getThird_children().length != 0) {
                            // A child with third-level entries opens the sub-level menu and passes
                            // the whole child as the mainSubLevel extra; otherwise this item's id
                            // and name open its products.
                            Intent i = new Intent(MenuCategoryAdapter.this.context, SublevelMenuCategoryActivity.class);
                            i.putExtra("mainSubLevel", secondChildren);
                            MenuCategoryAdapter.this.activity.startActivity(i);
                        } else {
                            String newCategoryId2 = item.getId();
                            Intent in2 = new Intent(MenuCategoryAdapter.this.context, CategoryProductsActivity.class);
                            Bundle b2 = new Bundle();
                            b2.putString(AppConstants.EXTRA_CATEGORY_ID, newCategoryId2);
                            b2.putString(AppConstants.EXTRA_CATEGORY_TITLE_HEADING, item.getName());
                            in2.putExtras(b2);
                            MenuCategoryAdapter.this.activity.startActivity(in2);
                        }
                    }
                    ((MainActivity) MenuCategoryAdapter.this.activity).navigationDrawer.closeDrawer();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MenuViewHolder holder = (MenuViewHolder) viewHolder;
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
