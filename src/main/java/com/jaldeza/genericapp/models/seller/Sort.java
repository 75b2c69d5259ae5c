/*
 * One sort choice from a seller's filters: a display label plus order_by and order_way values, all
 * Strings filled by Gson.
 */
package com.jaldeza.genericapp.models.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sort implements Serializable {
    @SerializedName("label")
    private String label;

    @SerializedName("order_by")
    private String order_by;

    /**
     * Filled from the JSON key order_way_label, not order_by_label; the getter and setter follow
     * the field name, so rename all three together.
     */
    @SerializedName("order_way_label")
    private String order_by_label;

    @SerializedName("order_way")
    private String order_way;

    public String getLabel() {
        return label;
    }

    public String getOrder_by() {
        return order_by;
    }

    public String getOrder_by_label() {
        return order_by_label;
    }

    public String getOrder_way() {
        return order_way;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOrder_by(String order_by) {
        this.order_by = order_by;
    }

    public void setOrder_by_label(String order_by_label) {
        this.order_by_label = order_by_label;
    }

    public void setOrder_way(String order_way) {
        this.order_way = order_way;
    }
}
