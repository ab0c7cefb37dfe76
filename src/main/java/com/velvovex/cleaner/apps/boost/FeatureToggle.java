/*
 * Reads Application.MainPage.CleanStyle from the config; a missing or non-boolean value counts as
 * off.
 */
package com.velvovex.cleaner.apps.boost;

/**
 * Whether the boost panel shows its clean style; off unless the config turns it on.
 */
public class FeatureToggle {
    public static boolean isEnabled() {
        return ConfigManager.getBoolean(false, "Application", "MainPage", "CleanStyle");
    }
}
