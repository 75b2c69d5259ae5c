/*
 * One node in a category tree read by Gson: an id, a name and, under the JSON key "children", an
 * array of Third_children one level deeper. The array is null when the key is absent.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Second_children implements Serializable{

    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "children")
    private Third_children[] third_children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Third_children[] getThird_children() {
        return third_children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThird_children(Third_children[] third_children) {
        this.third_children = third_children;
    }

    @Override
    public String toString() {
        // Concatenating the array prints its type and identity hash, not the names of the child
        // nodes.
        return "ClassPojo [name = " + name + ", third_children = " + third_children + "]";
    }
}
