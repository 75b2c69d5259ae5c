/*
 * Top-level Gson wrapper holding the Signup_details object under "signup_details"; it stays null
 * if that key is absent.
 */
package com.jaldeza.genericapp.models.SignUp;

import com.google.gson.annotations.SerializedName;

public class Main_Signup_Details {
    @SerializedName("signup_details")
    private Signup_details signup_details;

    public Signup_details getSignup_details() {
        return signup_details;
    }

    public void setSignup_details(Signup_details signup_details) {
        this.signup_details = signup_details;
    }
}
