/*
 * Logs fixed analytics event names for clicks on the home page's Security and Boost entries.
 */
package com.velvovex.cleaner.apps.boost;

public class Tracker {
    public static void trackSecurityClick() {
        Analytics.logEvent("Homepage_Security_Clicked");
    }

    public static void trackBoostClick() {
        Analytics.logEvent("Homepage_Boost_Clicked");
    }
}
