/*
 * A memory boost panel helper under another name, with the same texts and key.
 */
package com.velvovex.cleaner.apps.boost;

public class CleanViewHelper extends MemoryBoostViewHelper {
    public CleanViewHelper(MainHost host) {
        super(host);
    }
}
