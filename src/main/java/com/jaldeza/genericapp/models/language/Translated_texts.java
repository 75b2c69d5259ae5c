/*
 * One translated string for one language: its ISO code, an app-side string, the translated text
 * and a unique key. No field has a SerializedName, so the JSON keys must match the Java field
 * names exactly, and renaming a field stops it from being filled.
 */
package com.jaldeza.genericapp.models.language;

public class Translated_texts {

    private String iso_code;
    private String app_string;
    private String trans_text;
    private String unique_key;

    public String getApp_string() {
        return app_string;
    }

    public String getIso_code() {
        return iso_code;
    }

    public String getTrans_text() {
        return trans_text;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public void setApp_string(String app_string) {
        this.app_string = app_string;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    public void setTrans_text(String trans_text) {
        this.trans_text = trans_text;
    }

    public void setUnique_key(String unique_key) {
        this.unique_key = unique_key;
    }
}
