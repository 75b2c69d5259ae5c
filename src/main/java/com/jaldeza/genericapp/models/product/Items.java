/*
 * Holds one selectable value of a product option as Gson decodes it: a hex colour string, an id,
 * the value text and a selected state.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Items implements Serializable{
    @SerializedName("hex_value")
    private String hex_value;

    @SerializedName("id")
    private String id;

    /**
     * A boxed Boolean, so it stays null when the key is missing, and unboxing it into a boolean
     * then throws NullPointerException.
     */
    @SerializedName("is_selected")
    private Boolean is_selected;

    @SerializedName("value")
    private String value;

    public String getHex_value() {
        return hex_value;
    }

    public String getId() {
        return id;
    }

    public Boolean getIs_selected() {
        return is_selected;
    }

    public String getValue() {
        return value;
    }

    public void setHex_value(String hex_value) {
        this.hex_value = hex_value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_selected(Boolean is_selected) {
        this.is_selected = is_selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
