/*
 * Top-level Gson wrapper holding the array of filter groups found under "filter_result".
 */
package com.jaldeza.genericapp.models.Filter;

import com.google.gson.annotations.SerializedName;

public class Main_filter {
    @SerializedName("filter_result")
    private Filter_result[] filter_result;

    public Filter_result[] getFilter_result() {
        return filter_result;
    }

    public void setFilter_result(Filter_result[] filter_result) {
        this.filter_result = filter_result;
    }

    @Override
    public String toString() {
        // Concatenating the array prints its type and identity hash, not its elements.
        return "ClassPojo [filter_result = " + filter_result + "]";
    }
}
