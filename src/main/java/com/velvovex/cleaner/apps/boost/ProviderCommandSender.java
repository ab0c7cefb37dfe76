/*
 * Sends a named method call with an argument and extras to a content provider and returns the
 * provider's Bundle.
 */
package com.velvovex.cleaner.apps.boost;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ProviderCommandSender {

    /**
     * Calls the provider at uri through the content resolver and returns its answer.
     */
    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        return context.getContentResolver().call(uri, method, arg, extras);
    }
}
