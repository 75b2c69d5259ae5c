/*
 * Holds the shipping choices for one product: its id and name, an availability flag, a message, a
 * default shipping id and the methods offered. The whole object graph is Serializable, because
 * Available_shippings extends the Serializable Shipping_methods.
 */
package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Shipping choices of one product when shipping is chosen per product.
 * Serializable, as the array is passed to ShippingMethodsFragment2 in a Bundle.
 */
public class Per_product_shipping_methods implements Serializable {
    @SerializedName("product_id")
    private String product_id;

    @SerializedName("product_name")
    private String product_name;

    @SerializedName("shipping_available")
    private String shipping_available;

    @SerializedName("msg")
    private String msg;

    @SerializedName("default_shipping_id")
    private String default_shipping_id;

    /**
     * Each element is serialized along with this object. The array may be null when the key is
     * absent.
     */
    @SerializedName("available_shippings")
    private Available_shippings[] available_shippings;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getShipping_available() {
        return shipping_available;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * default_shipping_id is the only field with a setter. A value set before the array goes into
     * a Bundle is serialized with it.
     */
    public void setDefault_shipping_id(String default_shipping_id) {
        this.default_shipping_id = default_shipping_id;
    }

    public Available_shippings[] getAvailable_shippings() {
        return available_shippings;
    }
}
