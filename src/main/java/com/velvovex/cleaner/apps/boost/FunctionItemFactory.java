/*
 * Maps a configured function type string to its tile. Security and MemoryBoost open in-app screens
 * through HomeNavigator, while the other three types launch system settings pages by intent
 * action. Every call returns a new object, so tiles are told apart by tag.
 */
package com.velvovex.cleaner.apps.boost;

import android.os.storage.StorageManager;
import android.provider.Settings;

public class FunctionItemFactory {

    /**
     * The tag of each item is its type; an unknown type throws.
     */
    public static FunctionItem create(String type) {
        // Matching is exact and case-sensitive. A null type throws NullPointerException from the
        // string switch.
        switch (type) {
            case "Security":
                // These are anonymous subclasses with a null action, because their open goes to an
                // in-app activity instead.
                return new FunctionItem(type, R.drawable.function_security, R.string.function_security, null) {
                    @Override
                    public void open(MainHost host) {
                        HomeNavigator.openSecurity(host);
                    }
                };
            case "MemoryBoost":
                return new FunctionItem(type, R.drawable.function_memory_boost, R.string.function_memory_boost, null) {
                    @Override
                    public void open(MainHost host) {
                        HomeNavigator.openBoost(host);
                    }
                };
            case "JunkClean":
                // Uses the inherited open, which launches the system storage management action.
                return new FunctionItem(type, R.drawable.function_junk_clean, R.string.function_junk_clean,
                        StorageManager.ACTION_MANAGE_STORAGE);
            case "CpuCooler":
                // The CPU tile sends the user to the system's application settings list.
                return new FunctionItem(type, R.drawable.function_cpu_cooler, R.string.function_cpu_cooler,
                        Settings.ACTION_APPLICATION_SETTINGS);
            case "BatterySaver":
                return new FunctionItem(type, R.drawable.function_battery_saver, R.string.function_battery_saver,
                        Settings.ACTION_BATTERY_SAVER_SETTINGS);
            default:
                throw new IllegalArgumentException("unknown function type " + type);
        }
    }
}
