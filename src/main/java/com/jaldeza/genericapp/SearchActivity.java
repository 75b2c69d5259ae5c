/*
 * Runs the search screen: a search box offers recent terms as suggestions, newest first, and sends
 * a typed or picked term to CategoryProductsActivity. Recent terms live in the application
 * object's string list and are also written to preferences on each typed search. The box is set up
 * in onStart, so suggestions are reloaded whenever the screen becomes visible.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;

import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;
import com.samehmall.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.CommonMethods;
import com.jaldeza.genericapp.classes.GlobalClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends Activity {

	GlobalClass globalApp;
	private SearchBox searchBox;
	private Context appContext;

	private void setupSearchBox(){
		searchBox = (SearchBox) findViewById(R.id.searchbox);

		if(!CommonMethods.isRtlLocale(appContext)){
			searchBox.enableVoiceRecognition(SearchActivity.this);	
		}

		searchBox.clearSearchable();
		
		List<SearchResult> suggestions = new ArrayList<SearchResult>(); 

		// Cloned before reversing so the display order does not disturb the stored order, where
		// the newest term sits at the end.
		ArrayList<String> searchItems = (ArrayList<String>) globalApp.getStringList().clone();

		if(searchItems.size()>0){
			Collections.reverse(searchItems);
			for(String str : searchItems){
				SearchResult option = new SearchResult(str, getResources().getDrawable(R.drawable.ic_history));
				searchBox.addSearchable(option);
			}
		}

		searchBox.setMenuListener(new SearchBox.MenuListener() {

			@Override
			public void onMenuClick() {
			}

		});

		searchBox.setSearchListener(new SearchBox.SearchListener() {

			@Override
			public void onSearchOpened() {
			}

			@Override
			public void onResultClick(SearchResult searchResult) {
				final Intent intent = new Intent(SearchActivity.this, CategoryProductsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				final Bundle bundle = new Bundle();
				// A picked suggestion opens results directly and, unlike a typed search, leaves
				// the recent list unchanged.
				bundle.putString(AppConstants.EXTRA_SEARCH_TEXT, searchResult.title.toString());
				
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onSearch(String searchTerm) {
				
				// Keep at most five recent searches
				ArrayList<String> searchItems = globalApp.getStringList();
				// When the term is new and five are stored, the oldest at index 0 is dropped
				// first: with [a, b, c, d, e], searching f gives [b, c, d, e, f]. A stored term is not
				// added again.
				if(!searchItems.contains(searchTerm.toString().trim()) && searchItems.size() >= 5){
					searchItems.remove(0);
				}
				if(!searchItems.contains(searchTerm.toString().trim())) searchItems.add(searchTerm.toString().trim());
				globalApp.setStringList(searchItems);
				// The updated list is stored in preferences as well as on the application object.
				AppPreferences.setLatestSearchResults(appContext, searchItems);
				
				final Intent intent = new Intent(SearchActivity.this, CategoryProductsActivity.class);
				// If a CategoryProductsActivity is already in the task, CLEAR_TOP closes the
				// activities above it instead of stacking another copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				final Bundle bundle = new Bundle();
				bundle.putString(AppConstants.EXTRA_SEARCH_TEXT, searchTerm.toString());
				
				intent.putExtras(bundle);
				startActivity(intent);

			}

			@Override
			public void onSearchTermChanged(String searchTerm) {
			}

			@Override
			public void onSearchClosed() {
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // 1234: voice recognition request
	        if (requestCode == 1234 && resultCode == RESULT_OK) {
	               ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	               // Only the first recognition match is put into the search box.
	               searchBox.populateEditText(matches.get(0));
	        }
	        super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
		setContentView(R.layout.activity_search);
		ActionBar actionbar = getActionBar();
		actionbar.hide();
		appContext = getApplicationContext();
		globalApp = (GlobalClass) this.getApplicationContext();
		
		View layout = findViewById(R.id.search_activity_top_main_layout);
		// Color.parseColor needs a leading '#', so the stored color is kept without it; "FFFFFF"
		// becomes "#FFFFFF".
		layout.setBackgroundColor(Color.parseColor('#' + AppPreferences.getBackgroundColor(appContext)));
		
		if(!CommonMethods.isNetworkAvailable(appContext)){
			// This activity is not finished here; it stays beneath the no-internet screen.
			CommonMethods.startNoInternetActivity(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();  // Always call the superclass method first
		CommonMethods.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// The flag is cleared before restarting so the restarted activity does not restart again.
		if(globalApp.isNetworkRestored()){
			globalApp.setNetworkRestored(false);
			CommonMethods.restartActivity(this);
		}

		setupSearchBox();

		searchBox.openSearch(Boolean.valueOf(true));
	}	
}
