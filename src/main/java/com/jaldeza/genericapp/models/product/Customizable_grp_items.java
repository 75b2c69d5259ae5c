/*
 * Holds one customization field inside a group as Gson decodes it: field id, quantity, title,
 * type, required marker and text value, each a String passed through unchanged. Unlike
 * Customizable_items it has no nested array. Because it is Serializable, it can be written with
 * Java serialization.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customizable_grp_items implements Serializable{
    @SerializedName("id_customization_field")
    private String id_customization_field;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    /**
     * required is text, not a boolean, so a required check compares strings.
     */
    @SerializedName("required")
    private String required;

    /**
     * Like every field here it has a setter, so its value may come from the JSON or from a later
     * setText_value call.
     */
    @SerializedName("text_value")
    private String text_value;

    public String getId_customization_field() {
        return id_customization_field;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRequired() {
        return required;
    }

    public String getText_value() {
        return text_value;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setId_customization_field(String id_customization_field) {
        this.id_customization_field = id_customization_field;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public void setText_value(String text_value) {
        this.text_value = text_value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
