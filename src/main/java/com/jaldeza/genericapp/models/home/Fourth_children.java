package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Fourth tree level of a category (a leaf). Serializable, as it sits inside
 * Second_children, which is passed as an Intent extra.
 */
public class Fourth_children implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
