/*
 * A Gson model of a cart: the product lines, the totals rows and the applied vouchers. It also
 * holds the gift-wrapping and delayed-shipping blocks, plus flags and texts as raw strings.
 * Nothing is converted, so any flag test compares strings.
 */
package com.jaldeza.genericapp.models.cart;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a cart response. The arrays stay null when their key is absent.
 */
public class Main_Cart {
    @SerializedName("products")
    private Products[] products;

    /**
     * The rows keep the order they have in the JSON array, which is the order they are shown in.
     */
    @SerializedName("total")
    private Total[] total;

    @SerializedName("vouchers")
    private Vouchers[] vouchers;

    /**
     * The declared type is Gift_wrapping, so Gson fills the available and applied flags it
     * inherits from Delay_shipping together with cost_text and message.
     */
    @SerializedName("gift_wrapping")
    private Gift_wrapping gift_wrapping;

    @SerializedName("delay_shipping")
    private Delay_shipping delay_shipping;

    /**
     * This is a raw string, not a boolean, so a caller compares it as text, for example with "1".
     */
    @SerializedName("guest_checkout_enabled")
    private String guest_checkout_enabled;

    @SerializedName("minimum_purchase_message")
    private String minimum_purchase_message;

    @SerializedName("voucher_allowed")
    private String voucher_allowed;

    /**
     * This keeps the server's HTML as it arrives. A caller that renders it must treat it as
     * markup.
     */
    @SerializedName("voucher_html")
    private String voucher_html;

    public Products[] getProducts() {
        return products;
    }

    public Total[] getTotal() {
        return total;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }

    public Gift_wrapping getGift_wrapping() {
        return gift_wrapping;
    }

    public Delay_shipping getDelay_shipping() {
        return delay_shipping;
    }

    public String getGuest_checkout_enabled() {
        return guest_checkout_enabled;
    }

    public String getMinimum_purchase_message() {
        return minimum_purchase_message;
    }

    public String getVoucher_allowed() {
        return voucher_allowed;
    }

    public String getVoucher_html() {
        return voucher_html;
    }
}
