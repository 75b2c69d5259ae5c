/*
 * A process-wide holder of Google Analytics trackers: initialize must run exactly once before
 * getInstance, and each TrackerName's tracker is created on first request and cached for later
 * calls.
 */
package com.jaldeza.genericapp.classes;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.samehmall.androidapp.R;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTrackers {
	private static AnalyticsTrackers instance;

	private final Context appContext;
	private final Map<TrackerName, Tracker> trackers
		= new HashMap<TrackerName, Tracker>();

	public static synchronized AnalyticsTrackers getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Call initialize() before getInstance()");
		}
		return instance;
	}

	public static synchronized void initialize(Context context) {
		if (instance != null) {
			throw new IllegalStateException("Extra call to initialize analytics trackers");
		}

		instance = new AnalyticsTrackers(context);
	}

	private AnalyticsTrackers(Context appContext) {
		// Keeps only the application context, so the singleton does not hold an activity alive.
		this.appContext = appContext.getApplicationContext();
	}

	public enum TrackerName {
		APP
	}

	/**
	 * Synchronized so that two threads asking for the same name create only one tracker; APP is
	 * built from the R.xml.app_tracker configuration.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!trackers.containsKey(trackerId)) {
			switch (trackerId) {
				case APP:
					Tracker tracker = GoogleAnalytics
						.getInstance(appContext)
						.newTracker(R.xml.app_tracker);
					trackers.put(trackerId, tracker);
					break;
				default:
					throw new IllegalArgumentException("Unhandled Exception" + trackerId);
			}
		}

		return trackers.get(trackerId);
	}
}
