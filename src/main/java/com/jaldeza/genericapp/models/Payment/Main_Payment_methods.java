/*
 * A Gson model whose one array holds the payment methods parsed from the "payment_methods" key.
 */
package com.jaldeza.genericapp.models.Payment;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the payment-methods response.
 */
public class Main_Payment_methods {
    /**
     * The array stays null when the key is absent, so callers must check before iterating.
     */
    @SerializedName("payment_methods")
    private Payment_methods[] payment_methods;

    public Payment_methods[] getPayment_methods() {
        return payment_methods;
    }
}
