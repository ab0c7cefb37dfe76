/*
 * One shared scanner runs at most one ActivityManager scan at a time. start sets scanning and
 * hands the work to the shared executor, and finish clears the flag and reports on the main
 * thread. Listeners wait in a list until a scan ends and are then taken all at once. Each listener
 * is told about exactly one result and must be added again for the next scan. A scan ends both on
 * success and on a RuntimeException, so such an exception does not leave scanning set.
 */
package com.velvovex.cleaner.apps.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ihs.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures the memory of the running apps from ActivityManager on the background thread. The
 * result reaches, on the main thread, every listener added before it arrives; a start while a scan
 * runs joins that scan.
 */
public class MemoryScanner {

    private static final MemoryScanner INSTANCE = new MemoryScanner();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MemoryScanListener> listeners = new ArrayList<>();
    /**
     * Set when a scan starts, and cleared on the main thread just before the listeners are told.
     */
    private boolean scanning;

    public static MemoryScanner getInstance() {
        return INSTANCE;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Listeners are not deduplicated, so a listener added twice is called twice.
     */
    public void addListener(MemoryScanListener listener) {
        listeners.add(listener);
    }

    public void start(final ScanOptions options) {
        // A second start while a scan runs is dropped along with its options, but listeners added
        // meanwhile still get the running scan's result.
        if (scanning) {
            return;
        }
        scanning = true;
        ThreadPools.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<HSAppMemory> memories = scan(options);
                    long total = 0;
                    for (HSAppMemory memory : memories) {
                        total += memory.getSize();
                    }
                    // Copied to a final local so that the main-thread callback can capture it.
                    final long totalSize = total;
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            for (MemoryScanListener listener : takeListeners()) {
                                listener.onScanFinished(memories, totalSize);
                            }
                        }
                    });
                } catch (final RuntimeException e) {
                    finish(new Runnable() {
                        @Override
                        public void run() {
                            for (MemoryScanListener listener : takeListeners()) {
                                // Errors are reported with code -1 and the text of the exception.
                                listener.onScanError(-1, String.valueOf(e));
                            }
                        }
                    });
                }
            }
        });
    }

    private void finish(final Runnable report) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before the report runs, so a listener can call start again from its
                // callback.
                scanning = false;
                report.run();
            }
        });
    }

    private List<MemoryScanListener> takeListeners() {
        // Copied and then cleared, so listeners added during the callbacks wait for the next scan
        // and do not change the list being iterated.
        List<MemoryScanListener> taken = new ArrayList<>(listeners);
        listeners.clear();
        return taken;
    }

    /**
     * One entry for each running app, with the memory (PSS) of its processes added up.
     */
    private static List<HSAppMemory> scan(ScanOptions options) {
        Context context = AppContext.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<HSAppMemory> memories = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return memories;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first package of the process names the entry; a process without packages falls
            // back to its process name.
            String packageName = process.pkgList != null && process.pkgList.length > 0
                    ? process.pkgList[0] : process.processName;
            // Skips this app unless options.includeSelf is set.
            if (!options.includeSelf && context.getPackageName().equals(packageName)) {
                continue;
            }
            Debug.MemoryInfo[] info = activityManager.getProcessMemoryInfo(new int[]{process.pid});
            // getTotalPss is in kilobytes, so 2048 becomes 2,097,152 bytes. A process without
            // memory info counts as 0.
            long size = info != null && info.length > 0 ? info[0].getTotalPss() * 1024L : 0;
            HSAppMemory known = null;
            // A linear search merges the processes of one package. Example: two processes of 1 MB
            // and 2 MB give one entry of 3 MB.
            for (HSAppMemory memory : memories) {
                if (memory.getPackageName().equals(packageName)) {
                    known = memory;
                }
            }
            if (known == null) {
                memories.add(new HSAppMemory(packageName, size));
            } else {
                known.addSize(size);
            }
        }
        return memories;
    }

    public interface MemoryScanListener {
        void onScanFinished(List<HSAppMemory> list, long totalSize);

        void onScanError(int errorCode, String errorMessage);
    }
}
