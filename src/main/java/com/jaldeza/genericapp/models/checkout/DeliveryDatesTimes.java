package com.jaldeza.genericapp.models.checkout;

import com.google.gson.annotations.SerializedName;

/**
 * One delivery date with the times that can be picked on it.
 */
public class DeliveryDatesTimes {
    @SerializedName("deliveryDate")
    private DeliveryDate deliveryDate;

    @SerializedName("deliveryTime")
    private DeliveryTime[] deliveryTime;

    public DeliveryDate getDeliveryDate() {
        return deliveryDate;
    }

    public DeliveryTime[] getDeliveryTime() {
        return deliveryTime;
    }
}
