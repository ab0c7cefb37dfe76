/*
 * Converts density-independent pixels to pixels through BitmapUtils.dpToPx.
 */
package com.velvovex.cleaner.apps.boost;

public class DimenUtils {
    public static int dp(int dp) {
        return BitmapUtils.dpToPx(dp);
    }
}
