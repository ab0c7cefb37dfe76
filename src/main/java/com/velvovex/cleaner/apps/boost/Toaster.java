/*
 * Builds a toast from a string resource without showing it; callers still have to call show().
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
