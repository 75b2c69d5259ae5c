/*
 * A Gson model that pairs a product_id with the shipping_id the server preselects for it. It is
 * not Serializable, unlike Per_product_shipping_methods.
 */
package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * Shipping method the server preselects for one product.
 */
public class Pp_default_selected {
    @SerializedName("product_id")
    private String product_id;

    @SerializedName("shipping_id")
    private String shipping_id;

    public String getProduct_id() {
        return product_id;
    }

    public String getShipping_id() {
        return shipping_id;
    }
}
