/*
 * A compact seller record that Gson fills from the rating, seller_id, name, banner, logo and
 * is_write_review_enabled keys. Several field names differ from their JSON keys, so the
 * annotations, not the field names, must match the incoming JSON. Unlike Seller_info it does not
 * implement Serializable and carries no comments, filters or products.
 */
package com.jaldeza.genericapp.models.seller;

import com.google.gson.annotations.SerializedName;

public class Seller {

    @SerializedName("rating")
    private String rating;

    @SerializedName("seller_id")
    private String sellerId;

    /**
     * Read from the JSON key name, and the two fields below from banner and logo; keep the
     * annotation values when renaming these fields.
     */
    @SerializedName("name")
    private String sellerName;

    @SerializedName("banner")
    private String srcBanner;

    @SerializedName("logo")
    private String srcLogo;

    @SerializedName("is_write_review_enabled")
    private String isWriteReviewEnabled;

    public String getRating() {
        return rating;
    }

    public String getSellerId() {
        return sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getSrcBanner() {
        return srcBanner;
    }

    public String getSrcLogo() {
        return srcLogo;
    }

    public String isWriteReviewEnabled() {
        return isWriteReviewEnabled;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setSrcBanner(String srcBanner) {
        this.srcBanner = srcBanner;
    }

    public void setSrcLogo(String srcLogo) {
        this.srcLogo = srcLogo;
    }

    public void setWriteReviewEnabled(String writeReviewEnabled) {
        isWriteReviewEnabled = writeReviewEnabled;
    }
}
