/*
 * Builds the call blocker screen from CallBlockerStore. onCreate wires the add button, registers
 * an observer on the black-list key and draws the numbers. onResume redraws the blocked-call
 * records each time the screen comes back. Adding or removing a number only writes the store, and
 * the number list is redrawn when the observer fires. The observer is unregistered in onDestroy.
 */
package com.velvovex.cleaner.apps.boost;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Date;

/**
 * The call blocker: the blocked numbers (a tap unblocks one), a field to block a typed number, and
 * the blocked calls. The number list follows changes to the stored black list.
 */
public class CallBlockerActivity extends BaseThemeActivity {

    private LinearLayout numbersView;
    private LinearLayout recordsView;

    /**
     * Created on the thread that builds the activity, so onChange runs there and may touch views.
     * It rebuilds the whole number list rather than changing one row.
     */
    private final ContentObserver blackListObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            showBlackList();
        }
    };

    @Override
    protected int getCurrentTheme() {
        return R.style.f5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_blocker);
        numbersView = (LinearLayout) findViewById(R.id.call_blocker_numbers);
        recordsView = (LinearLayout) findViewById(R.id.call_blocker_records);
        final EditText input = (EditText) findViewById(R.id.call_blocker_input);
        findViewById(R.id.call_blocker_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes only the store; the new row appears when the black-list observer fires.
                CallBlockerStore.addAllToBlackList(Collections.singletonList(input.getText().toString().trim()));
                input.setText("");
            }
        });
        // Registered before the first draw, so a change made after this point still triggers a
        // redraw.
        CallBlockerStore.registerObserverForKey(blackListObserver, CallBlockerStore.PREF_KEY_BLACK_LIST);
        showBlackList();
        CallBlockerStore.updateLastShownTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so each resume shows every record once instead of appending them again.
        recordsView.removeAllViews();
        for (CallBlockRules.BlockRule rule : CallBlockerStore.getIncomingBlockedRules()) {
            // Example: a rule with contact name Ann, number 555 and a time gives "Ann  555  "
            // followed by the date in the device's date format. Without a contact name the row
            // starts with the number. Records get a null listener.
            addRow(recordsView, (rule.contactName == null ? "" : rule.contactName + "  ") + rule.phoneNumber
                    + "  " + DateFormat.getDateFormat(this).format(new Date(rule.time)), null);
        }
    }

    @Override
    protected void onDestroy() {
        CallBlockerStore.unregisterObserver(blackListObserver);
        super.onDestroy();
    }

    private void showBlackList() {
        numbersView.removeAllViews();
        // Each row's listener captures its own number, so a tap removes exactly that entry, and
        // the list redraws through the observer.
        for (final String number : CallBlockerStore.getBlackList()) {
            addRow(numbersView, number, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CallBlockerStore.removeFromBlackList(number);
                }
            });
        }
    }

    private void addRow(LinearLayout list, String text, View.OnClickListener onClick) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(0, DimenUtils.dp(8), 0, DimenUtils.dp(8));
        // Record rows pass null here, so a tap on them does nothing.
        row.setOnClickListener(onClick);
        list.addView(row);
    }
}
