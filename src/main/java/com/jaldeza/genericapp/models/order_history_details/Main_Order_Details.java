/*
 * A Gson model wrapping the "order_details" object. It is null when the response lacks that key.
 */
package com.jaldeza.genericapp.models.order_history_details;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the order-details response.
 */
public class Main_Order_Details {
    @SerializedName("order_details")
    private Order_details order_details;

    public Order_details getOrder_details() {
        return order_details;
    }
}
