/*
 * A titled group of products read by Gson, holding a Products array under the key "products". The
 * array is null when the key is missing.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Sproducts {
    @SerializedName(value = "products")
    private Products[] products;
    @SerializedName(value = "title")
    private String title;

    public Products[] getProducts() {
        return products;
    }

    public String getTitle() {
        return title;
    }

    public void setProducts(Products[] products) {
        this.products = products;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
