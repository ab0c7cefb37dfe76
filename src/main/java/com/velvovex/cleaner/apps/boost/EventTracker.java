/*
 * Passes an event name and its key-value pairs to Analytics.logEvent unchanged.
 */
package com.velvovex.cleaner.apps.boost;

public class EventTracker {
    public static void logEvent(String event, String... keyValues) {
        Analytics.logEvent(event, keyValues);
    }
}
