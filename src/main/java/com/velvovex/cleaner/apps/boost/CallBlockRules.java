/*
 * Checks the phone and contacts permissions, and turns blocked calls into comma-separated text
 * records and back again. A record is made from a number, the current time and, when contacts may
 * be read, the matching contact's name. parse restores the three fields.
 */
package com.velvovex.cleaner.apps.boost;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

public class CallBlockRules {

    public static boolean hasRequiredPermissions() {
        // Only the first permission of each group is checked.
        return PermissionHelper.isPermissionGranted(PermissionHelper.PHONE_PERMISSIONS[0])
                && PermissionHelper.isPermissionGranted(PermissionHelper.CONTACTS_PERMISSIONS[0]);
    }

    /**
     * A blocked call: the number, the contact's name (null for none) and the time. Its record
     * holds the three fields URI-encoded and joined by commas, so it never contains "@".
     */
    public static class BlockRule {
        private static final String FIELD_SEPARATOR = ",";

        public String phoneNumber;
        public String contactName;
        public long time;

        public static BlockRule parse(String record) {
            // The -1 limit keeps trailing empty fields: "555,,42" gives three fields, and the
            // empty name becomes null. A missing time reads as 0, and a time that is not a number
            // throws NumberFormatException.
            String[] fields = record.split(FIELD_SEPARATOR, -1);
            BlockRule rule = new BlockRule();
            rule.phoneNumber = Uri.decode(fields[0]);
            rule.contactName = fields.length > 1 && !fields[1].isEmpty() ? Uri.decode(fields[1]) : null;
            rule.time = fields.length > 2 && !fields[2].isEmpty() ? Long.parseLong(fields[2]) : 0;
            return rule;
        }

        public static String createRecord(String phoneNumber) {
            String name = lookUpContactName(phoneNumber);
            // Uri.encode escapes commas, so a name such as "A, B" cannot add a field.
            return Uri.encode(phoneNumber) + FIELD_SEPARATOR + (name == null ? "" : Uri.encode(name))
                    + FIELD_SEPARATOR + System.currentTimeMillis();
        }

        private static String lookUpContactName(String phoneNumber) {
            if (!PermissionHelper.isPermissionGranted(PermissionHelper.CONTACTS_PERMISSIONS[0])) {
                return null;
            }
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            try (Cursor cursor = AppContext.getContext().getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
                // The first matching contact wins. A null cursor, no row or an empty name all give
                // null, and try-with-resources closes the cursor.
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    return TextUtils.isEmpty(name) ? null : name;
                }
            } catch (RuntimeException e) {
                Logger.i("CallBlockRules", "contact look-up failed: " + e);
            }
            return null;
        }
    }
}
