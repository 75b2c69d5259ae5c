/*
 * One seller row inside a product's seller_info array, filled by Gson from the name, rating,
 * seller_id and is_write_review_enabled keys.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Seller_details implements Serializable {

    @SerializedName("name")
    private  String name;

    @SerializedName("rating")
    private  String rating;

    @SerializedName("seller_id")
    private  String seller_id;

    @SerializedName("is_write_review_enabled")
    private String isWriteReviewEnabled;

    public String getName() {
        return name;
    }

    /**
     * Rating is kept as text; parse it before numeric use, guarding against null.
     */
    public String getRating() {
        return rating;
    }

    public String getSeller_id() {
        return seller_id;
    }

    /**
     * Returns the raw String despite the is- prefix, so callers compare its text; a missing key
     * gives null.
     */
    public String isWriteReviewEnabled() {
        return isWriteReviewEnabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public void setWriteReviewEnabled(String writeReviewEnabled) {
        isWriteReviewEnabled = writeReviewEnabled;
    }
}
