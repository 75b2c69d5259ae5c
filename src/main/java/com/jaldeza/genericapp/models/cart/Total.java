package com.jaldeza.genericapp.models.cart;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the totals block: a name and its display value. Serializable, as the rows
 * are passed to PaymentSummaryFragment in a Bundle.
 */
public class Total implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
