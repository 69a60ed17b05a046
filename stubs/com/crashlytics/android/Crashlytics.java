/*
 * Stand-in for the Crashlytics crash reporting service, which is not served here: it sends
 * nothing anywhere, but writes what the app reports to the Android log, with the keys set so far.
 * Only the members the app calls are here.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private static final Map<String, String> keys = new TreeMap<>();

    public static void start(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception, keys " + keys, throwable);
    }
}
