/*
 * Gson-mapped payment method with a code, a display name and a nested Configurations object read
 * from the JSON key "configuration".
 */
package com.jaldeza.genericapp.models.Payment;

import com.google.gson.annotations.SerializedName;

public class Payment_methods {
    @SerializedName("payment_method_code")
    private String payment_method_code;

    @SerializedName("payment_method_name")
    private String payment_method_name;

    /**
     * Public unlike its sibling fields, so it can also be read or replaced directly; the JSON key
     * is singular while the field and accessors are plural.
     */
    @SerializedName("configuration")
    public Configurations configurations;

    public String getPayment_method_code() {
        return payment_method_code;
    }

    public void setPayment_method_code(String payment_method_code) {
        this.payment_method_code = payment_method_code;
    }

    public String getPayment_method_name() {
        return payment_method_name;
    }

    public void setPayment_method_name(String payment_method_name) {
        this.payment_method_name = payment_method_name;
    }

    public Configurations getConfigurations() {
        return configurations;
    }

    public void setConfigurations(Configurations configurations) {
        this.configurations = configurations;
    }
}
