/*
 * Holds a titled array of Manufacturer_list entries read from the manufacturer_list key. toString
 * builds its text from only these two fields.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Manufacturers {

    /**
     * Left null when the JSON lacks manufacturer_list, so callers must check before iterating.
     */
    @SerializedName(value = "manufacturer_list")
    private Manufacturer_list[] manufacturer_list;
    @SerializedName(value = "title")
    private String title;

    public Manufacturer_list[] getManufacturer_list() {
        return manufacturer_list;
    }

    public String getTitle() {
        return title;
    }

    public void setManufacturer_list(Manufacturer_list[] manufacturer_list) {
        this.manufacturer_list = manufacturer_list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ClassPojo [title = " + title + ", manufacturer_list = " + manufacturer_list + "]";
    }
}
