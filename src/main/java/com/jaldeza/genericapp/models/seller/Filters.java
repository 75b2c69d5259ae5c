/*
 * Groups the category and sort choices for a seller's product list, each an array filled by Gson
 * and left null when its key is absent.
 */
package com.jaldeza.genericapp.models.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Filters implements Serializable {

    @SerializedName("category")
    private Category category[];

    @SerializedName("sort")
    private Sort sort[];

    public Category[] getCategory() {
        return category;
    }

    public Sort[] getSort() {
        return sort;
    }

    public void setCategory(Category[] category) {
        this.category = category;
    }

    public void setSort(Sort[] sort) {
        this.sort = sort;
    }
}
