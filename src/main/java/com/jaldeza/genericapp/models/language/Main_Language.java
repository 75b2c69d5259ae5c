/*
 * Wraps an array of Translated_texts entries. It has no SerializedName, so Gson reads the JSON key
 * translated_texts, which matches the field name.
 */
package com.jaldeza.genericapp.models.language;

public class Main_Language {

    private Translated_texts[] translated_texts;

    public Translated_texts[] getTranslated_texts() {
        return translated_texts;
    }

    public void setTranslated_texts(Translated_texts[] translated_texts) {
        this.translated_texts = translated_texts;
    }
}
