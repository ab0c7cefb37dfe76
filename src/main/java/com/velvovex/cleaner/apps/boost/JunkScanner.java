/*
 * The single JunkScanner walks each cache folder recursively on the shared executor. After every
 * folder it posts a cumulative Progress to the main thread, and when it is done it posts a
 * JunkReport. The finish time is stored in its own preferences file before the report is posted,
 * so FunctionState can already see the new scan time inside onComplete. Each call to scan starts
 * its own independent scan.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sums the cache files of the app's cache folder and of every app's Android/data/PACKAGE/cache
 * folder on external storage. The scan runs on the background thread and reports on the main
 * thread, once per folder and at the end.
 */
public class JunkScanner {

    private static final JunkScanner INSTANCE = new JunkScanner();
    private static final String PREF_FILE = "PREF_FILE_JUNK_SCANNER";
    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";

    public static JunkScanner getInstance() {
        return INSTANCE;
    }

    /**
     * When the last scan finished; 0 before any.
     */
    public long getLastScanTime() {
        return PrefsFactory.getPreferences(AppContext.getContext(), PREF_FILE).get(PREF_KEY_LAST_SCAN_TIME, 0L);
    }

    public void scan(final Listener listener) {
        // Built on the main looper, so the listener is called on the main thread whatever thread
        // called scan.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPools.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getContext();
                long total = 0;
                for (File folder : cacheFolders(context)) {
                    // total is cumulative. Example: folders of 10 and 5 bytes give progress values
                    // of 10 and then 15.
                    total += sizeOf(folder);
                    // Built before posting because total keeps changing on the worker thread; the
                    // captured object keeps this folder's value.
                    final Progress progress = new Progress(folder.getPath(), total);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
                // Recorded before the report is posted, so getLastScanTime called inside
                // onComplete returns this scan's time.
                PrefsFactory.getPreferences(context, PREF_FILE).put(PREF_KEY_LAST_SCAN_TIME, System.currentTimeMillis());
                final JunkReport report = new JunkReport(total);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(report);
                    }
                });
            }
        });
    }

    private static List<File> cacheFolders(Context context) {
        List<File> folders = new ArrayList<>();
        folders.add(context.getCacheDir());
        // listFiles returns null when the folder is missing or unreadable, and then only the app's
        // own cache is scanned.
        File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (apps != null) {
            for (File app : apps) {
                // Adds a cache path for every entry whether it exists or not; sizeOf returns 0 for
                // a missing path.
                folders.add(new File(app, "cache"));
            }
        }
        return folders;
    }

    private static long sizeOf(File file) {
        // A file adds its length, a folder adds up its children recursively, and a folder that
        // cannot be listed counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public interface Listener {
        void onProgress(Progress progress);

        void onComplete(JunkReport junkReport);
    }

    public static class Progress {
        public final String path;
        public final long scannedSize;

        Progress(String path, long scannedSize) {
            this.path = path;
            this.scannedSize = scannedSize;
        }
    }
}
