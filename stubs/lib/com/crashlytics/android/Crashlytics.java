/*
 * Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics is not served; crash reporting
 * is a service that can't be had here). logException writes the non-fatal report to the device log
 * (tag Crashlytics) and records nothing outside the app.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal: " + throwable, throwable);
    }
}
