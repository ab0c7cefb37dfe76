/*
 * Persists call-blocking data in key-value preferences: a black list, a white list, a log of
 * blocked incoming calls, three blocking switches, a last-shown timestamp, a first-time flag and a
 * call-log push setting. Each list is kept under one key as a single string with its entries
 * joined by "@". So every edit reads the whole list, changes it in memory and writes it back
 * joined. The nested Prefs class sends every read and write through PrefsFactory with the
 * application context. All keys except the call-log push share one preferences file, and that file
 * is the only one observers can watch.
 */
package com.velvovex.cleaner.apps.boost;

import android.database.ContentObserver;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallBlockerStore {


    public static final String PREF_KEY_BLACK_LIST = "PREF_KEY_BLACK_LIST";
    /**
     * Joins list entries into one stored string, so an entry that itself contains "@" would come
     * back as two entries after the split on read.
     */
    private static final String SEPARATOR = "@";
    private static final String PREF_KEY_WHITE_LIST = "PREF_KEY_WHITE_LIST";
    private static final String PREF_KEY_INCOMING_CALLS_BLOCKED_LIST = "PREF_KEY_INCOMING_CALLS_BLOCKED_LIST";
    private static final String PREF_KEY_BLOCK_ALL_NUMBERS = "PREF_KEY_BLOCK_ALL_NUMBERS";
    private static final String PREF_KEY_BLOCK_UNKNOWN_NUMBERS = "PREF_KEY_BLOCK_UNKNOWN_NUMBERS";
    private static final String PREF_KEY_BLOCK_PRIVATE_NUMBERS = "PREF_KEY_BLOCK_PRIVATE_NUMBERS";
    private static final String PREF_KEY_CALL_BLOCKER_ACTIVITY_LAST_SHOWN_TIME = "PREF_KEY_CALL_BLOCKER_ACTIVITY_LAST_SHOWN_TIME";
    private static final String PREF_KEY_IS_FIRST_TIME_SHOWN = "PREF_KEY_IS_FIRST_TIME_SHOWN";
    private static final String PREF_KEY_CALL_LOG_PUSH = "PREF_KEY_CALL_LOG_PUSH";


    /**
     * Splits the stored string back into entries, e.g. "123@456" gives ["123", "456"]. An unset or
     * empty value splits to a single empty string, which is mapped to an empty list so callers
     * never see a blank entry. The result is a fresh ArrayList, so callers may add to it or remove
     * from it before writing it back.
     */
    public static List<String> getBlackList() {
        String[] numbers = Prefs.getString(PREF_KEY_BLACK_LIST, "").split(SEPARATOR);
        List<String> blackList = new ArrayList<>(Arrays.asList(numbers));
        return (blackList.size() == 1 && TextUtils.isEmpty(blackList.get(0))) ?
                new ArrayList<String>() : blackList;
    }


    /**
     * Merges numbers into the black list. It skips null or empty entries and any number that
     * PhoneNumberUtils.compare matches to a saved one, so formatting variants of a saved number
     * are not added again. Accepted numbers join the same list straight away, so duplicates inside
     * the argument are dropped too. Null or empty input returns without writing.
     */
    public static void addAllToBlackList(List<String> phoneNumbers) {
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            return;
        }
        List<String> blackList = getBlackList();

        for (String phoneNumber : phoneNumbers) {
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }

            boolean isContains = false;
            // isContains is overwritten on each pass, so the break is what keeps a found match
            // true.
            for (String savedPhoneNumber : blackList) {
                isContains = PhoneNumberUtils.compare(savedPhoneNumber, phoneNumber);
                if (isContains) {
                    break;
                }
            }
            if (!isContains) {
                blackList.add(phoneNumber);
            }
        }

        // The whole list is rewritten even when nothing new was accepted.
        Prefs.putString(PREF_KEY_BLACK_LIST, TextUtils.join(SEPARATOR, blackList));
    }


    /**
     * Removes only the first saved entry that compares equal. The break right after remove is
     * needed, because going on with the for-each after a removal would throw
     * ConcurrentModificationException.
     */
    public static void removeFromBlackList(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        List<String> blackList = getBlackList();
        for (String savedPhoneNumber : blackList) {
            if (PhoneNumberUtils.compare(phoneNumber, savedPhoneNumber)) {
                blackList.remove(savedPhoneNumber);
                break;
            }
        }

        Prefs.putString(PREF_KEY_BLACK_LIST, TextUtils.join(SEPARATOR, blackList));
    }


    public static List<String> getWhiteList() {
        String[] numbers = Prefs.getString(PREF_KEY_WHITE_LIST, "").split(SEPARATOR);
        List<String> whiteList = new ArrayList<>(Arrays.asList(numbers));
        return (whiteList.size() == 1 && TextUtils.isEmpty(whiteList.get(0))) ?
                new ArrayList<String>() : whiteList;
    }


    /**
     * Same merge rules as addAllToBlackList, applied to the white list; the two lists sit under
     * separate keys and are not checked against each other.
     */
    public static void addAllToWhiteList(List<String> phoneNumbers) {
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            return;
        }
        List<String> whiteList = getWhiteList();

        for (String phoneNumber : phoneNumbers) {
            if (TextUtils.isEmpty(phoneNumber)) {
                continue;
            }

            boolean isContains = false;
            for (String savedPhoneNumber : whiteList) {
                isContains = PhoneNumberUtils.compare(phoneNumber, savedPhoneNumber);
                if (isContains) {
                    break;
                }
            }
            if (!isContains) {
                whiteList.add(phoneNumber);
            }
        }

        Prefs.putString(PREF_KEY_WHITE_LIST, TextUtils.join(SEPARATOR, whiteList));
    }


    /**
     * Finds the first loosely matching entry and removes it only after the loop, so the list is
     * not changed while it is being iterated. With no match, the unchanged list is still written
     * back.
     */
    public static void removeFromWhiteList(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        List<String> whiteList = getWhiteList();
        String numberToRemove = null;
        for (String savedPhoneNumber : whiteList) {
            if (PhoneNumberUtils.compare(savedPhoneNumber,phoneNumber)) {
                numberToRemove = savedPhoneNumber;
                break;
            }
        }
        if (numberToRemove != null) {
            whiteList.remove(numberToRemove);
        }

        Prefs.putString(PREF_KEY_WHITE_LIST, TextUtils.join(SEPARATOR, whiteList));
    }


    /**
     * Parses each stored record of the blocked-call log into a BlockRule in stored order, which is
     * newest first because addIncomingBlocked inserts at the front. An empty stored value yields
     * an empty list without calling parse.
     */
    public static List<CallBlockRules.BlockRule> getIncomingBlockedRules() {
        List<CallBlockRules.BlockRule> result = new ArrayList<>();
        String[] records = Prefs.getString(PREF_KEY_INCOMING_CALLS_BLOCKED_LIST, "").split(SEPARATOR);
        if (records.length == 1 && TextUtils.isEmpty(records[0])) {
            return result;
        }
        for (String blockedRuleInString : records) {
            result.add(CallBlockRules.BlockRule.parse(blockedRuleInString));
        }
        return result;
    }


    /**
     * Returns the raw record strings of the blocked-call log, not parsed rules, in a mutable list;
     * the add and remove methods edit this list and write it back.
     */
    public static List<String> getIncomingBlockedNumbers() {
        String[] records = Prefs.getString(PREF_KEY_INCOMING_CALLS_BLOCKED_LIST, "").split(SEPARATOR);
        List<String> recordList = new ArrayList<>(Arrays.asList(records));
        return (recordList.size() == 1 && TextUtils.isEmpty(recordList.get(0))) ?
                new ArrayList<String>() : recordList;
    }


    /**
     * Prepends a record built by BlockRule.createRecord, so index 0 holds the latest block; empty
     * numbers are ignored. Nothing is de-duplicated, so repeated calls with one number add
     * repeated records.
     */
    public static void addIncomingBlocked(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        List<String> records = getIncomingBlockedNumbers();
        records.add(0, CallBlockRules.BlockRule.createRecord(phoneNumber));

        Prefs.putString(PREF_KEY_INCOMING_CALLS_BLOCKED_LIST, TextUtils.join(SEPARATOR, records));
    }


    /**
     * For each given rule, deletes every saved record whose number loosely matches and whose
     * contact name is equal by ObjectUtils.equals. Each stored record is parsed again for every
     * rule, so the cost grows with rules times records.
     */
    public static void removeIncomingBlocked(List<CallBlockRules.BlockRule> blockRules) {
        if (blockRules == null || blockRules.isEmpty()) {
            return;
        }
        List<String> records = getIncomingBlockedNumbers();
        for (CallBlockRules.BlockRule blockRule : blockRules) {
            // Counting down keeps every record not yet checked at an index still to be visited
            // after a removal.
            for (int i = records.size() - 1; i >= 0; i--) {
                String savedRecord = records.get(i);
                CallBlockRules.BlockRule savedBlockRule = CallBlockRules.BlockRule.parse(savedRecord);
                if (PhoneNumberUtils.compare(savedBlockRule.phoneNumber, blockRule.phoneNumber) && ObjectUtils.equals(savedBlockRule.contactName, blockRule.contactName)) {
                    records.remove(savedRecord);
                }
            }
        }

        Prefs.putString(PREF_KEY_INCOMING_CALLS_BLOCKED_LIST, TextUtils.join(SEPARATOR, records));
    }


    /**
     * The three blocking switches read false until they are first set.
     */
    public static void setBlockAllNumbers(boolean isOn) {
        Prefs.putBoolean(PREF_KEY_BLOCK_ALL_NUMBERS, isOn);
    }


    public static boolean isBlockAllNumbers() {
        return Prefs.getBoolean(PREF_KEY_BLOCK_ALL_NUMBERS);
    }


    public static void setBlockUnknownNumbers(boolean isOn) {
        Prefs.putBoolean(PREF_KEY_BLOCK_UNKNOWN_NUMBERS, isOn);
    }


    public static boolean isBlockUnknownNumbers() {
        return Prefs.getBoolean(PREF_KEY_BLOCK_UNKNOWN_NUMBERS);
    }


    public static void setBlockPrivateNumbers(boolean isOn) {
        Prefs.putBoolean(PREF_KEY_BLOCK_PRIVATE_NUMBERS, isOn);
    }


    public static boolean isBlockPrivateNumbers() {
        return Prefs.getBoolean(PREF_KEY_BLOCK_PRIVATE_NUMBERS);
    }


    /**
     * Stores wall-clock time in milliseconds; getLastShownTime returns 0 if this was never called.
     */
    public static void updateLastShownTime() {
        Prefs.putLong(PREF_KEY_CALL_BLOCKER_ACTIVITY_LAST_SHOWN_TIME, System.currentTimeMillis());

    }


    public static long getLastShownTime() {
        return Prefs.getLong(PREF_KEY_CALL_BLOCKER_ACTIVITY_LAST_SHOWN_TIME);
    }


    /**
     * Observers are registered against the main preferences file only, so the call-log push
     * setting, kept in the separate file, cannot be watched through this.
     */
    public static void registerObserverForKey(final ContentObserver observer, String key) {
        Prefs.registerObserver(observer, key);
    }


    public static void unregisterObserver(final ContentObserver observer) {
        Prefs.unregisterObserver(observer);
    }


    /**
     * Reads true until resetFirstTimeShown stores false; nothing in this class sets it back to
     * true.
     */
    public static boolean isFirstTimeShown() {
        return Prefs.getBooleanDefaultTrue(PREF_KEY_IS_FIRST_TIME_SHOWN);
    }


    public static void resetFirstTimeShown() {
        Prefs.putBoolean(PREF_KEY_IS_FIRST_TIME_SHOWN, false);
    }


    /**
     * Kept in the separate setting file and read with a default of true, unlike the switches
     * above, which default to false.
     */
    public static void setCallLogPush(boolean isPush) {
        Prefs.putSettingBoolean(PREF_KEY_CALL_LOG_PUSH, isPush);
    }


    public static boolean isCallLogPush() {
        return Prefs.getSettingBoolean(PREF_KEY_CALL_LOG_PUSH);
    }


    /**
     * Static helpers only; the private constructor blocks instances. Every call looks the
     * preferences up again through PrefsFactory instead of caching them.
     */
    static class Prefs {

        /**
         * File holding the lists, the blocking switches, the timestamp and the first-time flag.
         */
        private static final String PREF_NAME = "optimizer_call_assistant";
        /**
         * Separate file used only by the call-log push setting.
         */
        private static final String SETTING_PREF_NAME = "optimizer_call_assistant_setting";

        private Prefs() {
        }


        private static void putString(final String key, final String value) {
            PrefsFactory.getPreferences(AppContext.getContext(), PREF_NAME)
                    .put(key, value);
        }


        private static String getString(final String key, final String defVal) {
            return PrefsFactory.getPreferences(AppContext.getContext(), PREF_NAME)
                    .get(key, defVal);
        }


        private static void putBoolean(final String key, final boolean value) {
            PrefsFactory.getPreferences(AppContext.getContext(), PREF_NAME)
                    .put(key, value);
        }


        /**
         * Default false, so an unset switch reads as off.
         */
        private static boolean getBoolean(final String key) {
            return PrefsFactory.getPreferences(AppContext.getContext(), PREF_NAME)
                    .get(key, false);
        }


        private static boolean getBooleanDefaultTrue(final String key) {
            return PrefsFactory.getPreferences(AppContext.getContext(), PREF_NAME)
                    .get(key, true);
        }


        private static void putLong(final String key, final long value) {
            PrefsFactory.getPreferences(AppContext.getContext(), PREF_NAME)
                    .put(key, value);
        }


        private static long getLong(final String key) {
            return PrefsFactory.getPreferences(AppContext.getContext(), PREF_NAME)
                    .get(key, 0L);
        }


        private static void registerObserver(final ContentObserver observer, final String key) {
            PrefsFactory.registerObserver(observer, PREF_NAME, key);
        }


        private static void unregisterObserver(final ContentObserver observer) {
            PrefsFactory.unregisterObserver(observer);
        }


        private static void putSettingBoolean(final String key, final boolean value) {
            PrefsFactory.getPreferences(AppContext.getContext(), SETTING_PREF_NAME)
                    .put(key, value);
        }


        private static boolean getSettingBoolean(final String key) {
            return PrefsFactory.getPreferences(AppContext.getContext(), SETTING_PREF_NAME)
                    .get(key, true);
        }

    }

}
