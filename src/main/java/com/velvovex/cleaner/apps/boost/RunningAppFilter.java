/*
 * Narrows a list of package names to the installed games, checking each package through
 * PackageManager.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class RunningAppFilter {

    /**
     * Keeps the installed packages that declare themselves games.
     */
    public static ArrayList<String> filter(List<String> packages) {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        // The input order is kept, and a package that appears twice in the input appears twice in
        // the result.
        ArrayList<String> games = new ArrayList<>();
        for (String packageName : packages) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                // A package counts as a game if it has FLAG_IS_GAME or, from Android O on, the
                // game category; either one is enough.
                if ((info.flags & ApplicationInfo.FLAG_IS_GAME) != 0
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category == ApplicationInfo.CATEGORY_GAME)) {
                    games.add(packageName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed is logged and left out, and the rest of
                // the list is still filtered.
                Logger.d("RunningAppFilter", packageName + " is gone");
            }
        }
        return games;
    }
}
