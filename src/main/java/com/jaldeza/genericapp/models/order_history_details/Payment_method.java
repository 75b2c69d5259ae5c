package com.jaldeza.genericapp.models.order_history_details;

import com.google.gson.annotations.SerializedName;

/**
 * Payment method of a placed order.
 */
public class Payment_method {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
