package com.jaldeza.genericapp.models.SignUp;

import com.google.gson.annotations.SerializedName;

/**
 * The "signup_details" object of the registration-form response.
 */
public class Signup_details {
    @SerializedName("titles")
    private Titles[] titles;

    public Titles[] getTitles() {
        return titles;
    }
}
