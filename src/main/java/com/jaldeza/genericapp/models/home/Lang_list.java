/*
 * Describes one available language by id_lang, name and iso_code. Language and Languages each hold
 * an array of these.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable on its own, although the Language and Languages classes that hold arrays of it are
 * not.
 */
public class Lang_list implements Serializable {

    @SerializedName(value = "id_lang")
    private String id_lang;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "iso_code")
    private String iso_code;

    public String getId_lang() {
        return id_lang;
    }

    public String getIso_code() {
        return iso_code;
    }

    public String getName() {
        return name;
    }

    public void setId_lang(String id_lang) {
        this.id_lang = id_lang;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
