package com.jaldeza.genericapp.models.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Gift-wrapping block of a cart or order: the available/applied flags of
 * Delay_shipping plus the cost text and the gift message.
 */
public class Gift_wrapping extends Delay_shipping {
    @SerializedName("cost_text")
    private String cost_text;

    @SerializedName("message")
    private String message;

    public String getCost_text() {
        return cost_text;
    }

    public String getMessage() {
        return message;
    }
}
