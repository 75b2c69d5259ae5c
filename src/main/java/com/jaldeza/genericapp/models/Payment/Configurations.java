/*
 * Gson-mapped configuration block of one payment method: client id, default flag, other-info text
 * and a mode string, each with a plain getter and setter.
 */
package com.jaldeza.genericapp.models.Payment;

import com.google.gson.annotations.SerializedName;

public class Configurations {

    @SerializedName("client_id")
    private String client_id;

    /**
     * A primitive boolean, so a missing key leaves it false; its getter is is_default() rather
     * than following the get/set naming of the other fields.
     */
    @SerializedName("is_default")
    private boolean is_default;

    @SerializedName("other_info")
    private String other_info;

    @SerializedName("payment_method_mode")
    private String payment_method_mode;

    public boolean is_default() {
        return is_default;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public String getOther_info() {
        return other_info;
    }

    public void setOther_info(String other_info) {
        this.other_info = other_info;
    }

    public String getPayment_method_mode() {
        return payment_method_mode;
    }

    public void setPayment_method_mode(String payment_method_mode) {
        this.payment_method_mode = payment_method_mode;
    }
}
