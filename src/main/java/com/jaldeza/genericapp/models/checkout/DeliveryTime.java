package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery time slot; its text is sent back as delivery_time.
 */
public class DeliveryTime {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
