/*
 * Gson target for one filter group in a server response. The JSON keys map one-to-one onto the
 * fields below, and the group's selectable entries are held as an Items array. The accessors read
 * and write those fields without any conversion.
 */
package com.jaldeza.genericapp.models.Filter;

import com.google.gson.annotations.SerializedName;

public class Filter_result {
    @SerializedName("choice_type")
    private String choice_type;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("title")
    private String title;

    /**
     * Kept as a String rather than a boolean, so callers must compare its text themselves; Gson
     * leaves it null when the key is absent.
     */
    @SerializedName("is_color_group")
    private  String is_color_group;

    @SerializedName("items")
    private Items[] items;

    public String getChoice_type() {
        return choice_type;
    }

    public void setChoice_type(String choice_type) {
        this.choice_type = choice_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Items[] getItems() {
        return items;
    }

    public void setItems(Items[] items) {
        this.items = items;
    }

    public String getIs_color_group() {
        return is_color_group;
    }

    public void setIs_color_group(String is_color_group) {
        this.is_color_group = is_color_group;
    }
}
