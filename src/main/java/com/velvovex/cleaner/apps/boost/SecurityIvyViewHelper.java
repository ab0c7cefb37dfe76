/*
 * A security panel helper that adds nothing to SecurityViewHelper's behavior.
 */
package com.velvovex.cleaner.apps.boost;

public class SecurityIvyViewHelper extends SecurityViewHelper {
    public SecurityIvyViewHelper(MainHost host) {
        super(host);
    }
}
