/*
 * Robolectric tests that drive PermissionGuideActivity through its permission flow. The flow
 * requests the phone group under request code 1 and then the contacts group under code 3. It then
 * turns on the call assistant setting, finishes, and uses intent extras to decide what to start
 * next. A permanent denial sends the user to the app details settings, and the activity polls
 * until the permission is granted. The helpers answer and asked feed fake results into
 * onRequestPermissionsResult and check the last request the shadow recorded. The ShadowApplication
 * field holds the granted or denied state, so each test sets it before simulating an answer.
 */
package com.velvovex.cleaner.apps.boost;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    /**
     * Each constant is the first entry of its PermissionHelper group; in places the tests grant or
     * deny only that single entry, and granting CONTACTS alone is enough for the flow to finish.
     */
    private static final String PHONE = PermissionHelper.PHONE_PERMISSIONS[0];
    private static final String CONTACTS = PermissionHelper.CONTACTS_PERMISSIONS[0];
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Code 3 maps to the contacts group and any other code to the phone group, and every entry of
     * the result array gets the same value; answer(a, 1, PERMISSION_DENIED) reports every phone
     * permission as denied.
     */
    private static void answer(PermissionGuideActivity a, int code, int result) {
        String[] p = code == 3 ? PermissionHelper.CONTACTS_PERMISSIONS : PermissionHelper.PHONE_PERMISSIONS;
        int[] r = new int[p.length];
        java.util.Arrays.fill(r, result);
        a.onRequestPermissionsResult(code, p, r);
    }

    /**
     * Checks only the most recent request the shadow recorded: it must carry this code and exactly
     * the matching group in the same order, while earlier requests go unchecked.
     */
    private static void asked(PermissionGuideActivity a, int code) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, r.requestCode);
        assertArrayEquals(code == 3 ? PermissionHelper.CONTACTS_PERMISSIONS : PermissionHelper.PHONE_PERMISSIONS,
                r.requestedPermissions);
    }

    @Test
    public void securityTileOpensGuideWhichAsksPhoneThenContactsAndEnables() {
        // setup() takes the host through create, start and resume so its views exist; the view
        // tagged "Security" inside R.id.p9 is then clicked and must start the guide.
        MainHost host = Robolectric.buildActivity(MainHost.class).setup().get();
        ((ViewGroup) host.findViewById(R.id.p9)).findViewWithTag("Security").performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), started.getComponent().getClassName());

        // The guide is built from the very intent the host started, so any extras the tile added
        // reach it.
        PermissionGuideActivity a = Robolectric.buildActivity(PermissionGuideActivity.class, started).setup().get();
        // With nothing granted, clicking R.id.ml must request the phone group under code 1.
        a.findViewById(R.id.ml).performClick();
        asked(a, 1);
        // Each grant is recorded in the shadow before its answer, so the permission state and the
        // reported results agree.
        app.grantPermissions(PermissionHelper.PHONE_PERMISSIONS);
        answer(a, 1, PERMISSION_GRANTED);
        asked(a, 3);
        // Once phone is granted, the activity must stay open and go on to request contacts under
        // code 3.
        assertFalse(a.isFinishing());
        app.grantPermissions(CONTACTS);
        // Queued started intents are cleared here so the final assertNull shows that finishing
        // from the tile, with no side-bar extra, starts nothing further.
        app.clearNextStartedActivities();
        answer(a, 3, PERMISSION_GRANTED);
        assertTrue(CallAssistantSettings.isCallAssistantEnabled(a));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withPermissionsHeldSideBarOpensBlockerAndScanResultJustCloses() {
        // Phone, CALL_PHONE and contacts are all granted up front, so clicking R.id.ml finishes
        // the activity without any request being answered.
        app.grantPermissions(PHONE, "android.permission.CALL_PHONE", CONTACTS);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PermissionGuideActivity.class);
        PermissionGuideActivity a = Robolectric.buildActivity(PermissionGuideActivity.class,
                i.putExtra(PermissionGuideActivity.EXTRA_FROM_SCAN_RESULT, "scan")).setup().get();
        a.findViewById(R.id.ml).performClick();
        assertTrue(a.isFinishing());
        // From the scan result the guide only closes and leaves the call assistant disabled.
        assertFalse(CallAssistantSettings.isCallAssistantEnabled(a));

        // The same intent is reused with the scan-result extra removed and the side-bar extra
        // added, so the second activity sees only the side-bar extra.
        i.removeExtra(PermissionGuideActivity.EXTRA_FROM_SCAN_RESULT);
        a = Robolectric.buildActivity(PermissionGuideActivity.class,
                i.putExtra(PermissionGuideActivity.EXTRA_FROM_SIDE_BAR, true)).setup().get();
        a.findViewById(R.id.ml).performClick();
        // From the side bar, finishing both enables the call assistant and starts
        // CallBlockerActivity.
        assertTrue(a.isFinishing() && CallAssistantSettings.isCallAssistantEnabled(a));
        assertEquals(CallBlockerActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permanentDenialOpensSettingsAndPollsUntilGranted() {
        // The controller is kept so that newIntent can deliver each relaunch intent to this same
        // instance, as a single-top relaunch would.
        ActivityController<PermissionGuideActivity> c = Robolectric.buildActivity(PermissionGuideActivity.class).setup();
        PermissionGuideActivity a = c.get();
        // No rationale is set to show, so each denial below counts as permanent and opens
        // settings.
        app.denyPermissions(PHONE, CONTACTS);
        // The same cycle of denial, settings, grant and relaunch runs first for phone (code 1) and
        // then for contacts (code 3).
        for (int code : new int[]{1, 3}) {
            app.clearNextStartedActivities();
            answer(a, code, PERMISSION_DENIED);
            Intent settings = shadowOf(a).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent must point at this package through the URI that Uri.fromParts
            // builds from the "package" scheme.
            assertEquals(Uri.fromParts("package", a.getPackageName(), null), settings.getData());
            // Three seconds of idling while the permission is still denied must start nothing, so
            // polling relaunches only after it sees a grant.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(app.getNextStartedActivity());
            // For phone the whole group is granted; for contacts only the single CONTACTS entry is
            // granted.
            app.grantPermissions(code == 1 ? PermissionHelper.PHONE_PERMISSIONS : new String[]{CONTACTS});
            // One more second of idling after the grant is enough for polling to notice it and
            // start the guide through the application rather than the activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent restart = app.getNextStartedActivity();
            assertEquals(PermissionGuideActivity.class.getName(), restart.getComponent().getClassName());
            // Masking keeps only CLEAR_TOP and SINGLE_TOP, so the relaunch intent may carry other
            // flags and still pass.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                    restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // After the first relaunch the guide goes on to contacts, so the last recorded request
            // is code 3; the second relaunch finishes the flow and enables the call assistant.
            c.newIntent(restart);
        }
        asked(a, 3);
        assertTrue(a.isFinishing() && CallAssistantSettings.isCallAssistantEnabled(a));
    }

    @Test
    public void pollingStopsAfterAMinuteAndRationaleDenialOpensNothing() {
        PermissionGuideActivity a = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        // When the rationale is showing, a denial is treated as an ordinary refusal and opens
        // nothing; once it is switched off, the next denial opens settings and starts polling.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        answer(a, 1, PERMISSION_DENIED);
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        answer(a, 1, PERMISSION_DENIED);
        assertNotNull(shadowOf(a).getNextStartedActivity());
        // After 61 seconds polling has stopped, so a later grant relaunches nothing even after
        // five more seconds of idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        app.grantPermissions(PermissionHelper.PHONE_PERMISSIONS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void backIsSwallowedAndCloseFinishes() {
        PermissionGuideActivity a = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        // Back must leave the activity open; only the R.id.yx view finishes it.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.yx).performClick();
        assertTrue(a.isFinishing());
    }
}
