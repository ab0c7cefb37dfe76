/*
 * Wraps the support library permission calls used by the call assistant. It checks one permission
 * against the application context, asks for a whole permission group by request code, and can open
 * the app details settings screen instead. The request code is passed through unchanged, so the
 * activity's result callbacks can tell the contacts request (3) from the phone request.
 */
package com.velvovex.cleaner.apps.boost;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The call assistant's runtime permissions. Request code 3 asks for the contacts permissions,
 * any other code for the phone permissions.
 */
public class PermissionHelper {

    public static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    public static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    public static final int CONTACTS_REQUEST_CODE = 3;

    public static boolean isPermissionGranted(String permission) {
        // Checked against the application context, so no activity is needed.
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode) {
        // Example: code 3 asks only for READ_CONTACTS, while codes such as 1 or 7 ask for phone
        // state and call phone together.
        ActivityCompat.requestPermissions(activity,
                requestCode == CONTACTS_REQUEST_CODE ? CONTACTS_PERMISSIONS : PHONE_PERMISSIONS, requestCode);
    }

    /**
     * Opens the app's page in the system settings, where a permanently denied permission can be
     * granted by hand.
     */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Started for a result with the same code, so onActivityResult can check the permissions
        // again when the user returns.
        activity.startActivityForResult(intent, requestCode);
    }
}
