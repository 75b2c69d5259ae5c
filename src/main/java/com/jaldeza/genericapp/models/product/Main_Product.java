package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the product-details response.
 */
public class Main_Product {
    @SerializedName("product")
    private Product product;

    public Product getProduct() {
        return product;
    }
}
