/*
 * Records one entry in an order's status trail as Gson reads it. The comment, date, id, notify
 * value, status name and colour are all held as Strings exactly as sent. No field is parsed or
 * checked here, and a key absent from the JSON leaves its field null.
 */
package com.jaldeza.genericapp.models.order_history_details;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Status_history implements Serializable {
    @SerializedName("comment")
    private String comment;

    @SerializedName("history_date")
    private String history_date;

    @SerializedName("id")
    private String id;

    /**
     * Text rather than a boolean, so callers compare its string value.
     */
    @SerializedName("notify")
    private String notify;

    @SerializedName("order_status")
    private String order_status;

    /**
     * Holds this entry's colour as text, and nothing here validates its format.
     */
    @SerializedName("status_color")
    private String status_color;

    public String getComment() {
        return comment;
    }

    public String getHistory_date() {
        return history_date;
    }

    public String getId() {
        return id;
    }

    public String getNotify() {
        return notify;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getStatus_color() {
        return status_color;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setHistory_date(String history_date) {
        this.history_date = history_date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setStatus_color(String status_color) {
        this.status_color = status_color;
    }
}
