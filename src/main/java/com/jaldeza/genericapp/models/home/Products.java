/*
 * Holds one product as parsed from JSON by Gson, with every field but one kept as text exactly as
 * received, and can write most of those fields back out as a JSON string. Each field's JSON key
 * comes from its SerializedName annotation and not from the Java name, so the two can differ, as
 * with added_quantity. Because the class is Serializable, all fourteen fields, including the two
 * that toJson leaves out, survive Java serialization.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Products implements Serializable {

    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "name")
    private String name;
    /**
     * Flags such as this one and show_price, new_products and on_sale_products are Strings, so
     * callers compare or parse the text themselves rather than getting a boolean.
     */
    @SerializedName(value = "available_for_order")
    private String available_for_order;
    @SerializedName(value = "show_price")
    private String show_price;
    @SerializedName(value = "new_products")
    private String new_products;
    @SerializedName(value = "on_sale_products")
    private String on_sale_products;
    @SerializedName(value = "price")
    private String price;
    @SerializedName(value = "src")
    private String src;
    /**
     * The JSON key keeps its mixed-case form image_contentMode, so renaming the Java field is
     * harmless but changing the annotation stops the value from being read.
     */
    @SerializedName(value = "image_contentMode")
    private String imageContentMode;
    @SerializedName(value = "discount_price")
    private String discount_price;
    @SerializedName(value = "is_in_wishlist")
    private String is_in_wishlist;
    @SerializedName(value = "discount_percentage")
    private String discount_percentage;
    /**
     * Read from the key added_quantity; the Java name does not match the key, and toJson never
     * writes this field back.
     */
    @SerializedName(value = "added_quantity")
    private String quantityAddedToCart;
    /**
     * The only non-String field; when the key is absent the primitive stays false.
     */
    @SerializedName(value = "is_product_option_available")
    private boolean isProductOptionAvailable;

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

    public String getImageContentMode() {
        return imageContentMode;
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

    public String getQuantityAddedToCart() {
        return quantityAddedToCart;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getSrc() {
        return src;
    }

    public boolean isProductOptionAvailable() {
        return isProductOptionAvailable;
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

    public void setImageContentMode(String imageContentMode) {
        this.imageContentMode = imageContentMode;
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

    public void setProductOptionAvailable(boolean productOptionAvailable) {
        isProductOptionAvailable = productOptionAvailable;
    }

    public void setQuantityAddedToCart(String quantityAddedToCart) {
        this.quantityAddedToCart = quantityAddedToCart;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Writes twelve of the fields under the same keys that Gson reads, leaving out added_quantity
     * and is_product_option_available, so parsing the result back gives a Products with those two
     * at their defaults. Android's org.json drops a key whose value is null, so unset fields are
     * missing from the output rather than written as null. On a JSONException the stack trace is
     * printed and null is returned, so callers must handle a null string.
     */
    public String toJson() {
        JSONObject main = new JSONObject();
        try {

            main.put("id", getId());
            main.put("is_in_wishlist", getIs_in_wishlist());
            main.put("name", getName());
            main.put("available_for_order", getAvailable_for_order());
            main.put("show_price", getShow_price());
            main.put("new_products", getNew_products());
            main.put("on_sale_products", getOn_sale_products());
            main.put("price", getPrice());
            main.put("src", getSrc());
            main.put("image_contentMode", getImageContentMode());
            main.put("discount_price", getDiscount_price());
            main.put("discount_percentage", getDiscount_percentage());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return main.toString();
    }
}
