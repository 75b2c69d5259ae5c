/*
 * The next level of the category tree below Second_children, with an id, a name and, under the
 * same JSON key "children", an array of Fourth_children. Gson leaves that array null when the key
 * is missing.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Third_children implements Serializable{
    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "children")
    private Fourth_children[] fourth_children;

    public Fourth_children[] getFourth_children() {
        return fourth_children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFourth_children(Fourth_children[] fourth_children) {
        this.fourth_children = fourth_children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
