/*
 * Describes one menu entry that carries a link alongside the same id_category, icon, description,
 * name and activity_name fields as Menu_items. Home reads an array of these from the
 * menu_items_webview key. Each value is the raw String from the JSON, and none is checked.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Menu_items_webview {

    @SerializedName(value = "id_category")
    private String id_category;

    @SerializedName(value = "icon")
    private String icon;

    @SerializedName(value = "description")
    private String description;

    /**
     * This is the only field that Menu_items lacks. Unlike Menu_items, this class has no toString
     * override, so logging it shows the default object text.
     */
    @SerializedName(value = "link")
    private String link;

    @SerializedName(value = "name")
    private String name;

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

    public String getLink() {
        return link;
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

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }
}
