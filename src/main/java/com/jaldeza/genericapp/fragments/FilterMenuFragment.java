/*
 * Drives the left-hand menu of the filter screen. On first open it uses Volley to fetch filter
 * definitions for the current category or search term, taken from static fields of
 * CategoryProductsActivity. Each filter result with at least one named item becomes one
 * FilterMenuItem (title plus selected count) and one FilterGroup (items, choice type, selections),
 * and the two lists stay aligned by index. Clicking a row shows a FilterCheckBoxFragment for
 * "multiple" or a FilterRadioFragment for "radio" in the activity's container; the child is
 * created once, found again by tag later, and all other groups' children are hidden. The accept
 * action reads the checked rows back, writes them as JSON to
 * CategoryProductsActivity.SetFromFilter_Category_Search, caches the groups in GlobalClass and
 * restarts the product list.
 */
package com.jaldeza.genericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.CategoryProductsActivity;
import com.jaldeza.genericapp.FilterActivity;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CheckBoxItem;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.FilterMenuAdapter;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.RadioItem;
import com.jaldeza.genericapp.models.Filter.Filter_result;
import com.jaldeza.genericapp.models.Filter.Items;
import com.jaldeza.genericapp.models.Filter.Main_filter;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.network.VolleySingleton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class FilterMenuFragment.
 */
public class FilterMenuFragment extends ListFragment {

    /**
     * The menu items.
     */
    ArrayList<FilterMenuItem> menuItems;

    /**
     * The filter groups.
     */
    ArrayList<FilterGroup> filterGroups;

    /**
     * The fragment manager.
     */
    FragmentManager fragmentManager;

    /**
     * The filter container.
     */
    LinearLayout filterContainer;

    /**
     * The activity.
     */
    private FragmentActivity activity;

    /**
     * The menu adapter.
     */
    FilterMenuAdapter menuAdapter;

    /**
     * The click count.
     */
    int clickCount = 0;

    /**
     * The view cache.
     */
    HashMap<String, View> viewCache = new HashMap<>();

    /**
     * The global class.
     */
    GlobalClass globalClass;

    /**
     * The filter url.
     */
    private String filterUrl = AppConstants.API_FILTERS;

    /**
     * The choice types.
     */
    String[] choiceTypes = new String[]{"multiple", "radio"};

    /**
     * This activity fragment name.
     *
     * @param choiceTy Represents the choice type of the filter.
     * @param pos      Represents the position of the list view from where this fragment is called.
     * @return fragment in the required format
     */
    private String fragmentTag(String choiceTy, int pos) {
        // Builds a tag from the choice type and the menu position; for example "radio" and 3 give
        // "fragmentradio3", so each menu row gets its own child fragment.
        return "fragment" + choiceTy + Integer.toString(pos);
    }

    /**
     * This sends the filter based request for fetching the filter data.
     */
    private void requestFilters() {
        // The request depends on how the product list was opened: category takes precedence over
        // search. If neither flag is set, no request is sent and the menu stays empty.
        if (CategoryProductsActivity.fromCategory) {
            sendFilterRequest(filterUrl,
                    "category_id", "", CategoryProductsActivity.categoryId, "");

        } else if (CategoryProductsActivity.fromSearch) {
            sendFilterRequest(filterUrl,
                    "search_term",
                    CategoryProductsActivity.search_String, "", "");
        }
    }


    /**
     * This shows required filter fragment based on the click of the item of some other fragment.
     *
     * @param filtergroup Represents the filterGroup objects for that particular filter.
     * @param pos         Represents the position of the list view from where this fragment is called.
     */
    private void showFilterFragment(FilterGroup filtergroup, int pos) {

        // The choice type is compared without regard to case against "multiple" and "radio"; any
        // other value shows no child fragment.
        String choiceType = filtergroup.getChoiceType();

        // The tag stays "" until the group is first shown, so the lookup below finds nothing and a
        // new child fragment is created.
        String tag = filtergroup.getTag();
        ArrayList<Items> items = filtergroup.getItems();


        if (choiceType.equalsIgnoreCase(choiceTypes[0])) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            FilterCheckBoxFragment fragment;
            fragment = (FilterCheckBoxFragment) fragmentManager
                    .findFragmentByTag(tag);
            // Reusing the existing child keeps checks the user made but has not yet accepted,
            // because they live only in that child's list rows until saveSelections reads them.
            if (fragment != null) {
                fragmentTransaction.show(fragment).commit();

                showOnlyFragment(tag, filterGroups);

            } else {
                fragment = new FilterCheckBoxFragment();

                String name = getListView().getItemAtPosition(pos).toString();


                Bundle data = new Bundle();
                data.putString("Name", name);

                data.putSerializable("Items", items);


                fragment.setArguments(data);

                // The real tag replaces the empty one and is stored on the group, so a later click
                // on this row finds the same fragment.
                tag = fragmentTag(choiceType, pos);
                fragmentTransaction.add(filterContainer.getId(), fragment, tag);

                fragmentTransaction.commit();

                filtergroup.setTag(tag);

                // The fragment reference is stored so showOnlyFragment can show or hide it.
                filtergroup.setFragment(fragment);

                // After adding or showing, every other group's fragment is hidden, so only one
                // list fills the container.
                showOnlyFragment(tag, filterGroups);

            }

        }

        // This is a separate if rather than an else; since choiceType can match only one value, at
        // most one branch runs.
        if (choiceType.equalsIgnoreCase(choiceTypes[1])) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            FilterRadioFragment fragment;
            fragment = (FilterRadioFragment) fragmentManager
                    .findFragmentByTag(tag);
            if (fragment != null) {
                fragmentTransaction.show(fragment).commit();

                showOnlyFragment(tag, filterGroups);
            } else {
                fragment = new FilterRadioFragment();

                String name = getListView().getItemAtPosition(pos).toString();


                Bundle data = new Bundle();
                data.putString("Name", name);

                data.putSerializable("Items", items);


                fragment.setArguments(data);

                tag = fragmentTag(choiceType, pos);
                fragmentTransaction.add(filterContainer.getId(), fragment, tag);

                fragmentTransaction.commit();

                filtergroup.setTag(tag);

                filtergroup.setFragment(fragment);

                showOnlyFragment(tag, filterGroups);

            }

        }
    }

    /**
     * This sends the filter based request for fetching the filter data.
     * @param apiUrl The api Url
     * @param tag The search tag
     * @param searchName The searchName
     * @param id Id of something
     * @param name Name of something
     */
    private void sendFilterRequest(String apiUrl, String tag, String searchName, String id, String name) {
        ((FilterActivity) getActivity()).showProgressBar();
        // The parameter is chosen from the same flags as requestFilters, so a category request
        // sends only category_id and a search request sends only search_term.
        HashMap<String, String> params = new HashMap<>();
        if (CategoryProductsActivity.fromCategory) {
            params.put("category_id", id);
        } else if (CategoryProductsActivity.fromSearch) {
            params.put("search_term", searchName);
        }


        NetworkModel networkModel = new NetworkModel(activity)
                .setURL(AppConstants.API_FILTERS)
                .setActivity(getActivity())
                .setHeaderParams(null)
                .setParams(params)
                .setMessage("FragmentFilterMenu.java - sendRequestOfFilterWithParameters - Filters for the products")
                .setVolleyCallback(new VolleySingleton.ApiCallback() {
                    // On failure only the loading indicator is hidden; no menu is built and
                    // nothing is reported to the user.
                    @Override
                    public void onError(VolleyError error) {
                        if (getActivity() != null) {
                            ((FilterActivity) getActivity()).hideProgressBar();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // On success, parseFilterResponse hides the loading indicator and builds
                        // the menu, unless the screen was left before the reply arrived.
                        if (getActivity() != null) {
                            parseFilterResponse(response);
                        }
                    }
                });

        // The singleton is obtained with the application context, so it does not hold on to this
        // activity.
        VolleySingleton.getInstance(getActivity().getApplicationContext())
                .sendRequest(networkModel);




    }

    /**
     * This shows the required fragment to the user
     *
     * @param tag           represents the identifier of the fragment to be used to show
     * @param filterGroups2 represents the filterGroups objects for a particular filter
     */
    private void showOnlyFragment(String tag,
                                  ArrayList<FilterGroup> filterGroups2) {

        // Groups that were never opened have no fragment and are skipped. Each show or hide is
        // committed as its own transaction.
        for (FilterGroup filtergroup : filterGroups2) {

            Fragment frg = filtergroup.getFragment();
            if (frg != null && frg.getTag() != null) {
                // The tag is matched without regard to case, in the same way as choice types.
                if (frg.getTag().toString().equalsIgnoreCase(tag)) {
                    fragmentManager.beginTransaction().show(frg).commit();
                } else {
                    fragmentManager.beginTransaction().hide(frg).commit();
                }
            }

        }

    }

    /**
     * This saves the array of all the selected values to the respective filtergroup objects.
     *
     * @param filterGrp Refers to the filtergroup arraylist
     */
    private void saveSelections(ArrayList<FilterGroup> filterGrp) {

        // Selections are rebuilt only for groups whose child fragment exists. Groups the user
        // never opened keep the selectedNames and selectedIds set in buildFilterMenu, or those
        // cached from an earlier accept.
        for (FilterGroup filterGp : filterGrp) {

            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();

            String choiceType = filterGp.getChoiceType();
            String tag = filterGp.getTag();

            if (choiceType.equalsIgnoreCase(choiceTypes[0])) {
                FilterCheckBoxFragment fragment = (FilterCheckBoxFragment) fragmentManager
                        .findFragmentByTag(tag);

                if (fragment != null) {
                    // This walks the child's rows by index and writes to the group's item at the
                    // same index, which relies on the child building one row per item in list
                    // order.
                    for (int i = 0; i < fragment.listView.getCount(); i++) {
                        CheckBoxItem item = (CheckBoxItem) fragment.listView
                                .getItemAtPosition(i);
                        if (item.isChecked()) {
                            filterGp.getItems().get(i).setIsSelected(true);
                            names.add(item.getText());
                            // getColor holds the item id, because FilterCheckBoxFragment stores it
                            // there.
                            ids.add(item.getColor());

                        } else {
                            filterGp.getItems().get(i).setIsSelected(false);
                        }
                    }
                    // The new lists replace the old ones, so unchecking every row leaves empty
                    // lists rather than stale selections.
                    filterGp.setSelectedNames(names);
                    filterGp.setSelectedIds(ids);

                }
            }

            if (choiceType.equalsIgnoreCase(choiceTypes[1])) {
                FilterRadioFragment fragment = (FilterRadioFragment) fragmentManager
                        .findFragmentByTag(tag);
                if (fragment != null) {

                    for (int i = 0; i < fragment.listView.getCount(); i++) {
                        RadioItem item = (RadioItem) fragment.listView
                                .getItemAtPosition(i);
                        if (item.isSelected()) {
                            filterGp.getItems().get(i).setIsSelected(true);
                            names.add(item.getLabel());
                            // getValue holds the item id, because FilterRadioFragment stores it
                            // there.
                            ids.add(item.getValue());

                        } else {
                            filterGp.getItems().get(i).setIsSelected(false);

                        }
                    }

                    filterGp.setSelectedNames(names);
                    filterGp.setSelectedIds(ids);

                }
            }

        }

    }

    /**
     * This parses the successful response of the API FILTERS
     *
     * @param response refers to the String representing the json object of the response fetched
     */
    private void parseFilterResponse(String response) {
        // Loading is hidden first, so it goes away even when a warning is shown or the JSON cannot
        // be parsed.
        try {
            ((FilterActivity) getActivity()).hideProgressBar();

            JSONObject jsonObject = new JSONObject(response);
            // getString throws JSONException when "install_module" is absent; the exception is
            // caught below and reported.
            String installModuleMessage = jsonObject.getString("install_module");

            // A non-blank message is shown as a warning, and in that case no menu is built at all.
            if (!installModuleMessage.toString().trim().isEmpty()) {

                CommonMethods.showWarningDialog(
                        getActivity(), installModuleMessage.toString().trim()
                );
            } else {
                Gson gson = new Gson();
                // The response is parsed here only to count the results; buildFilterMenu parses it
                // again to fill the lists.
                Main_filter items = gson.fromJson(
                        jsonObject.toString(), Main_filter.class);
                int resultLength = items.getFilter_result().length;

                if (resultLength > 0) {

                    // menuItems and filterGroups must be filled before the adapter is created from
                    // menuItems.
                    buildFilterMenu(response);

                    // The container belongs to the activity's layout, not this fragment's view;
                    // child filter fragments are added into it.
                    filterContainer = (LinearLayout) activity
                            .findViewById(R.id.linearLayoutAddFragmentFilterCheckBoxSelection);

                    menuAdapter = new FilterMenuAdapter(activity,
                            R.layout.list_row_filter_left_menu, menuItems);


                    setListAdapter(menuAdapter);

                    // The activity's fragment manager owns the child fragments. It must be set
                    // before the click below, because showFilterFragment uses it.
                    fragmentManager = activity.getSupportFragmentManager();
                    // Enables the options menu, which is where the accept action arrives in
                    // onOptionsItemSelected.
                    setHasOptionsMenu(true);

                    getListView().requestFocusFromTouch();

                    getListView()
                            .setSelection(0);
                    // Simulates a click on row 0 so the first group opens at once. The view passed
                    // is a freshly built adapter view, not the row that is on screen.
                    getListView().performItemClick(getListView().getAdapter()
                            .getView(0, null, null), 0, 0);

                } else {

                    // An empty filter_result shows a short toast and leaves the menu blank.
                    Toast.makeText(activity, CommonMethods.getLocalizedString(activity, R.string.app_text_no_filter),
                            Toast.LENGTH_SHORT).show();

                }


            }
        } catch (JSONException e) {
            CommonMethods.reportException(getActivity(), e);
        }
    }

    /**
     * This build the filter menu.
     *
     * @param response refers to the String representing the json object of the response fetched
     */
    private void buildFilterMenu(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Gson gson = new Gson();
            Main_filter finalCategory = gson.fromJson(
                    jsonObject.toString(), Main_filter.class);
            int resultLength = finalCategory.getFilter_result().length;

            if (resultLength > 0) {
                // Each filter result becomes at most one menu row and one group.
                for (Filter_result filterr : finalCategory.getFilter_result()) {

                    ArrayList<String> names = new ArrayList<>();
                    ArrayList<String> ids = new ArrayList<>();
                    FilterMenuItem filterMenuItem;
                    ArrayList<Items> itemsTemp = new ArrayList<>();
                    int count = 0;

                    for (Items items1 : filterr.getItems()) {

                        // Items with blank names are dropped, so itemsTemp can be shorter than the
                        // server list, and child row positions follow itemsTemp.
                        if (!items1.getName().trim().isEmpty()) {
                            // Item names are decoded from HTML, for example "&amp;" becomes "&",
                            // before any row shows them.
                            items1.setName(Html.fromHtml(items1.getName())
                                    .toString());
                            itemsTemp.add(items1);
                            if (items1.getIsSelected()) {
                                names.add(Html.fromHtml(items1.getName())
                                        .toString());
                                ids.add(items1.getId());
                                // count is the number of preselected, non-blank items; it is shown
                                // next to the menu title.
                                count = count + 1;
                            }
                        }

                    }

                    // Results with no usable items add neither a menu row nor a group, which keeps
                    // menuItems and filterGroups the same length and aligned by index.
                    if (itemsTemp.size() > 0) {
                        filterMenuItem = new FilterMenuItem();
                        filterMenuItem.setTitle(Html.fromHtml(
                                filterr.getTitle()).toString());
                        filterMenuItem.setCount(count);
                        menuItems.add(filterMenuItem);

                        FilterGroup filterGp = new FilterGroup();
                        // The group id joins the trimmed filter name and id, so name "size " and
                        // id "4" give "size|4"; saveFilterJson writes it as "title".
                        filterGp.setId(filterr.getName().trim() + "|" +
                                filterr.getId());
                        // The group keeps the raw title, while the menu row above gets the
                        // HTML-decoded version.
                        filterGp.setTitle(filterr.getTitle());
                        filterGp.setChoiceType(filterr.getChoice_type());
                        filterGp.setItems(itemsTemp);
                        filterGp.setSelectedNames(names);
                        filterGp.setSelectedIds(ids);
                        filterGroups.add(filterGp);
                    }


                }
            }
        } catch (Exception e) {
            CommonMethods.reportException(getActivity(), e);
        }


    }

    /**
     * This saves the json structure of the filter menu to the global variable
     *
     * @param filterGroups2 Refers to the filterGroup arraylist.
     */
    private void saveFilterJson(ArrayList<FilterGroup> filterGroups2) {

        // The output has the shape
        // {"filter_result":[{"title":id,"choice_type":type,"items":[{"id":..,"name":..}]}]}, with
        // one entry per group.
        JSONObject filterJson = new JSONObject();
        JSONArray filterResultJson = new JSONArray();

        for (FilterGroup group : filterGroups2) {
            JSONObject filterInnerJson = new JSONObject();

            try {
                filterInnerJson.put("title", group.getId());
                filterInnerJson.put("choice_type", group.getChoiceType());

                JSONArray itemsInnerJsonArray = new JSONArray();

                if (group.getSelectedNames() != null) {
                    // selectedNames and selectedIds are parallel lists, so index i of each
                    // describes the same item.
                    for (int i = 0; i < group.getSelectedNames().size(); i++) {
                        JSONObject itemJson = new JSONObject();
                        String item = group.getSelectedNames().get(i);
                        itemJson.put("id", group
                                .getSelectedIds().get(i));
                        itemJson.put("name", item);

                        itemsInnerJsonArray.put(itemJson);
                    }
                }

                filterInnerJson.put("items", itemsInnerJsonArray);

                // The group is appended only after all its puts succeed; a group that throws is
                // reported and left out.
                filterResultJson.put(filterInnerJson);

            } catch (JSONException e) {
                CommonMethods.reportException(getActivity(), e);
            }

        }

        try {
            filterJson.put("filter_result", filterResultJson);
            // The JSON is passed through a static field, which the restarted
            // CategoryProductsActivity reads.
            CategoryProductsActivity.SetFromFilter_Category_Search = filterJson.toString();
        } catch (JSONException e) {
            CommonMethods.reportException(getActivity(), e);
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.ListFragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity context) {
        // Stored in a field of this instance.
        activity = (FragmentActivity) context;
        // The cast requires the application object to be a GlobalClass.
        globalClass = (GlobalClass) getActivity()
                .getApplicationContext();

        super.onAttach(context);
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.ListFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View mainView = null;
        mainView = inflater.inflate(R.layout.fragment_filter_menu, container,
                false);

        // The request URL is built from the store URL, the filters path and the app title.
        filterUrl = AppPreferences
                .getViewStoreUrl(activity)

                + filterUrl + CommonMethods.getAppTitle(activity);


        // Both lists start empty on every view creation and are then filled either from the cache
        // or from the response.
        menuItems = new ArrayList<>();
        filterGroups = new ArrayList<>();


        // A cached group list means the filters were accepted before. The menu is rebuilt from it
        // without a request, and each count is the size of the saved selectedNames.
        if (globalClass.getSelectedFilters() != null) {
            // The cached list itself is used, not a copy, so later changes to the groups also
            // change what GlobalClass holds.
            filterGroups = globalClass.getSelectedFilters();
            FilterMenuItem filterMenuItem;
            for (FilterGroup item : filterGroups) {
                filterMenuItem = new FilterMenuItem();
                filterMenuItem.setTitle(item.getTitle());
                filterMenuItem.setCount(item.getSelectedNames()
                        .size());
                menuItems.add(filterMenuItem);
            }

            filterContainer = (LinearLayout) activity
                    .findViewById(R.id.linearLayoutAddFragmentFilterCheckBoxSelection);

            menuAdapter = new FilterMenuAdapter(activity,
                    R.layout.list_row_filter_left_menu, menuItems);


            setListAdapter(menuAdapter);

            fragmentManager = activity.getSupportFragmentManager();
            setHasOptionsMenu(true);

        } else {
            // Without a cache the menu fills asynchronously; parseFilterResponse builds it and
            // opens row 0 when the response arrives.
            requestFilters();
        }


        return mainView;
    }

    /**
     * The Class FilterMenuItem.
     */
    public class FilterMenuItem {

        /**
         * The count.
         */
        private int count;

        /**
         * The title.
         */
        private String title;

        /**
         * Gets the count.
         *
         * @return the count
         */
        public int getCount() {
            return count;
        }

        /**
         * Sets the count.
         *
         * @param c the new count
         */
        public void setCount(int c) {
            this.count = c;
        }

        /**
         * Gets the title.
         *
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        /**
         * Sets the title.
         *
         * @param title the new title
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * The Class FilterGroup.
     */
    public class FilterGroup implements Serializable {

        /**
         * Raw title from the server; on the cached path onCreateView shows it in the menu without
         * HTML decoding.
         */
        public String title = "";

        /**
         * The choice type.
         */
        public String choiceType = "";

        /**
         * The label.
         */
        public String label = "";

        /**
         * The items.
         */
        public ArrayList<Items> items;

        /**
         * The tag.
         */
        public String tag = "";

        /** The fragment. */
        public Fragment fragment;

        /** The selected names. */
        public ArrayList<String> selectedNames;

        /** The selected ids. */
        public ArrayList<String> selectedIds;


        /**
         * Holds "name|id", built in buildFilterMenu and written as "title" in the saved filter
         * JSON.
         */
        public String id = "";

        /**
         * Gets the id.
         *
         * @return the id
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the fragment.
         *
         * @param fment the new fragment
         */
        public void setFragment(Fragment fment) {
            this.fragment = fment;
        }

        /**
         * Sets the id.
         *
         * @param id the new id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Sets the selected ids.
         *
         * @param selectedIds the new selected ids
         */
        public void setSelectedIds(ArrayList<String> selectedIds) {
            this.selectedIds = selectedIds;
        }

        /**
         * Gets the selected ids.
         *
         * @return the selected ids
         */
        public ArrayList<String> getSelectedIds() {
            return selectedIds;
        }

        /**
         * Sets the title.
         *
         * @param title the new title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Sets the items.
         *
         * @param items the new items
         */
        public void setItems(ArrayList<Items> items) {
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Sets the selected names.
         *
         * @param selectedNames the new selected names
         */
        public void setSelectedNames(ArrayList<String> selectedNames) {
            this.selectedNames = selectedNames;
        }

        /**
         * Sets the tag.
         *
         * @param tag the new tag
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Gets the fragment.
         *
         * @return the fragment
         */
        public Fragment getFragment() {
            return fragment;
        }

        /**
         * Sets the choice type.
         *
         * @param choiceType the new choice type
         */
        public void setChoiceType(String choiceType) {
            this.choiceType = choiceType;
        }

        /**
         * Gets the tag.
         *
         * @return the tag
         */
        public String getTag() {
            return tag;
        }

        /**
         * Gets the choice type.
         *
         * @return the choice type
         */
        public String getChoiceType() {
            return choiceType;
        }

        /**
         * Gets the items.
         *
         * @return the items
         */
        public ArrayList<Items> getItems() {
            return items;
        }

        /**
         * Gets the selected names.
         *
         * @return the selected names
         */
        public ArrayList<String> getSelectedNames() {
            return selectedNames;
        }


    }

    /* (non-Javadoc)
     * @see android.support.v4.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);


        // The first click, which is the programmatic one that opens row 0, skips the reset. Later
        // clicks first return every visible row to a white background with black text.
        if (clickCount != 0) {
            // Only the rows currently attached to the list are reset; getChildCount does not cover
            // rows scrolled off screen.
            for (int i = 0; i < l.getChildCount(); i++) {

                if (!viewCache.containsValue(String.valueOf(position))) {
                    viewCache.put(String.valueOf(i), l.getChildAt(i));
                }


                l.getChildAt(i).setBackgroundColor(Color.WHITE);
                TextView text = (TextView) l.getChildAt(i).findViewById(R.id.textViewNameOfMenu);
                text.setTextColor(Color.BLACK);

            }

        }

        clickCount = clickCount + 1;


        // position indexes filterGroups directly, which relies on the menu rows and groups staying
        // aligned.
        showFilterFragment(filterGroups.get(position), position);



        // The clicked row is highlighted with the theme background and white text.
        CommonMethods.setViewBackgroundFromTheme(activity, v);
        TextView text = (TextView) v.findViewById(R.id.textViewNameOfMenu);
        text.setTextColor(Color.WHITE);

        menuAdapter.notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.ListFragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the accept action is handled here; every other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.action_filter_accept:

                // The order matters: saveSelections fills selectedNames and selectedIds, and
                // saveFilterJson serialises those lists.
                saveSelections(filterGroups);

                saveFilterJson(filterGroups);

                // The groups are cached so that the next time the filter screen opens it restores
                // these selections without a request.
                globalClass.setSelectedFilters(filterGroups);

                // The existing product list is closed and a new one is started with the same
                // category or search term, so it reloads using the new filterValue.
                CategoryProductsActivity.activity_instace.finish();

                if (CategoryProductsActivity.fromCategory) {

                    Intent filter_detail_screen = new Intent(activity,
                            CategoryProductsActivity.class);
                    filter_detail_screen.putExtra(
                            AppConstants.API_PARAM_CATEGORY_ID,
                            CategoryProductsActivity.categoryId);

                    startActivity(filter_detail_screen);
                    // The filter screen closes as well, so back navigation does not return to it.
                    activity.finish();

                } else if (CategoryProductsActivity.fromSearch) {

                    Intent filter_detail_screen = new Intent(activity,
                            CategoryProductsActivity.class);
                    filter_detail_screen.putExtra(
                            AppConstants.EXTRA_SEARCH_TEXT,
                            CategoryProductsActivity.search_String);

                    startActivity(filter_detail_screen);
                    activity.finish();

                }


                // Returning true marks the accept action as handled.
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }



    /* (non-Javadoc)
     * @see android.support.v4.app.ListFragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();


    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the cached path the list already has rows, so row 0 is opened as soon as the view
        // exists. On the network path this happens in parseFilterResponse instead.
        if (globalClass.getSelectedFilters() != null) {

            getListView().requestFocusFromTouch();
            getListView().performItemClick(getListView().getAdapter()
                    .getView(0, null, null), 0, 0);

        }

    }

}
