/*
 * Carries the total byte size found by one junk scan to its listener.
 */
package com.velvovex.cleaner.apps.boost;

public class JunkReport {
    private final long size;

    JunkReport(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
