/*
 * Social-login settings read by Gson: whether Facebook and Google login are enabled, an api_key,
 * and an app id for each service. The enabled flags are Strings, not booleans, so callers compare
 * their text, and a missing key leaves a flag null rather than false. Each field's JSON key
 * matches its Java name, but the annotations keep parsing tied to those keys if a field is
 * renamed.
 */
package com.jaldeza.genericapp.models.language;

import com.google.gson.annotations.SerializedName;

public class SocialLogin {

    @SerializedName(value = "is_facebook_login_enabled")
    private String is_facebook_login_enabled;
    @SerializedName(value = "is_google_login_enabled")
    private String is_google_login_enabled;
    @SerializedName(value = "api_key")
    private String api_key;
    @SerializedName(value = "google_app_id")
    private String google_app_id;
    @SerializedName(value = "fb_app_id")
    private String fb_app_id;

    public String getApi_key() {
        return api_key;
    }

    public String getFb_app_id() {
        return fb_app_id;
    }

    public String getGoogle_app_id() {
        return google_app_id;
    }

    public String getIs_facebook_login_enabled() {
        return is_facebook_login_enabled;
    }

    public String getIs_google_login_enabled() {
        return is_google_login_enabled;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public void setFb_app_id(String fb_app_id) {
        this.fb_app_id = fb_app_id;
    }

    public void setGoogle_app_id(String google_app_id) {
        this.google_app_id = google_app_id;
    }

    public void setIs_facebook_login_enabled(String is_facebook_login_enabled) {
        this.is_facebook_login_enabled = is_facebook_login_enabled;
    }

    public void setIs_google_login_enabled(String is_google_login_enabled) {
        this.is_google_login_enabled = is_google_login_enabled;
    }
}
