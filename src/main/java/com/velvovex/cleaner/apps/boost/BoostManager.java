/*
 * Static helpers over three stores: the saved games in BoostPrefs, a last-boost time in its own
 * preferences file, and the launcher's pinned shortcuts. getAppEntries joins the saved list with
 * AppDataManager's labels, and isBoosting reads MemoryScanner. A shortcut is keyed by its name:
 * createShortcut uses the name as the id, and shortcutExists matches on it together with the
 * intent.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved games as entries, the boost record, and the home-screen shortcut to the games.
 */
public class BoostManager {

    private static final String PREF_FILE = "PREF_FILE_BOOST_MANAGER";
    private static final String PREF_KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";

    /**
     * The saved games that are still installed.
     */
    public static List<AppEntry> getAppEntries() {
        // Entries follow the saved order. A package whose label lookup gives null is skipped but
        // stays saved.
        List<AppEntry> entries = new ArrayList<>();
        for (String packageName : BoostPrefs.getSavedApps()) {
            String name = AppDataManager.getInstance().getAppName(packageName);
            if (name != null) {
                entries.add(new AppEntry(packageName, BoostPrefs.getLaunchCount(packageName),
                        BoostPrefs.getLastLaunchTime(packageName), name));
            }
        }
        return entries;
    }

    /**
     * A boost is under way while the memory scan it cleans from runs.
     */
    public static boolean isBoosting() {
        return MemoryScanner.getInstance().isScanning();
    }

    /**
     * Records that the memory was boosted now.
     */
    public static void updateBoostState() {
        // Stores milliseconds since the epoch. getLastBoostTime returns 0 when no boost was ever
        // recorded.
        PrefsFactory.getPreferences(AppContext.getContext(), PREF_FILE)
                .put(PREF_KEY_LAST_BOOST_TIME, System.currentTimeMillis());
    }

    public static long getLastBoostTime() {
        return PrefsFactory.getPreferences(AppContext.getContext(), PREF_FILE).get(PREF_KEY_LAST_BOOST_TIME, 0L);
    }

    /**
     * Asks the launcher to pin a shortcut; its id is its name.
     */
    public static void createShortcut(Context context, Intent intent, Bitmap icon, String name) {
        // Pinning again with the same name reuses the same shortcut id. The callback argument is
        // null, so nothing reports whether the user accepted the pin.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, name)
                .setIntent(intent)
                .setShortLabel(name)
                .setIcon(IconCompat.createWithBitmap(icon))
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /**
     * Only pinned shortcuts (Android O and later) can be looked up; before O this is false.
     */
    public static boolean shortcutExists(Context context, String name, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (ShortcutInfo shortcut : context.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
                // Both the id and the intent must match. filterEquals compares action, data, type,
                // class, package and categories, but not extras.
                if (shortcut.getId().equals(name) && intent.filterEquals(shortcut.getIntent())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Before O the launcher is asked to remove it; from O on the app cannot remove a pinned
     * shortcut, and pinning it again updates it.
     */
    public static void removeShortcut(Intent intent, String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // The broadcast carries the intent and name the shortcut was installed with, which the
            // launcher uses to find it.
            Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            AppContext.get().sendBroadcast(remove);
        }
    }
}
