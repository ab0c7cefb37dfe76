/*
 * Stores one on/off flag for the call assistant in its own preferences file, reading off until it
 * is first set. The caller supplies the context, unlike the AppContext-based helpers.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;

public class CallAssistantSettings {

    private static final String PREF_FILE = "PREF_FILE_CALL_ASSISTANT_SETTINGS";
    private static final String PREF_KEY_ENABLED = "PREF_KEY_CALL_ASSISTANT_ENABLED";

    public static void setCallAssistantEnabled(Context context, boolean enabled) {
        PrefsFactory.getPreferences(context, PREF_FILE).put(PREF_KEY_ENABLED, enabled);
    }

    public static boolean isCallAssistantEnabled(Context context) {
        return PrefsFactory.getPreferences(context, PREF_FILE).get(PREF_KEY_ENABLED, false);
    }
}
