/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric is not served; crash reporting is a service
 * that can't be had here). with() only remembers, for this process, that Fabric was started;
 * nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }
}
