/*
 * Gson-mapped holder for a titled group of filter entries: the JSON keys "title" and "items" fill
 * the fields, and the accessors read and write them unchanged.
 */
package com.jaldeza.genericapp.models.Filter;

import com.google.gson.annotations.SerializedName;

public class Filter {
    @SerializedName("items")
    private Items[] items;

    @SerializedName("title")
    private String title;

    public Items[] getItems() {
        return items;
    }

    public void setItems(Items[] items) {
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
