package com.velvovex.cleaner.apps.boost;

/**
 * Equality that accepts null: two nulls are equal, and otherwise a's equals method decides.
 */
public class ObjectUtils {
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
