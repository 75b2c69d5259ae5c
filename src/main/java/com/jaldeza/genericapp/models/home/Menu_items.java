/*
 * Describes one menu entry: a category id, icon, description, name and an activity_name value.
 * Each is a raw String that Gson binds from the JSON key of the same name. Home keeps an array of
 * these, and Menu_items_webview has the same fields plus a link.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Menu_items {
    @SerializedName(value = "id_category")
    private String id_category;
    @SerializedName(value = "icon")
    private String icon;
    @SerializedName(value = "description")
    private String description;
    @SerializedName(value = "name")
    private String name;
    /**
     * Kept as a String. The class does not check that it names anything, so any lookup from this
     * value happens in the caller.
     */
    @SerializedName(value = "activity_name")
    private String activity_name;

    public String getActivity_name() {
        return activity_name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getId_category() {
        return id_category;
    }

    public String getName() {
        return name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId_category(String id_category) {
        this.id_category = id_category;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Lists all five fields, each with its name.
     */
    @Override
    public String toString() {
        return "ClassPojo [id_category = " + id_category + ", icon = " + icon + ", description = " + description + ", name = " + name + ", activity_name = " + activity_name + "]";
    }
}
