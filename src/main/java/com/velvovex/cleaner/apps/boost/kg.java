package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class kg {
    public static int c(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
