/*
 * Gson model of one country of the address form: an id string and a display name, each with a
 * getter.
 */
package com.jaldeza.genericapp.models.shipping_address;

import com.google.gson.annotations.SerializedName;

/**
 * A country of the address form.
 */
public class Countries {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
