/*
 * Describes one menu category by id and name, with an array of Second_children nested under it.
 * Home holds an array of these under the capitalised Menu_Categories key.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Menu_Categories {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "name")
    private String name;

    /**
     * Null rather than empty when the JSON omits second_children, so check before looping over the
     * children.
     */
    @SerializedName(value = "second_children")
    private Second_children[] second_children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Second_children[] getSecond_children() {
        return second_children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecond_children(Second_children[] second_children) {
        this.second_children = second_children;
    }

    /**
     * The id field is not included in this text.
     */
    @Override
    public String toString() {
        return "ClassPojo [name = " + name + ", second_children = " + second_children + "]";
    }
}
