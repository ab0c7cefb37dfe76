/*
 * Shows a guide screen that asks for the phone permission and then the contacts permission, and
 * once both are granted it turns on the call assistant and closes. The flashing allow button
 * starts the request, and a phone grant leads straight to the contacts request. A grant of both
 * ends in confirmSpread. When a denial comes with no rationale to show, the system settings screen
 * opens and a main-thread Handler checks the permission once a second. On a grant it brings this
 * activity back, and onNewIntent picks up the sequence from where the permissions stand, while a
 * timeout message stops the checks after 60 seconds.
 */
package com.velvovex.cleaner.apps.boost;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class PermissionGuideActivity extends BaseThemeActivity {

    /**
     * Read in the allow handler: when present and the permissions are already held, the screen
     * only finishes and does not enable the call assistant.
     */
    public static final String EXTRA_FROM_SCAN_RESULT = "EXTRA_FROM_SCAN_RESULT";
    /**
     * Picks the analytics labels and decides whether confirmSpread opens CallBlockerActivity.
     */
    public static final String EXTRA_FROM_SIDE_BAR = "EXTRA_FROM_SIDE_BAR";

    /**
     * Used both as the phone permission's request code and as the Handler message that polls it.
     */
    private static final int PHONE_PERMISSION_REQUEST = 1;
    private static final int CONTACTS_PERMISSION_REQUEST = 2;

    /**
     * Message that ends a polling chain by clearing every pending message.
     */
    private static final int MSG_TIMEOUT = 3;
    private static final long POLL_INTERVAL_MS = 1000L;
    private FlashButton flashButton;

    private boolean fromSideBar = false;

    /**
     * Runs on the main looper. A poll message re-checks the first permission of its group: if it
     * is granted, restartSelf is called and no new message is posted; otherwise the message posts
     * itself again one interval later. The chain therefore runs until a grant, MSG_TIMEOUT or
     * onDestroy clears it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == PHONE_PERMISSION_REQUEST) {
                if (PermissionHelper.isPermissionGranted(PermissionHelper.PHONE_PERMISSIONS[0])) { // permission granted;
                    restartSelf();
                } else {
                    sendEmptyMessageDelayed(PHONE_PERMISSION_REQUEST, POLL_INTERVAL_MS);
                }
            }
            if(msg.what == CONTACTS_PERMISSION_REQUEST) {
                if (PermissionHelper.isPermissionGranted(PermissionHelper.CONTACTS_PERMISSIONS[0])) { // permission granted;
                    restartSelf();
                } else {
                    sendEmptyMessageDelayed(CONTACTS_PERMISSION_REQUEST, POLL_INTERVAL_MS);
                }
            }
            if(msg.what == MSG_TIMEOUT) {
                cancelPendingMessages();
            }
        }
    };

    @Override
    protected int getCurrentTheme() {
        return R.style.f5;
    }

    @Override
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.applyStatusBarStyle(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh);
        // The same view (R.id.ml) is bound again below as allowTextView, which carries the click
        // handler.
        flashButton = (FlashButton) findViewById(R.id.ml);
        flashButton.setRepeatCount(10);
        flashButton.startFlash();

        ImageView flashIcon = (ImageView) findViewById(R.id.i9);
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.kz, null);

        // VectorDrawableCompat.create may return null; the icon is then left as the layout set it
        // but is still made visible.
        if (drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.lb), PorterDuff.Mode.SRC_ATOP);
            flashIcon.setImageDrawable(drawable);
        }
        flashIcon.setVisibility(View.VISIBLE);

        // Apart from the permission flow, this close control is the way out, since onBackPressed
        // is empty.
        findViewById(R.id.yx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageView phoneImageView = (ImageView) findViewById(R.id.yw);
        TextView titleTextView = (TextView) findViewById(R.id.yy);
        TextView descriptionTextView = (TextView) findViewById(R.id.yz);
        TextView allowTextView = (TextView) findViewById(R.id.ml);
        fromSideBar = getIntent().getBooleanExtra(EXTRA_FROM_SIDE_BAR, false);
        phoneImageView.setImageDrawable(VectorDrawableCompat.create(
                getResources(), R.drawable.d0, null));
        titleTextView.setText(Html.fromHtml(getString(R.string.en)));
        descriptionTextView.setText(Html.fromHtml(getString(R.string.ep)));
        allowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With permissions missing, phone is requested first, or contacts when phone is
                // already held. With both held, no request is made.
                if (!CallBlockRules.hasRequiredPermissions()) {
                    boolean hasPhonePermission = PermissionHelper.isPermissionGranted(PermissionHelper.PHONE_PERMISSIONS[0]);
                    // request code 3 asks for the contacts permission
                    PermissionHelper.requestPermission(PermissionGuideActivity.this, hasPhonePermission ? PermissionHelper.CONTACTS_REQUEST_CODE : PHONE_PERMISSION_REQUEST);
                    EventTracker.logEvent(hasPhonePermission ? "Contact_Access_Viewed" : "Phone_Access_Viewed", "From", fromSideBar ? "CallAssistant" : "SecurityDetail");
                } else {
                    // When opened from a scan result, the screen just closes without enabling the
                    // call assistant.
                    String fromScanResult = getIntent().getStringExtra(EXTRA_FROM_SCAN_RESULT);
                    if (fromScanResult != null) {
                        PermissionGuideActivity.this.finish();
                    } else {
                        confirmSpread();
                    }
                }
            }
        });
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Analytics.logEvent("CallAss_Spread_Viewed", "SceneType", fromSideBar ? "SideBar" : "SecurityDetail");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Runtime permissions exist from M on, so earlier versions do nothing here; an empty
        // result array is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults.length != 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Only the first permission of each group is checked, and any request code
                    // other than the phone one is treated as the contacts request.
                    boolean shouldShowRequestPermissionRationale = ActivityCompat
                            .shouldShowRequestPermissionRationale(PermissionGuideActivity.this, requestCode == PHONE_PERMISSION_REQUEST ? PermissionHelper.PHONE_PERMISSIONS[0] : PermissionHelper.CONTACTS_PERMISSIONS[0]);

                    // Reached when no rationale is to be shown for the denied permission. Any earlier poll
                    // and timeout are cleared first so only one chain runs. Then the permission is
                    // polled every second, polling stops after 60 s, and the settings screen opens
                    // so the user can grant it by hand.
                    if (!shouldShowRequestPermissionRationale) {
                        cancelPendingMessages();
                        handler.sendEmptyMessageDelayed((requestCode == PHONE_PERMISSION_REQUEST ? PHONE_PERMISSION_REQUEST : CONTACTS_PERMISSION_REQUEST), POLL_INTERVAL_MS);
                        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 60 * 1000);
                        PermissionHelper.openPermissionSettings(PermissionGuideActivity.this, requestCode);
                    }
                } else {
                    // A phone grant chains straight into the contacts request, so both dialogs
                    // come in one flow; a contacts grant completes with confirmSpread.
                    if (requestCode == PHONE_PERMISSION_REQUEST) {
                        EventTracker.logEvent("Phone_Access_Successful", "From", fromSideBar ? "CallAssistant" : "SecurityDetail");
                        PermissionHelper.requestPermission(this, PermissionHelper.CONTACTS_REQUEST_CODE);
                        EventTracker.logEvent("Contact_Access_Viewed", "From", fromSideBar ? "CallAssistant" : "SecurityDetail");
                    } else if (requestCode == PermissionHelper.CONTACTS_REQUEST_CODE) {
                        EventTracker.logEvent("Contact_Access_Successful", "From", fromSideBar ? "CallAssistant" : "SecurityDetail");
                        confirmSpread();
                    }
                }
            }
        }
    }

    /**
     * Left empty so the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reached when restartSelf brings this instance back with CLEAR_TOP and SINGLE_TOP. With both
     * permissions granted the flow completes, and with only phone granted the contacts request is
     * made. With neither granted, nothing happens.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (PermissionHelper.isPermissionGranted(PermissionHelper.PHONE_PERMISSIONS[0])
                && PermissionHelper.isPermissionGranted(PermissionHelper.CONTACTS_PERMISSIONS[0])) {
            EventTracker.logEvent("Contact_Access_Successful", "From", fromSideBar ? "CallAssistant" : "SecurityDetail");
            confirmSpread();
        } else if (PermissionHelper.isPermissionGranted(PermissionHelper.PHONE_PERMISSIONS[0])) {
            EventTracker.logEvent("Phone_Access_Successful", "From", fromSideBar ? "CallAssistant" : "SecurityDetail");
            PermissionHelper.requestPermission(this, PermissionHelper.CONTACTS_REQUEST_CODE);
            EventTracker.logEvent("Contact_Access_Viewed", "From", fromSideBar ? "CallAssistant" : "SecurityDetail");
        }
    }

    /**
     * Pending messages are cleared before handler is set to null, because cancelPendingMessages
     * dereferences it. Without the clearing, a queued poll could still call restartSelf after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        flashButton.stopFlash();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        cancelPendingMessages();
        handler = null;
        super.onDestroy();
    }

    /**
     * Logs the click and turns the call assistant setting on. When opened from the side bar, it
     * also starts CallBlockerActivity, reusing an instance already on top. The guide finishes in
     * every case.
     */
    private void confirmSpread() {
        Analytics.logEvent("CallAss_Spread_Button_Clicked", "SceneType", fromSideBar ? "SideBar" : "SecurityDetail");
        CallAssistantSettings.setCallAssistantEnabled(this, true);
        if (fromSideBar) {
            Intent intent = new Intent(this, CallBlockerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Started from the application context, which needs NEW_TASK before N and from P on.
     * CLEAR_TOP with SINGLE_TOP reuses an instance already on top, so that instance receives
     * onNewIntent rather than a fresh onCreate.
     */
    private void restartSelf() {
        Intent intent = new Intent(AppContext.getContext(), PermissionGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppContext.getContext().startActivity(intent);
    }

    /**
     * A null token matches everything, so every pending poll and timeout message is removed.
     */
    private void cancelPendingMessages() {
        handler.removeCallbacksAndMessages(null);
    }

}
