/*
 * Turns two broadcast actions into manual session start and end commands and sends them to
 * SessionProvider through ProviderCommandSender. Any other action is ignored.
 */
package net.vallara.common.HSFrameworkAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velvovex.cleaner.apps.boost.ProviderCommandSender;

import net.vallara.autopilot.session.SessionProvider;

public class HSFrameworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Builds the same URI as SessionProvider.getAuthorityUri, so the suffix here has to change
        // whenever AUTHORITY_SUFFIX does.
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".net.vallara.autopilot.SessionProvider");

        switch (intent.getAction()) {
           case "hs.app.session.SESSION_START":
               ProviderCommandSender.call(context, uri,SessionProvider.METHOD_MANUAL_SESSION_START, null, null);
               break;
            case "hs.app.session.SESSION_END":
                ProviderCommandSender.call(context, uri, SessionProvider.METHOD_MANUAL_SESSION_END, null, null);
                break;
        }
    }
}
