/*
 * Full seller profile parsed by Gson: address and policy text, banner and logo, rating and the
 * review flag, plus the seller's comments, filter options and product list. All scalar values are
 * Strings, and the nested parts are a Comments array, one Filters object and a Products array from
 * the home models package. Main_Seller holds one instance, and the array getters hand back the
 * stored arrays themselves.
 */
package com.jaldeza.genericapp.models.seller;

import com.google.gson.annotations.SerializedName;
import com.jaldeza.genericapp.models.home.Products;

import java.io.Serializable;

public class Seller_info implements Serializable {

    // seller details
    @SerializedName("Address")
    private String Address;

    @SerializedName("banner")
    private String banner;

    @SerializedName("logo")
    private String logo;

    @SerializedName("name")
    private String name;

    @SerializedName("rating")
    private String rating;

    @SerializedName("return_policy")
    private String returnPolicy;

    @SerializedName("seller_id")
    private String seller_id;

    @SerializedName("shipping_policy")
    private String shippingPolicy;

    @SerializedName("is_write_review_enabled")
    private String isWriteReviewEnabled;

    /**
     * Null, not empty, when the seller JSON has no comments key; check before iterating.
     */
    @SerializedName("comments")
    private Comments comments[];

    @SerializedName("filters")
    private Filters filters;

    /**
     * Products comes from the home package, so a change to that class also changes how this list
     * is parsed.
     */
    @SerializedName("products")
    private Products products[];

    /**
     * Reads the Address field, whose JSON key starts with a capital A; Gson matches keys
     * case-sensitively, so a lowercase address key leaves it null.
     */
    public String getAddress() {
        return Address;
    }

    public String getBanner() {
        return banner;
    }

    public Comments[] getComments() {
        return comments;
    }

    public Filters getFilters() {
        return filters;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public Products[] getProducts() {
        return products;
    }

    public String getRating() {
        return rating;
    }

    public String getReturnPolicy() {
        return returnPolicy;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getShippingPolicy() {
        return shippingPolicy;
    }

    /**
     * Returns the raw String; compare its text rather than expecting a boolean.
     */
    public String isWriteReviewEnabled() {
        return isWriteReviewEnabled;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setComments(Comments[] comments) {
        this.comments = comments;
    }

    public void setFilters(Filters filters) {
        this.filters = filters;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProducts(Products[] products) {
        this.products = products;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReturnPolicy(String returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setShippingPolicy(String shippingPolicy) {
        this.shippingPolicy = shippingPolicy;
    }

    public void setWriteReviewEnabled(String writeReviewEnabled) {
        isWriteReviewEnabled = writeReviewEnabled;
    }
}
