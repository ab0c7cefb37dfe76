/*
 * Forwards session operations from other components to the SessionManager singleton through
 * ContentProvider.call. A caller names an operation with one of the METHOD_* strings, and call
 * maps it to the matching SessionManager method. The returned Bundle carries a value only for the
 * session-id and is-session-start queries. The URI helpers build the authority from the context's
 * package name plus a fixed suffix. The query, insert, update, delete and getType overrides do
 * nothing and return null or 0.
 */
package net.vallara.autopilot.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.velvovex.cleaner.apps.boost.SessionManager;

public class SessionProvider extends ContentProvider {

    public static final String METHOD_INITIALIZE = "METHOD_INITIALIZE";
    public static final String METHOD_ON_ACTIVITY_START = "METHOD_ON_ACTIVITY_START";
    public static final String METHOD_ON_ACTIVITY_STOP = "METHOD_ON_ACTIVITY_STOP";

    public static final String METHOD_IS_SESSION_START = "METHOD_IS_SESSION_START";
    public static final String EXTRA_IS_SESSION_START = "EXTRA_IS_SESSION_START";

    public static final String METHOD_MANUAL_SESSION_ENABLE = "METHOD_MANUAL_SESSION_ENABLE";

    public static final String METHOD_MANUAL_SESSION_START = "METHOD_MANUAL_SESSION_START";
    public static final String METHOD_MANUAL_SESSION_END = "METHOD_MANUAL_SESSION_END";

    public static final String METHOD_GET_CURRENT_SESSION_ID = "METHOD_GET_CURRENT_SESSION_ID";
    public static final String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";

    /**
     * Appended to the package name so each app's provider gets its own authority; it has to match
     * the authority this provider is registered under for the helper URIs to resolve.
     */
    private static final String AUTHORITY_SUFFIX = ".net.vallara.autopilot.SessionProvider";

    public static Uri getAuthorityUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
    }

    /**
     * The /start and /end paths only extend the authority URI; nothing in this class reads the
     * path.
     */
    public static Uri getStartUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/start");
    }

    public static Uri getEndUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/end");
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; the session manager is obtained on first use inside call.
        return true;
    }

    @Keep
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Keep
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Keep
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Keep
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Unknown or null method names fall through every branch, because equals is called on the
        // constant, and get this empty Bundle back, as do the action-only methods.
        Bundle result = new Bundle();

        if (METHOD_INITIALIZE.equals(method)) {
            // Obtaining the instance is enough to initialize the session manager
            SessionManager.getInstance(getContext());
        } else if (METHOD_ON_ACTIVITY_START.equals(method)) {
            SessionManager.getInstance(getContext()).onActivityStart();
        } else if (METHOD_ON_ACTIVITY_STOP.equals(method)) {
            SessionManager.getInstance(getContext()).onActivityStop();
        } else if (METHOD_GET_CURRENT_SESSION_ID.equals(method)) {
            // A caller reading a Bundle without this key through getInt gets 0, so a missing key
            // and a session id of 0 look the same.
            result.putInt(EXTRA_SESSION_ID, SessionManager.getInstance(getContext()).getCurrentSessionId());
        } else if (METHOD_IS_SESSION_START.equals(method)) {
            result.putBoolean(EXTRA_IS_SESSION_START, SessionManager.getInstance(getContext()).isSessionStart());
        } else if (METHOD_MANUAL_SESSION_ENABLE.equals(method)) {
            SessionManager.getInstance(getContext()).enableManualSession();
        } else if (METHOD_MANUAL_SESSION_START.equals(method)) {
            SessionManager.getInstance(getContext()).startManualSession();
        } else if (METHOD_MANUAL_SESSION_END.equals(method)) {
            SessionManager.getInstance(getContext()).endManualSession();
        }

        return result;
    }
}
