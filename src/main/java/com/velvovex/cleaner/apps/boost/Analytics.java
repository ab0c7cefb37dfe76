/*
 * Writes each event to the Android log under the tag Analytics, with the key/value arguments
 * printed as one array.
 */
package com.velvovex.cleaner.apps.boost;

import android.util.Log;

import java.util.Arrays;

/**
 * Logs a named event with its key/value pairs.
 */
public class Analytics {
    public static void logEvent(String event, String... keyValues) {
        Log.i("Analytics", event + " " + Arrays.toString(keyValues));
    }
}
