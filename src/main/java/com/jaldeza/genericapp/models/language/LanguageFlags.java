/*
 * One selectable language read by Gson: an id, a display name, an ISO code and a flag image
 * source. Unlike most models here, the JSON keys are camelCase and match the Java field names
 * exactly.
 */
package com.jaldeza.genericapp.models.language;

import com.google.gson.annotations.SerializedName;

public class LanguageFlags {

    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "languageName")
    private String languageName;
    @SerializedName(value = "languageIsoCode")
    private String languageIsoCode;
    @SerializedName(value = "flagSrc")
    private String flagSrc;

    public String getFlagSrc() {
        return flagSrc;
    }

    public String getId() {
        return id;
    }

    public String getLanguageIsoCode() {
        return languageIsoCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setFlagSrc(String flagSrc) {
        this.flagSrc = flagSrc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguageIsoCode(String languageIsoCode) {
        this.languageIsoCode = languageIsoCode;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
