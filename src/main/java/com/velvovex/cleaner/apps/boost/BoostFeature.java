/*
 * Game Boost is on exactly when ModuleChecker reports the GameBoost module enabled.
 */
package com.velvovex.cleaner.apps.boost;

public class BoostFeature {
    public static boolean isEnabled() {
        return ModuleChecker.isModuleEnabled("GameBoost");
    }
}
