package com.jaldeza.genericapp.models.shipping_address;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a radio field of the address form: label is shown, name is sent.
 */
public class Group_items {
    @SerializedName("name")
    private String name;

    @SerializedName("label")
    private String label;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
