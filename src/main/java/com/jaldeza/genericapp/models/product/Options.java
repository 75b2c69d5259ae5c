package com.jaldeza.genericapp.models.product;

import com.google.gson.a.c_2;

/**
 * A product option such as a selectable attribute, with its values in items.
 */
public class Options {
    @c_2(a = "items")
    private Items[] items;

    @c_2(a = "title")
    private String title;

    @c_2(a = "id")
    private String id;

    /**
     * Kept as a string flag; when set, its items presumably carry hex_value.
     */
    @c_2(a = "is_color_option")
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
