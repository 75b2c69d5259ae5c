/*
 * Has the same fields and JSON keys as Language, namely lang_list and default_lang. Home's
 * languages key is bound to Language, not to this class.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Languages {

    @SerializedName(value = "lang_list")
    private Lang_list[] lang_list;

    @SerializedName(value = "default_lang")
    private String default_lang;

    public String getDefault_lang() {
        return default_lang;
    }

    public Lang_list[] getLang_list() {
        return lang_list;
    }

    public void setDefault_lang(String default_lang) {
        this.default_lang = default_lang;
    }

    public void setLang_list(Lang_list[] lang_list) {
        this.lang_list = lang_list;
    }
}
