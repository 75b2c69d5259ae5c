/*
 * Top-level Gson wrapper for the wishlist response, holding the product array under
 * "wishlist_products".
 */
package com.jaldeza.genericapp.models.Wishlist;

import com.google.gson.annotations.SerializedName;

public class Main_Wishlist {
    @SerializedName("wishlist_products")
    private Wishlist_products[] wishlist_products;

    public Wishlist_products[] getWishlist_products() {
        return wishlist_products;
    }

    public void setWishlist_products(Wishlist_products[] wishlist_products) {
        this.wishlist_products = wishlist_products;
    }

    @Override
    public String toString() {
        // Concatenation shows the array reference, not its products.
        return "ClassPojo [wishlist_products = " + wishlist_products + "]";
    }
}
