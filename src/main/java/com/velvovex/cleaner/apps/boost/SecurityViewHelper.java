/*
 * Sets up the shared panel helper with the security panel's two text resources and its preference
 * key.
 */
package com.velvovex.cleaner.apps.boost;

public class SecurityViewHelper extends PanelViewHelper {
    public SecurityViewHelper(MainHost host) {
        super(host, R.string.security_panel_default, R.string.security_panel_prompt, "PREF_KEY_SECURITY");
    }
}
