/*
 * A square banner read by Gson, with the same click_target, target_id, title and src keys as a
 * slide plus the image_contentMode setting. Unlike Slides, its Java fields use camelCase, so only
 * the SerializedName annotations tie them to the snake_case JSON keys. It is Serializable, so it
 * can be passed around as a whole.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SquareBanner implements Serializable {

    @SerializedName(value = "target_id")
    private String targetId;
    @SerializedName(value = "click_target")
    private String clickTarget;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "src")
    private String src;
    @SerializedName(value = "image_contentMode")
    private String imageContentMode;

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
