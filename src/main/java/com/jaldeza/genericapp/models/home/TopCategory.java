/*
 * A top-level category read by Gson, holding an id, an image source and that image's content-mode
 * setting. The JSON key "name" is read into imageName, so the category's name is reached through
 * getImageName. Every field is a String and is null when its key is absent.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopCategory implements Serializable {

    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "image_src")
    private String imageSrc;
    @SerializedName(value = "image_contentMode")
    private String imageContentMode;
    @SerializedName(value = "name")
    private String imageName;

    public String getId() {
        return id;
    }

    public String getImageContentMode() {
        return imageContentMode;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageSrc() {
        return imageSrc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageContentMode(String imageContentMode) {
        this.imageContentMode = imageContentMode;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageSrc(String imageSrc) {
        this.imageSrc = imageSrc;
    }
}
