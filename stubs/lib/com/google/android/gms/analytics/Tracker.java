/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served). The app only
 * creates and caches trackers; it sends no hits, so it has no members.
 */
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}
