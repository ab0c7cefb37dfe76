/*
 * Wraps SharedPreferences in a typed Preferences object, built anew on every call over the named
 * private file, and passes preference changes on to ContentObservers. registerObserver keeps one
 * live listener per observer in a static map. Before dispatching, a listener checks that it is
 * still the one in the map, which is how unregistering takes effect without detaching it. Writes
 * use apply, so reads see them at once and they reach the disk later.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Typed access to a named preferences file, and ContentObservers that are told when one key of a
 * file changes.
 */
public class PrefsFactory {

    /**
     * SharedPreferences keeps its listeners weakly, so they are held here until unregistered.
     */
    private static final Map<ContentObserver, SharedPreferences.OnSharedPreferenceChangeListener> observers =
            new HashMap<>();

    public static Preferences getPreferences(Context context, String file) {
        return new Preferences(context.getSharedPreferences(file, Context.MODE_PRIVATE));
    }

    /**
     * Same as getPreferences.
     */
    public static Preferences get(Context context, String file) {
        return getPreferences(context, file);
    }

    public static synchronized void registerObserver(final ContentObserver observer, String file, final String key) {
        // Removes any earlier mapping first, so the old listener goes silent and the observer
        // follows only its newest file and key.
        unregisterObserver(observer);
        SharedPreferences.OnSharedPreferenceChangeListener listener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences preferences, String changedKey) {
                        // The identity check silences stale listeners, because after unregistering
                        // or registering again the map no longer holds this listener.
                        // dispatchChange runs onChange on the observer's handler when it has one.
                        if (key.equals(changedKey) && observers.get(observer) == this) {
                            observer.dispatchChange(false, null);
                        }
                    }
                };
        observers.put(observer, listener);
        AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The listener stays with its preferences object until collected, but no longer reaches the
     * observer.
     */
    public static synchronized void unregisterObserver(ContentObserver observer) {
        observers.remove(observer);
    }

    public static class Preferences {
        private final SharedPreferences preferences;

        Preferences(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void put(String key, String value) {
            // apply updates reads at once, writes to disk in the background and notifies change
            // listeners on the main thread.
            preferences.edit().putString(key, value).apply();
        }

        public void put(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public void put(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }

        /**
         * Reading a key that was stored under another type makes SharedPreferences throw
         * ClassCastException.
         */
        public String get(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public boolean get(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        public long get(String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }

        /**
         * Named aliases of the boolean get and put overloads.
         */
        public boolean getBoolean(String key, boolean defaultValue) {
            return get(key, defaultValue);
        }

        public void putBoolean(String key, boolean value) {
            put(key, value);
        }
    }
}
