/*
 * Groups a product's accessory list with a text value stating whether it has accessories. Gson
 * fills both, and nothing here keeps the text value and the array in agreement.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

public class Accessories {
    @SerializedName("accessories_items")
    private Accessories_items[] accessories_items;

    @SerializedName("has_accessories")
    private String has_accessories;

    public Accessories_items[] getAccessories_items() {
        return accessories_items;
    }

    public String getHas_accessories() {
        return has_accessories;
    }

    public void setAccessories_items(Accessories_items[] accessories_items) {
        this.accessories_items = accessories_items;
    }

    public void setHas_accessories(String has_accessories) {
        this.has_accessories = has_accessories;
    }

    @Override
    public String toString() {
        // The item array prints as its identity string, not its contents.
        return "ClassPojo [has_accessories = " + has_accessories + ", accessories_items = " + accessories_items + "]";
    }
}
