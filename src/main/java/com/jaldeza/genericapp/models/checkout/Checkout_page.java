/*
 * A Gson model of one checkout page. It holds the shipping and billing addresses, the cart lines,
 * the totals and the applied vouchers. Shipping comes in two forms: one list of methods for the
 * whole order, and for each product a list with its server default. Every flag and message is kept
 * as a raw string. Every array stays null when its key is absent.
 */
package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

/**
 * The "checkout_page" object: addresses, products, shipping choices and totals.
 */
public class Checkout_page {
    /**
     * Both addresses use the Shipping_address type, so the same code can show and read either of
     * them.
     */
    @SerializedName("shipping_address")
    private Shipping_address shipping_address;

    @SerializedName("billing_address")
    private Shipping_address billing_address;

    @SerializedName("products")
    private Products[] products;

    /**
     * This is a string flag, not a boolean. Gson parses the per-product arrays and the whole-order
     * shipping_methods independently of its value.
     */
    @SerializedName("per_products_shipping")
    private String per_products_shipping;

    @SerializedName("pp_shipping_message")
    private String pp_shipping_message;

    @SerializedName("shipping_available")
    private String shipping_available;

    @SerializedName("shipping_message")
    private String shipping_message;

    /**
     * This is the code of the preselected whole-order method, a value to match against
     * Shipping_methods.getCode.
     */
    @SerializedName("default_shipping")
    private String default_shipping;

    @SerializedName("per_products_shipping_methods")
    private Per_product_shipping_methods[] per_products_shipping_methods;

    /**
     * Each entry carries a product_id, the same key that the per_products_shipping_methods entries
     * carry.
     */
    @SerializedName("pp_default_selected")
    private Pp_default_selected[] pp_default_selected;

    @SerializedName("shipping_methods")
    private Shipping_methods[] shipping_methods;

    /**
     * The Total and Vouchers types are the ones the cart uses, so the same row-display code works
     * for both screens.
     */
    @SerializedName("total")
    private Total[] total;

    @SerializedName("vouchers")
    private Vouchers[] vouchers;

    public Shipping_address getShipping_address() {
        return shipping_address;
    }

    public Shipping_address getBilling_address() {
        return billing_address;
    }

    public Products[] getProducts() {
        return products;
    }

    public String getPer_products_shipping() {
        return per_products_shipping;
    }

    public String getPp_shipping_message() {
        return pp_shipping_message;
    }

    public String getShipping_available() {
        return shipping_available;
    }

    public String getShipping_message() {
        return shipping_message;
    }

    public String getDefault_shipping() {
        return default_shipping;
    }

    public Per_product_shipping_methods[] getPer_products_shipping_methods() {
        return per_products_shipping_methods;
    }

    public Pp_default_selected[] getPp_default_selected() {
        return pp_default_selected;
    }

    public Shipping_methods[] getShipping_methods() {
        return shipping_methods;
    }

    public Total[] getTotal() {
        return total;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }
}
