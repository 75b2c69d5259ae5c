package com.jaldeza.genericapp.models.SignUp;

import com.google.gson.annotations.SerializedName;

/**
 * A personal title (e.g. Mr., Mrs.); id is sent back as the chosen title.
 */
public class Titles {
    @SerializedName("id")
    private String id;

    @SerializedName("label")
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
