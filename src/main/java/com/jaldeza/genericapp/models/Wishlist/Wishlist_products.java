/*
 * One wishlist entry deserialized by Gson and marked Serializable. Nearly every value, including
 * quantity, price, total and the discount figures, is stored as a String, so arithmetic or
 * comparison needs parsing by the caller; stock is the only Boolean. The two nested arrays reuse
 * the product package's Customizable_items and the cart package's Product_items. Each accessor
 * reads or writes its field unchanged.
 */
package com.jaldeza.genericapp.models.Wishlist;

import com.google.gson.annotations.SerializedName;
import com.jaldeza.genericapp.models.cart.Product_items;
import com.jaldeza.genericapp.models.product.Customizable_items;

import java.io.Serializable;

public class Wishlist_products implements Serializable {
    @SerializedName("is_gift_product")
    private String is_gift_product;

    /**
     * Held as one String despite the plural key name.
     */
    @SerializedName("images")
    private String images;

    @SerializedName("product_id")
    private String product_id;

    @SerializedName("title")
    private String title;

    /**
     * key and item_id are identifiers kept alongside product_id and id_product_attribute; nothing
     * in this class ties them together.
     */
    @SerializedName("key")
    private String key;

    @SerializedName("item_id")
    private String item_id;

    /**
     * Gson also accepts a JSON number for these String fields, storing 2 as "2"; a non-numeric
     * text only fails later, when a caller parses it.
     */
    @SerializedName("quantity")
    private String quantity;

    @SerializedName("price")
    private String price;

    @SerializedName("total")
    private String total;

    @SerializedName("id_product_attribute")
    private String id_product_attribute;

    /**
     * The only Boolean field: a missing key leaves it null, not false, so unboxing it without a
     * null check throws.
     */
    @SerializedName("stock")
    private Boolean stock;

    /**
     * Like product_items below, stays null when its key is absent rather than becoming an empty
     * array.
     */
    @SerializedName("customizable_items")
    private Customizable_items[] customizable_items;

    /**
     * Discount percentage, show_price and discount_price are all text as sent; nothing here
     * relates them to price or total.
     */
    @SerializedName("discount_percentage")
    private String discount_percentage;

    @SerializedName("show_price")
    private String show_price;

    @SerializedName("discount_price")
    private String discount_price;

    /**
     * Kept as a String flag, unlike stock, so its truth value depends on how callers read the
     * text.
     */
    @SerializedName("available_for_order")
    private String available_for_order;

    @SerializedName("product_items")
    private Product_items[] product_items;

    public String getIs_gift_product() {
        return is_gift_product;
    }

    public void setIs_gift_product(String is_gift_product) {
        this.is_gift_product = is_gift_product;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getId_product_attribute() {
        return id_product_attribute;
    }

    public void setId_product_attribute(String id_product_attribute) {
        this.id_product_attribute = id_product_attribute;
    }

    public Boolean getStock() {
        return stock;
    }

    public void setStock(Boolean stock) {
        this.stock = stock;
    }

    public Customizable_items[] getCustomizable_items() {
        return customizable_items;
    }

    public void setCustomizable_items(Customizable_items[] customizable_items) {
        this.customizable_items = customizable_items;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(String discount_price) {
        this.discount_price = discount_price;
    }

    public String getAvailable_for_order() {
        return available_for_order;
    }

    public void setAvailable_for_order(String available_for_order) {
        this.available_for_order = available_for_order;
    }

    public Product_items[] getProduct_items() {
        return product_items;
    }

    public void setProduct_items(Product_items[] product_items) {
        this.product_items = product_items;
    }
}
