/*
 * Holds a home tile's tag, its icon and title resource ids, and the intent action that a tap
 * launches.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Intent;

/**
 * One home tile: its icon and title, and what a tap opens (by default the activity of an action).
 */
public class FunctionItem {

    private final String tag;
    private final int iconRes;
    private final int title;
    private final String action;

    FunctionItem(String tag, int iconRes, int title, String action) {
        this.tag = tag;
        this.iconRes = iconRes;
        this.title = title;
        this.action = action;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Starts an implicit intent for the action. The items that FunctionItemFactory builds with a
     * null action override this method.
     */
    public void open(MainHost host) {
        host.startActivity(new Intent(action));
    }
}
