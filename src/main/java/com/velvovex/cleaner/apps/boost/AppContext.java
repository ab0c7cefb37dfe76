/*
 * Stores the application context when the app starts and returns it from two equivalent static
 * getters. Both getters return null before onCreate has run.
 */
package com.velvovex.cleaner.apps.boost;

import android.app.Application;
import android.content.Context;

/**
 * The application; hands out its context to code that has none of its own.
 */
public class AppContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
