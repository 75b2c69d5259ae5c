/*
 * A titled slider read by Gson, holding its Slides array under the key "slides". The array is null
 * when the key is absent.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Topslider {

    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "slides")
    private Slides[] slides;

    public Slides[] getSlides() {
        return slides;
    }

    public String getTitle() {
        return title;
    }

    public void setSlides(Slides[] slides) {
        this.slides = slides;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
