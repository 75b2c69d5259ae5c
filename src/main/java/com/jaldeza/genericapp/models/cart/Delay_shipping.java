package com.jaldeza.genericapp.models.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Delayed-shipping block of the cart; both flags are "1" or "0".
 */
public class Delay_shipping {
    @SerializedName("available")
    private String available;

    @SerializedName("applied")
    private String applied;

    public String getAvailable() {
        return available;
    }

    public String getApplied() {
        return applied;
    }
}
