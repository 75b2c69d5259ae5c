/*
 * Holds a name and a selected flag in public fields that can be written directly.
 */
package com.jaldeza.genericapp.models.Filter;

public class Filter_Object {

    public String mName;
    public boolean mIsSelected;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Boolean getIsSelected() {
        return mIsSelected;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setIsSelected(Boolean isSelected) {
        mIsSelected = isSelected;
    }
}
