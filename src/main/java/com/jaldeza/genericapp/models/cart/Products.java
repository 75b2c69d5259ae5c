package com.jaldeza.genericapp.models.cart;

import com.google.gson.annotations.SerializedName;
import com.jaldeza.genericapp.models.Wishlist.Wishlist_products;

/**
 * One cart line: the same JSON as a wishlist line plus the cart_id key.
 * Serializable through Wishlist_products, as it travels in Bundles and inside Order_history.
 */
public class Products extends Wishlist_products {
    @SerializedName("cart_id")
    private String cart_id;

    public String getCart_id() {
        return cart_id;
    }
}
