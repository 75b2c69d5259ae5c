/*
 * Describes one entry of a horizontally sliding banner: an image source, a title, an image content
 * mode, and a click target with its target id, all raw Strings. Its fields and JSON keys match
 * GridBanner one for one, so a change to either payload shape likely applies to both.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with only String fields, so an instance passes whole through Java object
 * serialization.
 */
public class HorizontalSlidingBanner implements Serializable {
    @SerializedName(value = "click_target")
    private String clickTarget;
    @SerializedName(value = "image_contentMode")
    private String imageContentMode;
    @SerializedName(value = "src")
    private String src;
    @SerializedName(value = "target_id")
    private String targetId;
    @SerializedName(value = "title")
    private String title;

    public String getClickTarget() {
        return clickTarget;
    }

    public String getImageContentMode() {
        return imageContentMode;
    }

    public String getSrc() {
        return src;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setClickTarget(String clickTarget) {
        this.clickTarget = clickTarget;
    }

    public void setImageContentMode(String imageContentMode) {
        this.imageContentMode = imageContentMode;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
