/*
 * Robolectric tests of the session bookkeeping reached through the SessionProvider content
 * provider: each call sends a method name to the provider's authority URI and reads the reply
 * Bundle. Activity start and stop calls nest like a counter, and manual mode replaces them with
 * explicit start and end calls. The session id persists, so a new SessionManager carries on the
 * numbering.
 */
package com.velvovex.cleaner.apps.boost;

import static net.vallara.autopilot.session.SessionProvider.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * No argument and no extras are passed; the provider answers every method with a Bundle.
     */
    private Bundle call(String method) {
        return app.getContentResolver().call(getAuthorityUri(app), method, null, null);
    }

    private void assertSession(boolean started, int id) {
        assertEquals(started, call(METHOD_IS_SESSION_START).getBoolean(EXTRA_IS_SESSION_START));
        // The default of -1 means a reply that lacks the id key fails against any expected id of
        // zero or more.
        assertEquals(id, call(METHOD_GET_CURRENT_SESSION_ID).getInt(EXTRA_SESSION_ID, -1));
    }

    @Test
    public void activitiesDriveNestedSessionsThroughTheProvider() {
        // After initialize no session is open and the id is 0; the first activity start opens
        // session 1.
        call(METHOD_INITIALIZE);
        assertSession(false, 0);
        call(METHOD_ON_ACTIVITY_START);
        assertSession(true, 1);
        // Two starts and one stop leave one activity counted, so session 1 stays open until the
        // last stop closes it, and the id is kept.
        call(METHOD_ON_ACTIVITY_START);
        call(METHOD_ON_ACTIVITY_STOP);
        assertSession(true, 1);
        call(METHOD_ON_ACTIVITY_STOP);
        assertSession(false, 1);
        // A surplus stop with nothing open is ignored rather than counted below zero, because the
        // next start opens session 2 at once.
        call(METHOD_ON_ACTIVITY_STOP);
        call(METHOD_ON_ACTIVITY_START);
        assertSession(true, 2);
        // This literal method name gets an empty Bundle back and leaves session 2 open.
        assertTrue(call("method_on_activity_stop").isEmpty());
        assertSession(true, 2);
    }

    @Test
    public void manualModeIgnoresActivitiesAndIdsGoOnAfterRestart() {
        // In manual mode an activity start opens nothing, and an activity stop does not end a
        // session opened with the manual start call.
        call(METHOD_MANUAL_SESSION_ENABLE);
        call(METHOD_ON_ACTIVITY_START);
        assertSession(false, 0);
        call(METHOD_MANUAL_SESSION_START);
        call(METHOD_ON_ACTIVITY_STOP);
        assertSession(true, 1);
        call(METHOD_MANUAL_SESSION_END);
        assertSession(false, 1);

        // A new SessionManager on the same application reads back id 1, and its next activity
        // start opens session 2, so ids keep counting across instances.
        SessionManager restarted = new SessionManager(app);
        assertEquals(1, restarted.getCurrentSessionId());
        restarted.onActivityStart();
        assertTrue(restarted.isSessionStart());
        assertEquals(2, restarted.getCurrentSessionId());
    }

    @Test
    public void frameworkBroadcastsStartAndEndAManualSession() {
        // The broadcasts are delivered on the main looper, so it is idled before each check; the
        // start broadcast opens session 1 and the end broadcast closes it.
        app.sendBroadcast(new Intent("hs.app.session.SESSION_START").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertSession(true, 1);
        app.sendBroadcast(new Intent("hs.app.session.SESSION_END").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertSession(false, 1);
    }
}
