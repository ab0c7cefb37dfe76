/*
 * Holds one eagerly created executor for the whole process, and every caller gets the same queue,
 * so a task that blocks delays all the tasks queued after it.
 */
package com.velvovex.cleaner.apps.boost;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for scans and loads, so they run in the order they were handed in.
 */
public class ThreadPools {

    private static final ThreadPools INSTANCE = new ThreadPools();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadPools getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
