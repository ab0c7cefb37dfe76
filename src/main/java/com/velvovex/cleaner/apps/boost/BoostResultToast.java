/*
 * Shows a long toast through the application context held by AppContext.
 */
package com.velvovex.cleaner.apps.boost;

import android.widget.Toast;

public class BoostResultToast {
    public static void show(String text) {
        Toast.makeText(AppContext.get(), text, Toast.LENGTH_LONG).show();
    }
}
