/*
 * Shows the children of one second-level category as an expandable list and opens the product list
 * for whichever category the user picks. The Second_children passed in the "mainSubLevel" extra
 * supplies the toolbar title and backs the SecondChildrenAdapter. Each group is a third-level
 * child: tapping one that has no fourth-level children opens CategoryProductsActivity directly,
 * while tapping one that has them expands it, and tapping a fourth-level child opens that
 * category. Both click handlers index into getThird_children() by position, so they rely on the
 * adapter's group and child order matching those arrays.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.customs.SecondChildrenAdapter;
import com.jaldeza.genericapp.models.home.Fourth_children;
import com.jaldeza.genericapp.models.home.Second_children;
import com.jaldeza.genericapp.models.home.Third_children;

public class SublevelMenuCategoryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ExpandableListView expandableListView;
    /**
     * Initialized with the activity itself, so starting activities through it needs no new-task
     * flag.
     */
    private Context context = this;
    private SecondChildrenAdapter adapter;

    private void setupToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar_sub_level_menu_category);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        CommonMethods.setViewBackgroundFromTheme(getApplicationContext(), toolbar);
        CommonMethods.applyToolbarFont(toolbar, this);
        CommonMethods.applyStatusBarPadding(toolbar, getWindow(), getResources());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_sublevel_menu_category);
        findViewById(R.id.sublevel_menu_category_activity_top_main_layout).setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(this)));

        // The extra is required: if it is missing, secondLevel is null and the getName() call
        // below throws.
        final Second_children secondLevel = (Second_children) getIntent().getSerializableExtra("mainSubLevel");

        Log.d("Category::", "Category second level: " + secondLevel.getName());
        // Only logs the category tree to the debug log; no UI state depends on this loop.
        if (secondLevel.getThird_children() != null) {

            for (Third_children third_children: secondLevel.getThird_children()) {
                Log.d("Category::", "Category third level: " + third_children.getName());
                if (third_children.getFourth_children() != null) {
                    for (Fourth_children fourth_children: third_children.getFourth_children()) {
                        Log.d("Category::", "Category fourth level: " + fourth_children.getName());
                    }
                }
            }
        }

        setupToolbar(secondLevel.getName());

        expandableListView = (ExpandableListView) findViewById(R.id.sub_level_menu_expandable_list_view);
        adapter = new SecondChildrenAdapter(SublevelMenuCategoryActivity.this, secondLevel);
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // groupPosition indexes the third-level array directly, so group 2 maps to
                // getThird_children()[2].
                Third_children third_child = (Third_children) secondLevel.getThird_children()[groupPosition];
                boolean isExpandable = false;

                // A leaf group opens its products; a null or empty fourth-level array both count
                // as having no children.
                if (third_child != null && (third_child.getFourth_children() == null || third_child.getFourth_children().length == 0)) {

                    Intent categoryProductsIntent = new Intent(context, CategoryProductsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.EXTRA_CATEGORY_ID, third_child.getId());
                    bundle.putString(AppConstants.EXTRA_CATEGORY_TITLE_HEADING, third_child.getName());

                    categoryProductsIntent.putExtras(bundle);
                    context.startActivity(categoryProductsIntent);
                    isExpandable = true;
                }

                // Returning true consumes the tap, so leaf groups never expand; false lets the
                // list expand groups that have children.
                return isExpandable;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Intent categoryProductsIntent = new Intent(context, CategoryProductsActivity.class);
                Bundle bundle = new Bundle();
                // childPosition indexes that group's fourth-level array, so child 0 of group 1 is
                // getThird_children()[1].getFourth_children()[0].
                Fourth_children fourth_child = secondLevel.getThird_children()[groupPosition].getFourth_children()[childPosition];
                bundle.putString(AppConstants.EXTRA_CATEGORY_ID, fourth_child.getId());
                bundle.putString(AppConstants.EXTRA_CATEGORY_TITLE_HEADING, fourth_child.getName());

                categoryProductsIntent.putExtras(bundle);
                context.startActivity(categoryProductsIntent);

                // Always consumes the tap once the products screen has been started.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home behaves like the back key; it is the only case, and the returned value still
            // comes from the default handling.
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved language when the screen comes back into view.
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
