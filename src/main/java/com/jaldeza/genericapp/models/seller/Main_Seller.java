/*
 * Wraps a JSON object whose seller_info key holds one Seller_info; getSeller_info() returns null
 * if that key is missing.
 */
package com.jaldeza.genericapp.models.seller;

import com.google.gson.annotations.SerializedName;

public class Main_Seller {
    @SerializedName("seller_info")
    private Seller_info seller_info;

    public Seller_info getSeller_info() {
        return seller_info;
    }

    public void setSeller_info(Seller_info seller_info) {
        this.seller_info = seller_info;
    }
}
