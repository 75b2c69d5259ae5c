/*
 * Pairs a text marker stating whether a product is a pack with the array of Pack_items it
 * contains. Gson fills both from the annotated keys.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

public class Pack_products {
    @SerializedName("pack_items")
    private Pack_items[] pack_items;

    @SerializedName("is_pack")
    private String is_pack;

    public String getIs_pack() {
        return is_pack;
    }

    public Pack_items[] getPack_items() {
        return pack_items;
    }

    public void setIs_pack(String is_pack) {
        this.is_pack = is_pack;
    }

    public void setPack_items(Pack_items[] pack_items) {
        this.pack_items = pack_items;
    }

    @Override
    public String toString() {
        // The array prints as its identity string, not its items.
        return "ClassPojo [pack_items = " + pack_items + ", is_pack = " + is_pack + "]";
    }
}
