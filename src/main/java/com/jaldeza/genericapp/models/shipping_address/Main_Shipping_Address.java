/*
 * Gson-mapped container that groups a list of shipping addresses, country and state lists, default
 * address, country and state ids, and two requirement flags, all read from one JSON object. Gson
 * fills each field from the JSON key named in its @SerializedName, so a Java field can be renamed
 * safely but changing an annotation string breaks parsing of that key. Every getter and setter
 * only reads or writes its field, with no copying, defaults or validation.
 */
package com.jaldeza.genericapp.models.shipping_address;

import com.google.gson.annotations.SerializedName;

public class Main_Shipping_Address {
    /**
     * Gson leaves a field at its Java default when the key is absent, so any of these arrays can
     * be null rather than empty and callers should check before iterating.
     */
    @SerializedName("countries")
    private Countries[] countries;

    @SerializedName("default_address")
    private String default_address;

    @SerializedName("default_country_id")
    private String default_country_id;

    /**
     * Default ids are kept as strings, like States.getState_id, so matching them needs equals on
     * text rather than a numeric comparison.
     */
    @SerializedName("default_state_id")
    private String default_state_id;

    @SerializedName("shipping_address")
    private Shipping_address[] shipping_address;

    @SerializedName("shipping_address_items")
    private Shipping_Address_Items[] shipping_address_items;

    @SerializedName("states")
    private States[] states;

    /**
     * Both requirement flags arrive as strings, not booleans, so callers compare the text
     * themselves; this class fixes no accepted values.
     */
    @SerializedName("dni_required")
    private String dni_required;

    @SerializedName("zipcode_required")
    private String zipcode_required;

    public Countries[] getCountries ()
    {
        return countries;
    }

    public void setCountries (Countries[] countries)
    {
        this.countries = countries;
    }

    public String getDefault_address() {
        return default_address;
    }

    public void setDefault_address(String default_address) {
        this.default_address = default_address;
    }

    public String getDefault_country_id() {
        return default_country_id;
    }

    public void setDefault_country_id(String default_country_id) {
        this.default_country_id = default_country_id;
    }

    public String getDefault_state_id() {
        return default_state_id;
    }

    public void setDefault_state_id(String default_state_id) {
        this.default_state_id = default_state_id;
    }

    public Shipping_address[] getShipping_address ()
    {
        return shipping_address;
    }

    public void setShipping_address (Shipping_address[] shipping_address)
    {
        this.shipping_address = shipping_address;
    }

    public Shipping_Address_Items[] getShipping_address_items() {
        return shipping_address_items;
    }

    public void setShipping_address_items(Shipping_Address_Items[] shipping_address_items) {
        this.shipping_address_items = shipping_address_items;
    }

    public States[] getStates ()
    {
        return states;
    }

    public void setStates (States[] states)
    {
        this.states = states;
    }

    public String getDni_required() {
        return dni_required;
    }

    public void setDni_required(String dni_required) {
        this.dni_required = dni_required;
    }

    public String getZipcode_required() {
        return zipcode_required;
    }

    public void setZipcode_required(String zipcode_required) {
        this.zipcode_required = zipcode_required;
    }

    @Override
    public String toString()
    {
        // Prints only three of the nine fields, and the arrays show as type and hash code rather
        // than their elements, because arrays use Object.toString.
        return "ClassPojo [shipping_address = "+ shipping_address +", states = "+states+", countries = "+countries+"]";
    }
}
