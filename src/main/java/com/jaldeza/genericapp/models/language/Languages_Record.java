/*
 * Pairs a language ISO code with a timestamp, both kept as raw strings. Callers compare the
 * timestamp text themselves when checking whether that language's texts have changed.
 */
package com.jaldeza.genericapp.models.language;

import com.google.gson.annotations.SerializedName;

public class Languages_Record {

    @SerializedName(value = "iso_code")
    private String iso_code;
    @SerializedName(value = "timestamp")
    private String timestamp;

    public String getIso_code() {
        return iso_code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
