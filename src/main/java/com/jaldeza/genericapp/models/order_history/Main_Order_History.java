/*
 * Holds a decoded order-history response. Gson fills the array of orders and the personal info
 * from the annotated keys, and the getters and setters hand back or replace those references as
 * they are.
 */
package com.jaldeza.genericapp.models.order_history;

import com.google.gson.annotations.SerializedName;

public class Main_Order_History {
    @SerializedName("order_history")
    private Order_history[] order_history;

    @SerializedName("personal_info")
    private Personal_info personal_info;

    public Order_history[] getOrder_history() {
        return order_history;
    }

    public Personal_info getPersonal_info() {
        return personal_info;
    }

    public void setOrder_history(Order_history[] order_history) {
        this.order_history = order_history;
    }

    public void setPersonal_info(Personal_info personal_info) {
        this.personal_info = personal_info;
    }

    @Override
    public String toString() {
        // Only the order array is printed, and it shows as its type and hash from Object.toString
        // rather than its elements; personal_info is left out.
        return "ClassPojo [order_history = " + order_history + "]";
    }
}
