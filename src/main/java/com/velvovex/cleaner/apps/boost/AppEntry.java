/*
 * An immutable value that BoostManager.getAppEntries builds from BoostPrefs. Its count and
 * millisecond time stamp are both 0 for a game never launched from here, and its name is the
 * installed label.
 */
package com.velvovex.cleaner.apps.boost;

/**
 * A saved game: its package, how often and when it was last launched from the app, and its name.
 */
public class AppEntry {
    public final String packageName;
    public final long launchCount;
    public final long lastLaunchTime;
    public final String name;

    public AppEntry(String packageName, long launchCount, long lastLaunchTime, String name) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.lastLaunchTime = lastLaunchTime;
        this.name = name;
    }
}
