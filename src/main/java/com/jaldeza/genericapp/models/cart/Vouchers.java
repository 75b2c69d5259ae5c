package com.jaldeza.genericapp.models.cart;

import com.google.gson.annotations.SerializedName;

/**
 * An applied voucher: a totals row (name, display value) with the voucher id sent back
 * when it is removed.
 */
public class Vouchers extends Total {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
