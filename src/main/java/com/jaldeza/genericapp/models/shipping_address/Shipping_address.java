/*
 * Gson-mapped record for one address entry, holding name, company, street lines, city, state,
 * country, postcode, phone, alias, a custom field and the matching country and zone ids, all as
 * strings. It implements Serializable, so an instance can be put into a Bundle or Intent as a
 * Serializable extra. Several accessors are named differently from their JSON keys: getPincode
 * reads postcode, getFirst_name reads firstname, getLast_name reads lastname, and getAddress_line1
 * and getAddress_line2 read address_1 and address_2. Code searching by JSON key must therefore
 * look at the fields, not the method names.
 */
package com.jaldeza.genericapp.models.shipping_address;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure, and adding or
 * removing a field changes it and prevents reading copies serialized before the change.
 */
public class Shipping_address implements Serializable {
    /**
     * Exposed only through getPincode and setPincode; there is no accessor named after postcode.
     */
    @SerializedName("postcode")
    private String postcode;

    @SerializedName("firstname")
    private String firstname;

    @SerializedName("address_1")
    private String address_1;

    @SerializedName("address_2")
    private String address_2;


    /**
     * The class defines no equals or hashCode, so two instances with the same id are still unequal
     * and cannot be matched by collections through this value.
     */
    @SerializedName("id_shipping_address")
    private String id_shipping_address;

    /**
     * The text fields state and country sit beside zone_id and country_id, and each setter updates
     * just its own field, so nothing here keeps a name and its id in step.
     */
    @SerializedName("state")
    private String state;

    @SerializedName("lastname")
    private String lastname;

    @SerializedName("country")
    private String country;

    @SerializedName("city")
    private String city;

    @SerializedName("mobile_no")
    private String mobile_no;

    @SerializedName("company")
    private String company;

    @SerializedName("alias")
    private String alias;

    @SerializedName("custom_field")
    private String custom_field;

    @SerializedName("country_id")
    private String country_id;

    @SerializedName("zone_id")
    private String zone_id;

    /**
     * Returns the postcode field; the pincode name exists only on this accessor and its setter.
     */
    public String getPincode ()
    {
        return postcode;
    }

    public void setPincode (String pincode)
    {
        this.postcode = pincode;
    }

    public String getFirst_name ()
    {
        return firstname;
    }

    public void setFirst_name (String first_name)
    {
        this.firstname = first_name;
    }

    public String getAddress_line1 ()
    {
        return address_1;
    }

    public void setAddress_line1 (String address_line1)
    {
        this.address_1 = address_line1;
    }

    public String getAddress_line2 ()
    {
        return address_2;
    }

    public void setAddress_line2 (String address_line2)
    {
        this.address_2 = address_line2;
    }

    public String getId_shipping_address ()
    {
        return id_shipping_address;
    }

    public void setId_shipping_address (String id_shipping_address)
    {
        this.id_shipping_address = id_shipping_address;
    }

    public String getState ()
    {
        return state;
    }

    public void setState (String state)
    {
        this.state = state;
    }

    public String getLast_name ()
    {
        return lastname;
    }

    public void setLast_name (String last_name)
    {
        this.lastname = last_name;
    }

    public String getCountry ()
    {
        return country;
    }

    public void setCountry (String country)
    {
        this.country = country;
    }

    public String getCity ()
    {
        return city;
    }

    public void setCity (String city)
    {
        this.city = city;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCustom_field() {
        return custom_field;
    }

    public void setCustom_field(String custom_field) {
        this.custom_field = custom_field;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    @Override
    public String toString()
    {
        // Leaves out company, alias, custom_field, country_id and zone_id, so a logged instance
        // does not show those values.
        return "ClassPojo [postcode = "+ postcode +", firstname = "+ firstname +", address_1 = "+ address_1 +", address_2 = "+
                address_2 +", id_shipping_address = "+ id_shipping_address +", state = "+ state +", lastname = "+
                lastname +", country = "+ country +", city = "+ city +", mobile_no = "+ mobile_no +"]";
    }
}
