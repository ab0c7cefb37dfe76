/*
 * Every read and write goes through one PrefsFactory file opened with AppContext's context. The
 * saved games are a single comma-joined string, so list methods read it, change a copy and write
 * the whole string back. Per-game counts and times use keys made from a fixed prefix plus the
 * package name.
 */
package com.velvovex.cleaner.apps.boost;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Game Boost's records: the saved games (package names joined by commas), each game's launch count
 * and last launch time, whether the list is to be rebuilt from the running games, and the last
 * notification clicked.
 */
public class BoostPrefs {

    private static final String PREF_FILE = "PREF_FILE_GAME_BOOST";
    private static final String PREF_KEY_APP_LIST = "PREF_KEY_APP_LIST";
    private static final String PREF_KEY_APP_LIST_NEED_UPDATE = "PREF_KEY_APP_LIST_NEED_UPDATE";
    private static final String PREF_KEY_NOTIFICATION_CLICKED = "PREF_KEY_NOTIFICATION_CLICKED";
    private static final String PREF_KEY_LAUNCH_COUNT = "PREF_KEY_LAUNCH_COUNT_";
    private static final String PREF_KEY_LAST_LAUNCH_TIME = "PREF_KEY_LAST_LAUNCH_TIME_";
    private static final String SEPARATOR = ",";

    private static PrefsFactory.Preferences prefs() {
        return PrefsFactory.getPreferences(AppContext.getContext(), PREF_FILE);
    }

    public static void recordNotificationClick(String title) {
        prefs().put(PREF_KEY_NOTIFICATION_CLICKED, title);
    }

    /**
     * True until the list has been built once.
     */
    public static boolean isAppListNeedUpdate() {
        return prefs().get(PREF_KEY_APP_LIST_NEED_UPDATE, true);
    }

    public static void setAppListNeedUpdate(boolean needUpdate) {
        prefs().put(PREF_KEY_APP_LIST_NEED_UPDATE, needUpdate);
    }

    public static List<String> getSavedApps() {
        String saved = prefs().get(PREF_KEY_APP_LIST, "");
        // An empty string means no games, because splitting it would give one empty name.
        // "a.b,c.d" gives [a.b, c.d]. The result is always a new, modifiable list.
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(SEPARATOR)));
    }

    public static void saveAppList(Collection<String> packages) {
        prefs().put(PREF_KEY_APP_LIST, TextUtils.join(SEPARATOR, packages));
    }

    public static long getLaunchCount(String packageName) {
        // For package com.x the key is PREF_KEY_LAUNCH_COUNT_com.x. A game never launched reads 0.
        return prefs().get(PREF_KEY_LAUNCH_COUNT + packageName, 0L);
    }

    public static long getLastLaunchTime(String packageName) {
        return prefs().get(PREF_KEY_LAST_LAUNCH_TIME + packageName, 0L);
    }

    public static void markLaunching(String packageName) {
        // Raises the stored count by one, so a game launched twice reads 2.
        prefs().put(PREF_KEY_LAUNCH_COUNT + packageName, getLaunchCount(packageName) + 1);
    }

    public static void markLaunched(String packageName) {
        prefs().put(PREF_KEY_LAST_LAUNCH_TIME + packageName, System.currentTimeMillis());
    }

    public static void removeApps(Collection<String> packages) {
        List<String> saved = getSavedApps();
        // removeAll drops every copy of each given name; names that were not saved are ignored.
        saved.removeAll(packages);
        saveAppList(saved);
    }

    public static void removeSavedApp(String packageName) {
        removeApps(Arrays.asList(packageName));
    }
}
