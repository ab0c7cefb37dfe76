/*
 * Reads the scan mode string from the Application, Security, ScanMode path of the config.
 */
package com.velvovex.cleaner.apps.boost;

public class ScanSettings {
    public static String getMode() {
        return ConfigManager.getString("", "Application", "Security", "ScanMode");
    }
}
