/*
 * Pairs a product's list of customizable fields with a text value stating whether customization
 * applies. Gson fills both, and nothing here keeps them consistent.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

public class Customization_fields {
    @SerializedName("customizable_items")
    private Customizable_items[] customizable_items;

    @SerializedName("is_customizable")
    private String is_customizable;

    public Customizable_items[] getCustomizable_items() {
        return customizable_items;
    }

    public String getIs_customizable() {
        return is_customizable;
    }

    public void setCustomizable_items(Customizable_items[] customizable_items) {
        this.customizable_items = customizable_items;
    }

    public void setIs_customizable(String is_customizable) {
        this.is_customizable = is_customizable;
    }

    @Override
    public String toString() {
        // The array prints as its identity string, so the individual fields do not appear.
        return "ClassPojo [customizable_items = " + customizable_items + ", is_customizable = " + is_customizable + "]";
    }
}
