package com.jaldeza.genericapp.models.shipping_address;

import com.google.gson.annotations.SerializedName;

/**
 * One field of the address form. name becomes the key sent on save; type is one of
 * AppConstants.FIELD_TYPE_*; required is "1" or "0"; group_items holds a radio field's options.
 */
public class Shipping_Address_Items {
    @SerializedName("name")
    private String name;

    @SerializedName("label")
    private String label;

    @SerializedName("type")
    private String type;

    @SerializedName("required")
    private String required;

    @SerializedName("value")
    private String value;

    @SerializedName("group_items")
    private Group_items[] group_items;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }

    public Group_items[] getGroup_items() {
        return group_items;
    }
}
