/*
 * Holds a parsed JSON payload made of two arrays, countries and states, whose element types come
 * from the shipping_address package. Gson fills each field by its @SerializedName key.
 */
package com.jaldeza.genericapp.models.countries;

import com.google.gson.annotations.SerializedName;
import com.jaldeza.genericapp.models.shipping_address.Countries;
import com.jaldeza.genericapp.models.shipping_address.States;

public class Main_Countries {

    @SerializedName(value = "countries")
    private Countries countries[];

    @SerializedName(value = "states")
    private States states[];

    public Countries[] getCountries() {
        return countries;
    }

    public States[] getStates() {
        return states;
    }

    public void setCountries(Countries[] countries) {
        this.countries = countries;
    }

    public void setStates(States[] states) {
        this.states = states;
    }

    @Override
    public String toString() {
        return "ClassPojo [states = " + states + ", countries = " + countries + "]";
    }
}
