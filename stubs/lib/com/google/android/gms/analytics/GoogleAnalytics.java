/*
 * Stand-in for Google Analytics' GoogleAnalytics (its implementation, play-services-analytics-impl,
 * is not served; the served play-services-analytics AARs hold only AnalyticsService/Receiver/
 * JobService). One instance per process; newTracker makes a Tracker for a tracker configuration
 * resource. No network.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
