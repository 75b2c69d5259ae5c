/*
 * Describes one customization field of a product as Gson decodes it. It has the same six String
 * fields as Customizable_grp_items, plus an array of those group items nested under it. Values
 * pass through the getters and setters unchanged, an absent key leaves a field null, and the
 * nested array is null rather than empty when its key is missing.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed one.
 */
public class Customizable_items implements Serializable{
    @SerializedName("id_customization_field")
    private String id_customization_field;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("required")
    private String required;

    @SerializedName("text_value")
    private String text_value;

    /**
     * Each nested entry has the same keys as this class except the array, so nesting stops after
     * one level.
     */
    @SerializedName("customizable_grp_items")
    private Customizable_grp_items[] customizable_grp_items;

    public Customizable_grp_items[] getCustomizable_grp_items() {
        return customizable_grp_items;
    }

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

    public void setCustomizable_grp_items(Customizable_grp_items[] customizable_grp_items) {
        this.customizable_grp_items = customizable_grp_items;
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
