/*
 * Holds a Languages_Record array. The JSON key is the singular "languages_record", while the Java
 * field name is plural.
 */
package com.jaldeza.genericapp.models.language;

import com.google.gson.annotations.SerializedName;

public class Timestamp_Record {

    @SerializedName("languages_record")
    private Languages_Record[] languages_records;

    public Languages_Record[] getLanguages_records() {
        return languages_records;
    }

    public void setLanguages_records(Languages_Record[] languages_records) {
        this.languages_records = languages_records;
    }
}
