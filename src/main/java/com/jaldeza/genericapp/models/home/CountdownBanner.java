/*
 * Describes a banner that shows a countdown timer. Besides the image source, title and click
 * target that the other banner models also have, it carries an image content mode, the timer's
 * background and text colours, and an upto_time value. Gson fills each camelCase field from its
 * snake_case JSON key. Every value stays the raw String from the payload.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountdownBanner implements Serializable {
    /**
     * Field names differ from their JSON keys. Renaming a field leaves parsing unchanged, but
     * changing an annotation value changes which key is read.
     */
    @SerializedName(value = "click_target")
    private String clickTarget;
    @SerializedName(value = "image_contentMode")
    private String imageContentMode;
    @SerializedName(value = "src")
    private String src;
    @SerializedName(value = "target_id")
    private String targetId;
    @SerializedName(value = "timer_background_color")
    private String timerBackgroundColor;
    @SerializedName(value = "timer_text_color")
    private String timerTextColor;
    @SerializedName(value = "title")
    private String title;
    /**
     * Kept as an unparsed String. Any conversion into a time for the countdown has to happen in
     * the caller.
     */
    @SerializedName(value = "upto_time")
    private String uptoTime;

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

    public String getTimerBackgroundColor() {
        return timerBackgroundColor;
    }

    public String getTimerTextColor() {
        return timerTextColor;
    }

    public String getTitle() {
        return title;
    }

    public String getUptoTime() {
        return uptoTime;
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

    public void setTimerBackgroundColor(String timerBackgroundColor) {
        this.timerBackgroundColor = timerBackgroundColor;
    }

    public void setTimerTextColor(String timerTextColor) {
        this.timerTextColor = timerTextColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUptoTime(String uptoTime) {
        this.uptoTime = uptoTime;
    }
}
