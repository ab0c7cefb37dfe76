package com.velvovex.cleaner.apps.boost;

/**
 * Marker annotation the app's classes put on declarations; it has no effect at run time.
 */
public @interface aw {
}
