// Stand-in for Crashlytics (crash reporting service, not served by any registry): logException only,
// written to the Android log instead of being sent to a reporting service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }
}
