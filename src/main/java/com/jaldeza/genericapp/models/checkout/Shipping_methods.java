package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One shipping method offered for the whole order. Serializable, as the array is
 * passed to ShippingMethodsFragment in a Bundle.
 */
public class Shipping_methods implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("price")
    private String price;

    @SerializedName("delay_text")
    private String delay_text;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getPrice() {
        return price;
    }

    public String getDelay_text() {
        return delay_text;
    }
}
