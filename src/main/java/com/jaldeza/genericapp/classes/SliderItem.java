/*
 * Plain data holder for one item's title, subtitle, image URL and position, with public fields set
 * by the constructor through its setters.
 */
package com.jaldeza.genericapp.classes;

public class SliderItem {

    public String title;
    public String imageUrl;

    public void setPosition(int position) {
        this.position = position;
    }

    public int position;
    public String subtitle;




    /**
     * Arguments come as title, imageUrl, subtitle, position, not in field order.
     */
    public SliderItem(String title, String imageUrl, String subtitle,int position) {
        setTitle(title);
        setImageUrl(imageUrl);
        setPosition(position);
        setSubtitle(subtitle);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


}
