/*
 * A single shared instance that reads through the context held by AppContext, so that context must
 * be set before use. It turns the running processes into distinct package names and looks up the
 * labels of installed apps.
 */
package com.velvovex.cleaner.apps.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed and running apps, as the system reports them.
 */
public class AppDataManager {

    private static final AppDataManager INSTANCE = new AppDataManager();

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The packages of the running processes, each once, this app left out.
     */
    public List<String> getRunningPackages() {
        Context context = AppContext.getContext();
        List<String> packages = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        // A null process list gives an empty result. A process with a null pkgList is treated as
        // having none.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String packageName : process.pkgList == null ? new String[0] : process.pkgList) {
                    // List.contains makes each check linear in the packages found so far. The
                    // result keeps the order in which packages first appear.
                    if (!packages.contains(packageName) && !packageName.equals(context.getPackageName())) {
                        packages.add(packageName);
                    }
                }
            }
        }
        return packages;
    }

    /**
     * The app's label, or null when it is not installed.
     */
    public String getAppName(String packageName) {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            // Any failed lookup gives null, and BoostManager.getAppEntries uses that null to leave
            // the app out.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
