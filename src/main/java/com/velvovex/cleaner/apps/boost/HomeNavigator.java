/*
 * Starts the in-app screens behind the Security and MemoryBoost tiles with explicit intents, using
 * the host activity as the context.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Intent;

public class HomeNavigator {

    public static void openSecurity(MainHost host) {
        host.startActivity(new Intent(host, PermissionGuideActivity.class));
    }

    public static void openBoost(MainHost host) {
        host.startActivity(new Intent(host, GameBoostActivity.class));
    }
}
