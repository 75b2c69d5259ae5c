package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the checkout response: the checkout page and, at the top level, the
 * delivery dates offered (null when the key is absent).
 */
public class Main_Checkout {
    @SerializedName("checkout_page")
    private Checkout_page checkout_page;

    @SerializedName("deliveryDatesTimes")
    private DeliveryDatesTimes[] deliveryDatesTimes;

    public Checkout_page getCheckout_page() {
        return checkout_page;
    }

    public DeliveryDatesTimes[] getDeliveryDatesTimes() {
        return deliveryDatesTimes;
    }
}
