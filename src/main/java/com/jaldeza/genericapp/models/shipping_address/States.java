/*
 * Gson-mapped entry of a state list that ties a state id and name to a country_id, all as strings.
 * A caller can narrow a full list to one country by comparing each entry's getCountry_id with a
 * chosen id using equals.
 */
package com.jaldeza.genericapp.models.shipping_address;

import com.google.gson.annotations.SerializedName;

public class States {
    @SerializedName("country_id")
    private String country_id;

    @SerializedName("name")
    private String name;

    @SerializedName("state_id")
    private String state_id;

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getState_id ()
    {
        return state_id;
    }

    public void setState_id (String state_id)
    {
        this.state_id = state_id;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [state_id = "+ state_id +", name = "+ name +", country_id = "+ country_id +"]";
    }
}
