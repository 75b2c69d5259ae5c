/*
 * Describes one product option: a title, an id, a text marker for colour options and the array of
 * Items to choose from. Gson fills all of these from the annotated keys.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

public class Options {
    @SerializedName("items")
    private Items[] items;

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String id;

    /**
     * Text rather than a boolean, unlike Items.is_selected, so checks on it compare strings.
     */
    @SerializedName("is_color_option")
    private String is_color_option;

    public String getId() {
        return id;
    }

    public String getIs_color_option() {
        return is_color_option;
    }

    public Items[] getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_color_option(String is_color_option) {
        this.is_color_option = is_color_option;
    }

    public void setItems(Items[] items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
