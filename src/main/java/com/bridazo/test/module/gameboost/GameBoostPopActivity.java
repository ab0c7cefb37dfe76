/*
 * Lists the saved games that are still installed and launches the one tapped. onCreate adds one
 * row per entry from BoostManager.getAppEntries, and each row's click calls launch. launch records
 * the launch in BoostPrefs, starts the game, shows a result toast and closes this activity.
 */
package com.bridazo.test.module.gameboost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velvovex.cleaner.apps.boost.AppEntry;
import com.velvovex.cleaner.apps.boost.AppItemViews;
import com.velvovex.cleaner.apps.boost.BaseThemeActivity;
import com.velvovex.cleaner.apps.boost.BoostManager;
import com.velvovex.cleaner.apps.boost.BoostPrefs;
import com.velvovex.cleaner.apps.boost.BoostResultToast;
import com.velvovex.cleaner.apps.boost.R;

/**
 * Opened by the Game Box shortcut: the saved games; a tap launches one and closes the pop-up.
 */
public class GameBoostPopActivity extends BaseThemeActivity {

    @Override
    protected int getCurrentTheme() {
        // BaseThemeActivity applies this style before super.onCreate, so it is already in effect
        // when the content view is set.
        return R.style.game_boost_pop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list);
        setTitle(R.string.md);
        LinearLayout list = (LinearLayout) findViewById(R.id.app_list);
        for (final AppEntry entry : BoostManager.getAppEntries()) {
            AppItemViews.add(list, entry.packageName, entry.name, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launch(entry);
                }
            });
        }
    }

    /**
     * Does nothing when the package has no launch intent, for example after it was uninstalled, so
     * the list stays open. The launch count is raised before startActivity and the launch time is
     * stamped after it.
     */
    private void launch(AppEntry entry) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(entry.packageName);
        if (intent != null) {
            BoostPrefs.markLaunching(entry.packageName);
            startActivity(intent);
            BoostPrefs.markLaunched(entry.packageName);
            // R.string.ma is filled with the game's name and the fixed text "30%".
            BoostResultToast.show(getString(R.string.ma, entry.name, "30%"));
            finish();
        }
    }
}
