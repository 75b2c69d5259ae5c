package com.jaldeza.genericapp.models;

/**
 * A font offered in FontFormatAdapter: the title shown and the font asset it is drawn in.
 */
public class FontFormat {
    private String title;

    private String fontType;

    public FontFormat(String title, String fontType) {
        this.title = title;
        this.fontType = fontType;
    }

    public String getTitle() {
        return title;
    }

    public String getFontType() {
        return fontType;
    }
}
