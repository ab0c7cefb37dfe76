package com.velvovex.cleaner.apps.boost;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class ib {
    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
