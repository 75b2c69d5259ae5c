package com.jaldeza.genericapp.models.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category a seller's products can be filtered by.
 */
public class Category implements Serializable {
    @SerializedName("id_category")
    private String id_category;

    @SerializedName("name")
    private String name;

    public String getId_category() {
        return id_category;
    }

    public String getName() {
        return name;
    }
}
