package com.velvovex.cleaner.apps.boost;

/**
 * Reads Application.Modules.<name> from the config; a missing value means disabled.
 */
public class ModuleChecker {
    public static boolean isModuleEnabled(String name) {
        return ConfigManager.getBoolean(false, "Application", "Modules", name);
    }
}
