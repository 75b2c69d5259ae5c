package com.jaldeza.genericapp.models.home;

import java.util.ArrayList;

/**
 * One drawer entry: a menu category (id, name, second_children) with the entry type ("category",
 * "cms", "lang", "currency", "login" ...), a code (the currency code) and the entries shown under it
 * when it is expanded.
 */
public class Menu_Category_Item extends Menu_Categories {
    private String type;

    private String code;

    private ArrayList<Menu_Category_Item> mSecondLevelCategory;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Menu_Category_Item> getmSecondLevelCategory() {
        return mSecondLevelCategory;
    }

    public void setmSecondLevelCategory(ArrayList<Menu_Category_Item> mSecondLevelCategory) {
        this.mSecondLevelCategory = mSecondLevelCategory;
    }
}
