/*
 * Answers, for each home prompt, whether it is pending and whether it is cleared. The answers come
 * from live battery and memory readings, the last junk scan and boost times, and the call
 * assistant settings. Thresholds are read from Application.FunctionState in the config, with
 * built-in defaults, and all timestamps go through one interval check. A separate preferences file
 * stores when a prompt was last shown and a saved page key, so isActive and consume work as a pair
 * around showing a prompt.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The home prompts' conditions, read from the device and the app's records, with the thresholds
 * and intervals of the config file's FunctionState object. A prompt is pending while its
 * condition holds and cleared once it no longer does.
 */
public class FunctionState {

    private static final String PREF_FILE = "PREF_FILE_FUNCTION_STATE";
    private static final String PREF_KEY_LAST_PROMPT_TIME = "PREF_KEY_LAST_PROMPT_TIME";
    private static final String PREF_KEY_SAVED_KEY = "PREF_KEY_SAVED_KEY";
    /**
     * Milliseconds in a minute, typed as long so that the interval products are computed in long
     * arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;

    private static PrefsFactory.Preferences prefs() {
        return PrefsFactory.getPreferences(AppContext.getContext(), PREF_FILE);
    }

    private static int setting(int defaultValue, String name) {
        return ConfigManager.getInt(defaultValue, "Application", "FunctionState", name);
    }

    /**
     * True while fewer than the configured minutes have passed since time. Example: with 30
     * minutes and a time 10 minutes ago it returns true. A time of 0, meaning nothing was
     * recorded, counts as long ago.
     */
    private static boolean within(long time, String intervalMinutes) {
        return System.currentTimeMillis() - time < setting(30, intervalMinutes) * MINUTE;
    }

    /**
     * True once the prompt interval has passed since the last prompt was shown.
     */
    public static boolean isActive() {
        // With no prompt recorded, the stored time is 0, so the first check is active.
        return !within(prefs().get(PREF_KEY_LAST_PROMPT_TIME, 0L), "PromptIntervalMinutes");
    }

    public static void consume() {
        prefs().put(PREF_KEY_LAST_PROMPT_TIME, System.currentTimeMillis());
    }

    public static void saveKey(String key) {
        prefs().put(PREF_KEY_SAVED_KEY, key);
    }

    /**
     * Overwrites the saved key instead of removing it, so a later read gets the stored value and
     * not a default.
     */
    public static void resetState() {
        prefs().put(PREF_KEY_SAVED_KEY, "");
    }

    public static boolean matchesPage(boolean isSecurityMode, String key) {
        // Compares the key with the security or boost key, depending on the mode; a null key never
        // matches.
        return (isSecurityMode ? "PREF_KEY_SECURITY" : "PREF_KEY_BOOST").equals(key);
    }

    public static boolean isScanPending() {
        // Pending while the call assistant is switched off.
        return !CallAssistantSettings.isCallAssistantEnabled(AppContext.getContext());
    }

    public static boolean isSecurityDone() {
        // Done needs both the assistant switched on and the call block permissions granted.
        return !isScanPending() && CallBlockRules.hasRequiredPermissions();
    }

    private static Intent batteryStatus() {
        // With a null receiver this returns the last sticky battery broadcast without registering
        // anything, or null if none has been sent.
        return AppContext.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * The battery temperature comes in tenths of a degree.
     */
    public static boolean isCpuPending() {
        Intent battery = batteryStatus();
        // Example: a reading of 415 means 41.5 degrees, which is above the default 40 * 10 = 400,
        // so the prompt is pending. No battery broadcast means not pending.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                > setting(40, "CpuTemperatureCelsius") * 10;
    }

    public static boolean isCpuCleared() {
        return !isCpuPending();
    }

    public static boolean isJunkPending() {
        // Pending once the junk interval has passed since the last scan, which includes the case
        // where no scan has ever run.
        return !within(JunkScanner.getInstance().getLastScanTime(), "JunkIntervalMinutes");
    }

    public static boolean isJunkCleared() {
        return !isJunkPending();
    }

    /**
     * Widened to long; the default is 50 when the config does not set it.
     */
    public static long junkThresholdMb() {
        return setting(50, "JunkThresholdMb");
    }

    public static boolean isBatteryPending() {
        Intent battery = batteryStatus();
        if (battery == null) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        // A missing level or a non-positive scale gives false. Example: level 15 of scale 100 is
        // 15 percent, under the default 20, so the prompt is pending unless the battery is
        // charging or full. Integer division rounds down, so 19.9 percent counts as 19.
        return level >= 0 && scale > 0 && level * 100 / scale < setting(20, "BatteryLevelPercent") && !charging;
    }

    public static boolean isBatteryCleared() {
        return !isBatteryPending();
    }

    public static boolean isBoostPending() {
        // Pending needs memory use above the threshold (default 70 percent) and no boost within
        // the boost interval.
        return MemoryUtils.getUsedMemoryPercent() > setting(70, "MemoryUsedPercent") && !isBoostCleared();
    }

    public static boolean isBoostCleared() {
        // Cleared for the configured minutes after the last boost, whatever the memory use is.
        return within(BoostManager.getLastBoostTime(), "BoostIntervalMinutes");
    }
}
