/*
 * Counts started activities and turns the first start into a session start and the last stop into
 * a session end. The session id lives in a preferences file, so each new session reads it back and
 * stores one more. All public methods are synchronized on the instance, so the counter, the flags
 * and the read-then-write of the id do not interleave.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;

/**
 * App sessions: one starts when the first activity starts and ends when the last one stops, unless
 * manual sessions are enabled; manual start and end calls work in either case. Session ids count
 * up from 1 and are kept in preferences, so they go on across restarts.
 */
public class SessionManager {

    private static final String PREF_FILE = "PREF_FILE_SESSION_MANAGER";
    private static final String PREF_KEY_SESSION_ID = "PREF_KEY_SESSION_ID";
    private static SessionManager instance;

    private final Context context;
    private int startedActivities;
    private boolean manualSession;
    private boolean sessionStarted;

    SessionManager(Context context) {
        this.context = context;
    }

    /**
     * One instance for each application context.
     */
    public static synchronized SessionManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A call with a different application context replaces the instance and drops the count
        // and flags held by the old one.
        if (instance == null || instance.context != appContext) {
            instance = new SessionManager(appContext);
        }
        return instance;
    }

    private PrefsFactory.Preferences prefs() {
        return PrefsFactory.getPreferences(context, PREF_FILE);
    }

    public synchronized void onActivityStart() {
        startedActivities++;
        if (startedActivities == 1 && !manualSession) {
            startSession();
        }
    }

    public synchronized void onActivityStop() {
        // The guard keeps the count at zero when stops outnumber starts, so a later start still
        // counts as the first.
        if (startedActivities > 0) {
            startedActivities--;
            if (startedActivities == 0 && !manualSession) {
                endSession();
            }
        }
    }

    public synchronized int getCurrentSessionId() {
        return (int) prefs().get(PREF_KEY_SESSION_ID, 0L);
    }

    public synchronized boolean isSessionStart() {
        return sessionStarted;
    }

    public synchronized void enableManualSession() {
        manualSession = true;
    }

    public synchronized void startManualSession() {
        startSession();
    }

    public synchronized void endManualSession() {
        endSession();
    }

    private void startSession() {
        // Only a start that finds no session running bumps the id: with 3 stored, two starts in a
        // row store 4 once.
        if (!sessionStarted) {
            sessionStarted = true;
            prefs().put(PREF_KEY_SESSION_ID, (long) getCurrentSessionId() + 1);
        }
    }

    private void endSession() {
        sessionStarted = false;
    }
}
