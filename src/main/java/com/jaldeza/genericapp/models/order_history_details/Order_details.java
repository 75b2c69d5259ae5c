/*
 * Gathers the full detail of one order as Gson decodes it: money lines, two addresses, shipping
 * and payment choices, gift wrapping, products, vouchers, a comment, the summary order record and
 * a list of status changes. It builds on types from the cart, order_history and shipping_address
 * packages, and both addresses use the same Shipping_address type. Getters and setters pass
 * references through unchanged. Any key missing from the JSON leaves its field null, including the
 * array fields.
 */
package com.jaldeza.genericapp.models.order_history_details;

import com.google.gson.annotations.SerializedName;
import com.jaldeza.genericapp.models.cart.Gift_wrapping;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

public class Order_details {
    /**
     * Unlike the single String total in Order_history, this is an array of Total objects read from
     * a key of the same name.
     */
    @SerializedName("total")
    private Total[] total;

    @SerializedName("shipping_address")
    private Shipping_address shipping_address;

    /**
     * The billing address reuses Shipping_address, so both addresses decode from the same set of
     * keys.
     */
    @SerializedName("billing_address")
    private Shipping_address billing_address;

    @SerializedName("shipping_method")
    private Shipping_method shipping_method;

    @SerializedName("payment_method")
    private Payment_method payment_method;

    @SerializedName("gift_wrapping")
    private Gift_wrapping gift_wrapping;

    @SerializedName("products")
    private Products[] products;

    @SerializedName("vouchers")
    private Vouchers[] vouchers;

    @SerializedName("order_comment")
    private String order_comment;

    /**
     * A single Order_history object here, while Main_Order_History holds an array of them under
     * the same key name.
     */
    @SerializedName("order_history")
    private Order_history order_history;

    /**
     * Gson keeps the entries in the order the JSON lists them, and nothing here sorts them.
     */
    @SerializedName("status_history")
    private Status_history[] status_history;

    public Shipping_address getBilling_address() {
        return billing_address;
    }

    public Gift_wrapping getGift_wrapping() {
        return gift_wrapping;
    }

    public String getOrder_comment() {
        return order_comment;
    }

    public Order_history getOrder_history() {
        return order_history;
    }

    public Payment_method getPayment_method() {
        return payment_method;
    }

    public Products[] getProducts() {
        return products;
    }

    public Shipping_address getShipping_address() {
        return shipping_address;
    }

    public Shipping_method getShipping_method() {
        return shipping_method;
    }

    public Status_history[] getStatus_history() {
        return status_history;
    }

    public Total[] getTotal() {
        return total;
    }

    public Vouchers[] getVouchers() {
        return vouchers;
    }

    public void setBilling_address(Shipping_address billing_address) {
        this.billing_address = billing_address;
    }

    public void setGift_wrapping(Gift_wrapping gift_wrapping) {
        this.gift_wrapping = gift_wrapping;
    }

    public void setOrder_comment(String order_comment) {
        this.order_comment = order_comment;
    }

    public void setOrder_history(Order_history order_history) {
        this.order_history = order_history;
    }

    public void setPayment_method(Payment_method payment_method) {
        this.payment_method = payment_method;
    }

    public void setProducts(Products[] products) {
        this.products = products;
    }

    public void setShipping_address(Shipping_address shipping_address) {
        this.shipping_address = shipping_address;
    }

    public void setShipping_method(Shipping_method shipping_method) {
        this.shipping_method = shipping_method;
    }

    public void setStatus_history(Status_history[] status_history) {
        this.status_history = status_history;
    }

    public void setTotal(Total[] total) {
        this.total = total;
    }

    public void setVouchers(Vouchers[] vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public String toString() {
        // Prints only total, shipping address, shipping method, payment method and products. The
        // two arrays show as identity strings, and the other objects print through their own
        // toString.
        return "ClassPojo [total = " + total + ", shipping_address = " + shipping_address + ", shipping_method = " + shipping_method + ", payment_method = " + payment_method + ", products = " + products + "]";
    }
}
