/*
 * Keeps a set of selected package names and rebuilds the dialog's rows from it. The set starts
 * with every given app. show and every toggle call refresh, which clears the list and adds a row
 * for each installed app, with a check image matching the set. toggle flips one package, reports
 * the removal or addition and then the new count, and redraws.
 */
package com.velvovex.cleaner.apps.boost;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import com.ihs.device.common.HSAppInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A dialog over the given apps, all selected at first; a tap on an app unselects or reselects it
 * and tells the listener.
 */
public class AppSelectDialog {

    private final Dialog dialog;
    private final LinearLayout list;
    private final List<HSAppInfo> apps;
    private final AppSelectListener listener;
    /**
     * Holds package names, so two entries for the same package share one selection state.
     */
    private final Set<String> selected = new HashSet<>();

    public AppSelectDialog(Activity activity, List<HSAppInfo> apps, AppSelectListener listener) {
        this.apps = apps;
        this.listener = listener;
        for (HSAppInfo app : apps) {
            selected.add(app.getPackageName());
        }
        dialog = new Dialog(activity);
        dialog.setTitle(R.string.mh);
        View content = View.inflate(activity, R.layout.app_list, null);
        list = (LinearLayout) content.findViewById(R.id.app_list);
        dialog.setContentView(content);
    }

    public void show() {
        refresh();
        dialog.show();
    }

    /**
     * Lists the apps again, leaving out those no longer installed.
     */
    public void refresh() {
        // AppItemViews.add appends rows, so the old rows are cleared first; without this, every
        // refresh would duplicate the list.
        list.removeAllViews();
        for (final HSAppInfo app : apps) {
            String name = AppDataManager.getInstance().getAppName(app.getPackageName());
            if (name == null) {
                continue;
            }
            View row = AppItemViews.add(list, app.getPackageName(), name, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggle(app);
                }
            });
            AppCompatImageView check = (AppCompatImageView) row.findViewById(R.id.a70);
            check.setVisibility(View.VISIBLE);
            // kd is shown for a selected app and ss for an unselected one.
            check.setImageResource(selected.contains(app.getPackageName()) ? R.drawable.kd : R.drawable.ss);
        }
    }

    private void toggle(HSAppInfo app) {
        // Set.remove returns true only when the package was selected, so this one call both tests
        // and unselects. With three apps selected, a tap reports onAppRemoved and then
        // onSelectionChanged(2).
        if (selected.remove(app.getPackageName())) {
            listener.onAppRemoved(app);
        } else {
            selected.add(app.getPackageName());
            listener.onAppAdded(app);
        }
        listener.onSelectionChanged(selected.size());
        refresh();
    }

    public interface AppSelectListener {
        void onAppRemoved(HSAppInfo app);

        void onAppAdded(HSAppInfo app);

        void onSelectionChanged(int appCount);
    }
}
