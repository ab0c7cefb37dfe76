/*
 * Reads the system memory totals from ActivityManager on every call and turns them into a used
 * percentage.
 */
package com.velvovex.cleaner.apps.boost;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * Share of the memory in use, 0 to 100; 0 when the total is unknown.
     */
    public static int getUsedMemoryPercent() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // Example: a total of 4000 with 1000 available gives 3000 * 100 / 4000 = 75. The product
        // is a long, so large totals do not overflow before the division.
        return info.totalMem <= 0 ? 0 : (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
