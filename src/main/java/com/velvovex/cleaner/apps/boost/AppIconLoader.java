/*
 * Fetches an installed app's icon through the package manager of the context held by AppContext,
 * so that context must already be set.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppIconLoader {

    /**
     * The app's icon, or null when it is not installed.
     */
    public static Drawable loadIcon(String packageName) {
        try {
            return AppContext.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
