/*
 * One review of a seller, read by Gson from an element of the comments array in Seller_info. Each
 * of its six values, including the id, rating and comment date, is stored as an unparsed String,
 * so date formatting and rating arithmetic happen in the calling code. It implements Serializable
 * and holds only Strings.
 */
package com.jaldeza.genericapp.models.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comments  implements Serializable {

    /**
     * Kept as whatever text the JSON carries; no date type or format is enforced here.
     */
    @SerializedName("comment_date")
    private String comment_date;

    @SerializedName("commented_by")
    private String commented_by;

    @SerializedName("id")
    private String id;

    @SerializedName("rating")
    private String rating;

    @SerializedName("text")
    private String text;

    @SerializedName("title")
    private String title;

    public String getComment_date() {
        return comment_date;
    }

    public String getCommented_by() {
        return commented_by;
    }

    public String getId() {
        return id;
    }

    public String getRating() {
        return rating;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public void setCommented_by(String commented_by) {
        this.commented_by = commented_by;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
