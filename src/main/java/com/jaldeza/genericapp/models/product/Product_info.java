package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the product attribute table: a name and its value. Serializable, as the
 * cart's Product_items rows share it and travel in Bundles.
 */
public class Product_info implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
