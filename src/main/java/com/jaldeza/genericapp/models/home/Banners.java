/*
 * Carries one banner entry read from JSON: an image source, a title, and a click target with the
 * id it points at. Each value is kept as a raw String with no parsing or checks.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable and has only String fields, so a whole instance can pass through Java
 * object serialization.
 */
public class Banners implements Serializable {

    @SerializedName(value = "click_target")
    private String click_target;

    @SerializedName(value = "src")
    private String src;

    @SerializedName(value = "target_id")
    private String target_id;

    @SerializedName(value = "title")
    private String title;

    public String getClick_target() {
        return click_target;
    }

    public String getSrc() {
        return src;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getTitle() {
        return title;
    }

    public void setClick_target(String click_target) {
        this.click_target = click_target;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
