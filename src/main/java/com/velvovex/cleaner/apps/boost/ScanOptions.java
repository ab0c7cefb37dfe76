/*
 * Immutable holder for scan options, built only through the static factory; the package-private
 * field is read directly by code in this package.
 */
package com.velvovex.cleaner.apps.boost;

public class ScanOptions {
    final boolean includeSelf;

    private ScanOptions(boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    /**
     * includeSelf: whether this app's own processes are scanned too.
     */
    public static ScanOptions create(boolean includeSelf) {
        return new ScanOptions(includeSelf);
    }
}
