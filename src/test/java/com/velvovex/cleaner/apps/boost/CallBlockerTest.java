/*
 * Checks CallBlockerStore's number lists, blocked-call records, observers and flags, both directly
 * and through CallBlockerActivity's screen. Each test writes its own numbers and then reads them
 * back, so the expected lists follow the order of the calls it makes.
 */
package com.velvovex.cleaner.apps.boost;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velvovex.cleaner.apps.boost.CallBlockRules.BlockRule;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallBlockerTest {

    /**
     * Reads every child row as a TextView, in display order; a row of any other view type would
     * throw ClassCastException.
     */
    private static List<String> texts(LinearLayout list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void screenShowsListAndRecordsAddsTypedNumberTapRemovesAndFollowsChanges() {
        // Seeding the store before the activity is built checks that the screen shows the numbers
        // and records already stored.
        CallBlockerStore.addAllToBlackList(singletonList("5551234"));
        CallBlockerStore.addIncomingBlocked("7771234");
        CallBlockerActivity a = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        assertTrue(CallBlockerStore.getLastShownTime() > 0);
        LinearLayout numbers = a.findViewById(R.id.call_blocker_numbers);
        List<String> records = texts((LinearLayout) a.findViewById(R.id.call_blocker_records));
        assertEquals(1, records.size());
        // A record row begins with the number followed by two spaces.
        assertTrue(records.get(0).startsWith("7771234  "));

        EditText input = a.findViewById(R.id.call_blocker_input);
        // The padded entry is expected to be added trimmed, and the empty one to add nothing.
        for (String typed : new String[]{" 8881234 ", ""}) {
            input.setText(typed);
            a.findViewById(R.id.call_blocker_add).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(asList("5551234", "8881234"), texts(numbers));
        // This number is added straight to the store, not through the screen, yet it must appear
        // once the looper runs, so the screen follows store changes.
        CallBlockerStore.addAllToBlackList(singletonList("9991234"));
        ShadowLooper.idleMainLooper();
        // Tapping the first row removes 5551234 and leaves the typed number and the external one,
        // in that order.
        numbers.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(asList("8881234", "9991234"), texts(numbers));
    }

    @Test
    public void listsKeepFirstFormOfANumberAndRemoveFirstMatchOnly() {
        List<String> in = asList("8881234567", "", "9991234567", "555-1234", "5551234", "555 1234");
        CallBlockerStore.addAllToBlackList(in);
        CallBlockerStore.addAllToWhiteList(in);
        // Empty entries are dropped, and numbers that differ only in separators count once, with
        // the first form kept: 555-1234 stays, while 5551234 and 555 1234 are not added.
        assertEquals(asList("8881234567", "9991234567", "555-1234"), CallBlockerStore.getBlackList());
        // Both ten-digit numbers end in 1234567, yet only the first one, 8881234567, is removed.
        CallBlockerStore.removeFromBlackList("1234567");
        CallBlockerStore.removeFromWhiteList("1234567");
        // 5551234 removes the stored 555-1234, so a number matches its form with separators; the
        // white list ends with a single entry.
        CallBlockerStore.removeFromWhiteList("5551234");
        assertEquals(asList("9991234567", "555-1234"), CallBlockerStore.getBlackList());
        assertEquals(singletonList("9991234567"), CallBlockerStore.getWhiteList());
    }

    @Test
    public void recordsComeBackNewestFirstAndRemovalNeedsNumberAndName() {
        CallBlockerStore.addIncomingBlocked("555-1234");
        CallBlockerStore.addIncomingBlocked("sip:bob@example.com");
        CallBlockerStore.addIncomingBlocked("");
        List<BlockRule> rules = CallBlockerStore.getIncomingBlockedRules();
        // Three adds give two records, because the empty number is not recorded.
        assertEquals(2, rules.size());
        assertEquals("sip:bob@example.com", rules.get(0).phoneNumber);
        assertEquals("555-1234", rules.get(1).phoneNumber);
        assertTrue(rules.get(1).contactName == null && rules.get(1).time > 0);
        // createRecord's output holds no @ even when the number does, and parse still returns the
        // original number, so such characters survive the round trip.
        String record = BlockRule.createRecord("a@b,c");
        assertFalse(record.contains("@"));
        assertEquals("a@b,c", BlockRule.parse(record).phoneNumber);

        BlockRule rule = new BlockRule();
        rule.phoneNumber = "5551234";
        rule.contactName = "Bob";
        // A rule whose name differs from the stored null name removes nothing, even though its
        // number matches 555-1234 apart from the dash.
        CallBlockerStore.removeIncomingBlocked(singletonList(rule));
        assertEquals(2, CallBlockerStore.getIncomingBlockedRules().size());
        rule.contactName = null;
        // With the name cleared to match, the same rule removes that record and leaves the other
        // one.
        CallBlockerStore.removeIncomingBlocked(singletonList(rule));
        rules = CallBlockerStore.getIncomingBlockedRules();
        assertEquals(1, rules.size());
        assertEquals("sip:bob@example.com", rules.get(0).phoneNumber);
    }

    @Test
    public void observerHearsOnlyItsKeyUntilUnregistered() {
        final int[] changes = {0};
        ContentObserver o = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        };
        // Only black-list writes should notify; the white-list add and the block-all flag come
        // before the one expected change.
        CallBlockerStore.registerObserverForKey(o, CallBlockerStore.PREF_KEY_BLACK_LIST);
        CallBlockerStore.addAllToWhiteList(singletonList("1"));
        CallBlockerStore.setBlockAllNumbers(true);
        CallBlockerStore.addAllToBlackList(singletonList("2"));
        // The observer's handler runs on the main looper, so onChange fires only when the looper
        // idles.
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes[0]);
        CallBlockerStore.unregisterObserver(o);
        CallBlockerStore.addAllToBlackList(singletonList("3"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes[0]);
    }

    @Test
    public void firstTimeFlagAndCallLogPushDefaultTrue() {
        assertTrue(CallBlockerStore.isFirstTimeShown() && CallBlockerStore.isCallLogPush());
        CallBlockerStore.resetFirstTimeShown();
        CallBlockerStore.setCallLogPush(false);
        assertFalse(CallBlockerStore.isFirstTimeShown() || CallBlockerStore.isCallLogPush());
        // Reading the preferences file with a default of true proves that false was actually
        // written under that key.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("optimizer_call_assistant_setting", 0)
                .getBoolean("PREF_KEY_CALL_LOG_PUSH", true));
    }
}
