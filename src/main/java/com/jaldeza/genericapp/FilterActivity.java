/*
 * Shows the filter screen. onCreate applies the saved language, layout, action bar styling and
 * background colour, publishes the instance in currentActivity, and adds a FilterMenuFragment into
 * the menu container. The options menu adds apply and clear items. Clear drops the selected
 * filters held in the GlobalClass application object and reopens the screen with its own intent.
 * After the menu is built, a runnable posted to the decor view finds the two item views and starts
 * a showcase hint sequence. showProgressBar and hideProgressBar swap the menu container and the
 * progress container.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.FilterMenuFragment;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.ArrayList;

public class FilterActivity extends FragmentActivity{

	LinearLayout filterMenuLayout, filterCheckBoxLayout, progressBarLayout;
	
	ProgressBar progressBar;
	
	GlobalClass globalApp;

	/**
	 * Static reference set in onCreate so code outside this class can reach the running instance;
	 * it is cleared in onDestroy while it still points at that instance.
	 */
	public static Activity currentActivity = null;

	View acceptView;
	
	View cancelView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs right after super.onCreate, before the layout is set and before addFilterFragment
		// adds a fresh FilterMenuFragment.
		CommonMethods.removeRestoredFragments(this);
		
		// The locale is applied before setContentView, so the layout is inflated after the
		// language change.
		CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
		
		setContentView(R.layout.activity_filter);
		
		currentActivity = this;

		// The cast requires the manifest's application class to be GlobalClass; any other class
		// throws ClassCastException here.
		globalApp = ((GlobalClass) this.getApplicationContext());
		
		final ActionBar actionBar = getActionBar();
		CommonMethods.setupActionBarTitle(actionBar, this);
		
		CommonMethods.applyActionBarColor(getApplicationContext(), actionBar);
		CommonMethods.setupActionBarTitleWithSteps(actionBar, this, CommonMethods.getLocalizedString(this, R.string.app_text_filter), "");
		
		View mainActivityTopLayout = (View) findViewById(R.id.filter_activity_top_main_layout);
		// The preference holds hex digits without the leading '#'. For example, "FFFFFF" becomes
		// "#FFFFFF". Color.parseColor throws IllegalArgumentException if the combined string is
		// not a valid colour.
		mainActivityTopLayout.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(this)));
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBarLayout = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);
		filterMenuLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentFilterMenu);
		filterCheckBoxLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentFilterCheckBoxSelection);
	
		addFilterFragment();
	}
	
	/**
	 * Uses the container's view id as the fragment's parent. commit() only schedules the
	 * transaction, so the fragment's views exist only after the fragment manager runs it.
	 */
	private void addFilterFragment() {
		FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
		FilterMenuFragment fragment = new FilterMenuFragment();
		tran.add(filterMenuLayout.getId(), fragment);
		tran.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filter_activity, menu);
        // Replaces the titles from the menu XML with strings looked up for the current app
        // language.
        menu.findItem(R.id.action_filter_accept).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_apply));
        menu.findItem(R.id.action_filter_cancel).setTitle(CommonMethods.getLocalizedString(getApplicationContext(), R.string.app_text_clear));
		// Looks the action views up in the activity layout once the menu items are rendered as
		// views (after this method returns); if they are missing the hints are skipped.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				acceptView = findViewById(R.id.action_filter_accept);
				cancelView = findViewById(R.id.action_filter_cancel);
				if (acceptView != null && cancelView != null) {
					showFilterHints();
				}
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is consumed here; every other id, whether or not handled below, is
		// passed to the superclass.
		boolean menuSelected = false;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			menuSelected = true;
			finish();
		} else if (id == R.id.action_filter_cancel) {
			// Clearing resets the shared filter selection to null. The screen then finishes and
			// starts again with the same intent, so a new FilterMenuFragment is built with no
			// filters selected.
			globalApp.setSelectedFilters((ArrayList) null);
			Intent refresh = getIntent(); // Activity.getIntent()
			finish();
			startActivity(refresh);
		}
		return menuSelected || super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
     
        CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }

	@Override
	protected void onDestroy() {
		// The new instance started by the clear action can run onCreate before this one's
		// onDestroy. The identity check keeps the newer instance's reference from being wiped.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
	
	public void showProgressBar() {
		filterMenuLayout.setVisibility(View.GONE);
		filterMenuLayout.setVisibility(View.GONE);
		// The progress container is checked for null; filterMenuLayout is not.
		if(progressBarLayout != null) {
			progressBarLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideProgressBar() {
		filterMenuLayout.setVisibility(View.VISIBLE);
		filterMenuLayout.setVisibility(View.VISIBLE);
		if(progressBarLayout != null) {
			progressBarLayout.setVisibility(View.GONE);
		}
	}
	
	// Walks the user through the apply and clear menu actions
	private void showFilterHints() {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(AppConstants.HINT_DELAY);

        // MaterialShowcaseSequence records progress under this id, so a finished hint sequence is
        // not shown again on this screen.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, AppConstants.SCREEN_FILTER_ID);

        /** Config our sequence with the config object we created */
        sequence.setConfig(config);

        if (acceptView != null) {
        	sequence.addSequenceItem(acceptView, CommonMethods.getLocalizedString(currentActivity, R.string.app_text_view_selected_filter), CommonMethods.getLocalizedString(currentActivity, R.string.app_text_text_okay));
        }
        if (cancelView != null) {
        sequence.addSequenceItem(cancelView, CommonMethods.getLocalizedString(currentActivity, R.string.app_text_clear_selected_filter), CommonMethods.getLocalizedString(currentActivity, R.string.app_text_text_okay));
        }
        sequence.start();
    }

}
