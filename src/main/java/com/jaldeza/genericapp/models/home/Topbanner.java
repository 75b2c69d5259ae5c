/*
 * A titled block of banners read by Gson, with the entries in a Banners array under the key
 * "banners". The array is null when the key is missing.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Topbanner {

    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "banners")
    private Banners[] banners;

    public Banners[] getBanners() {
        return banners;
    }

    public String getTitle() {
        return title;
    }

    public void setBanners(Banners[] banners) {
        this.banners = banners;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
