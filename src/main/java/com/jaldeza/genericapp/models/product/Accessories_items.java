/*
 * Describes one accessory product in the shape Gson reads from JSON: identity, name, image source,
 * prices, discount and several markers, every one held as a String. Getters and setters copy
 * references without parsing, so callers must turn prices and markers into numbers or booleans
 * themselves. A key absent from the JSON leaves its field null.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

public class Accessories_items {
    @SerializedName("id")
    private String id;

    /**
     * new_products, on_sale_products and available_for_order are held as text, so any yes/no test
     * on them compares strings.
     */
    @SerializedName("new_products")
    private String new_products;

    @SerializedName("available_for_order")
    private String available_for_order;

    /**
     * price and discount_price are text, so arithmetic needs parsing first and must handle null or
     * malformed strings.
     */
    @SerializedName("price")
    private String price;

    @SerializedName("name")
    private String name;

    @SerializedName("discount_price")
    private String discount_price;

    @SerializedName("src")
    private String src;

    @SerializedName("on_sale_products")
    private String on_sale_products;

    @SerializedName("show_price")
    private String show_price;

    /**
     * Whatever text the JSON holds passes through unchanged, so callers must parse it before
     * computing with it.
     */
    @SerializedName("discount_percentage")
    private String discount_percentage;
    /**
     * Read from JSON and settable, but not included in toString.
     */
    @SerializedName("is_in_wishlist")
    private String is_in_wishlist;

    public String getAvailable_for_order() {
        return available_for_order;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getId() {
        return id;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public String getName() {
        return name;
    }

    public String getNew_products() {
        return new_products;
    }

    public String getOn_sale_products() {
        return on_sale_products;
    }

    public String getPrice() {
        return price;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getSrc() {
        return src;
    }

    public void setAvailable_for_order(String available_for_order) {
        this.available_for_order = available_for_order;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_in_wishlist(String is_in_wishlist) {
        this.is_in_wishlist = is_in_wishlist;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew_products(String new_products) {
        this.new_products = new_products;
    }

    public void setOn_sale_products(String on_sale_products) {
        this.on_sale_products = on_sale_products;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public String toString() {
        // Lists every field except is_in_wishlist, in the order the fields are declared.
        return "ClassPojo [id = " + id + ", new_products = " + new_products + ", available_for_order = " + available_for_order + ", price = " + price + ", name = " + name + ", discount_price = " + discount_price + ", src = " + src + ", on_sale_products = " + on_sale_products + ", show_price = " + show_price + ", discount_percentage = " + discount_percentage + "]";
    }
}
