/*
 * Describes one past order as Gson maps it from JSON, with each field taking the value under its
 * annotation key. Every value, including total, is kept as a String, and products reuses the cart
 * package's Products type. Getters and setters do no checking or conversion, and a key absent from
 * the JSON leaves its field null.
 */
package com.jaldeza.genericapp.models.order_history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing fields makes older serialized copies unreadable.
 */
public class Order_history implements Serializable {
    /**
     * Kept as text, so code that adds or compares totals must parse it and handle null or
     * non-numeric values.
     */
    @SerializedName("total")
    private String total;

    @SerializedName("cart_id")
    private String cart_id;

    @SerializedName("date_added")
    private String date_added;

    @SerializedName("status")
    private String status;

    @SerializedName("name")
    private String name;

    @SerializedName("order_id")
    private String order_id;

    /**
     * Uses the cart package's Products, so order lines have the same shape as cart items.
     */
    @SerializedName("products")
    private com.jaldeza.genericapp.models.cart.Products[] products;

    @SerializedName("order_number")
    private String order_number;

    @SerializedName("status_color")
    private String status_color;

    /**
     * A String, not a boolean, so any test on it compares text.
     */
    @SerializedName("reorder_allowed")
    private String reorder_allowed;

    public String getTotal() {
        return total;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getDate_added() {
        return date_added;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public com.jaldeza.genericapp.models.cart.Products[] getProducts() {
        return products;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getStatus_color() {
        return status_color;
    }

    public String getReorder_allowed() {
        return reorder_allowed;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setProducts(com.jaldeza.genericapp.models.cart.Products[] products) {
        this.products = products;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }

    public void setReorder_allowed(String reorder_allowed) {
        this.reorder_allowed = reorder_allowed;
    }

    @Override
    public String toString() {
        // Leaves out cart_id, order_number, status_color and reorder_allowed, and prints products
        // as the array's identity string rather than its items.
        return "ClassPojo [total = " + total + ", date_added = " + date_added + ", status = " + status + ", name = " + name + ", order_id = " + order_id + ", products = " + products + "]";
    }
}
