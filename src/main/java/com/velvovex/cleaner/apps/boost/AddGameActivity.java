/*
 * Queries the package manager for every launcher activity and adds one row for each package that
 * is neither saved yet nor this app. While rows are built, the local saved list also serves as the
 * set of packages already seen. A tap reads the saved games again, appends the package, stores the
 * list through BoostPrefs and finishes with RESULT_OK.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Lists the launchable apps that are not saved games yet; a tap saves one and returns.
 */
public class AddGameActivity extends BaseThemeActivity {

    @Override
    protected int getCurrentTheme() {
        return R.style.f5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        setTitle(R.string.m4);
        // This is a fresh list from BoostPrefs, so adding to it below saves nothing.
        final List<String> saved = BoostPrefs.getSavedApps();
        LinearLayout list = (LinearLayout) findViewById(R.id.app_list);
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            final String packageName = info.activityInfo.packageName;
            if (saved.contains(packageName) || packageName.equals(getPackageName())) {
                continue;
            }
            // An app with several launcher activities is listed once.
            saved.add(packageName);
            AppItemViews.add(list, packageName, info.loadLabel(packageManager), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is read again instead of using saved, because saved now also holds
                    // every listed package.
                    List<String> apps = BoostPrefs.getSavedApps();
                    apps.add(packageName);
                    BoostPrefs.saveAppList(apps);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
