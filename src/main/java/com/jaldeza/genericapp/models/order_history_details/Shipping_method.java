package com.jaldeza.genericapp.models.order_history_details;

import com.google.gson.annotations.SerializedName;

/**
 * Shipping method of a placed order.
 */
public class Shipping_method {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
