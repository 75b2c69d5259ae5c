/*
 * One selectable filter entry, deserialized by Gson and marked Serializable, carrying an id, a
 * display name, a colour value and a selection flag.
 */
package com.jaldeza.genericapp.models.Filter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Items implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("color_value")
    private String color_value;

    /**
     * Defaults to false, so an entry whose JSON lacks the "isSelected" key reads as unselected
     * after Gson builds it.
     */
    @SerializedName("isSelected")
     private Boolean isSelected=false;

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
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

    public String getColor_value() {
        return color_value;
    }

    public void setColor_value(String color_value) {
        this.color_value = color_value;
    }
}
