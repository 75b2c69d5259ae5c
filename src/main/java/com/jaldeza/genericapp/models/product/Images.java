/*
 * Gson model holding one image's source string, read through getSrc.
 */
package com.jaldeza.genericapp.models.product;

import com.google.gson.annotations.SerializedName;

/**
 * One product image.
 */
public class Images {
    @SerializedName("src")
    private String src;

    public String getSrc() {
        return src;
    }
}
