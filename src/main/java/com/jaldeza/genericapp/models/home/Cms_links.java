package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

/**
 * A CMS page listed in the drawer; link is opened in a WebView.
 */
public class Cms_links {
    @SerializedName("name")
    private String name;

    @SerializedName("link")
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
