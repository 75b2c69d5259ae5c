package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery date: its id (sent back as delivery_date) and its display text.
 */
public class DeliveryDate {
    @SerializedName("id")
    private String id;

    @SerializedName("value")
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
