package com.veltera.slimassistant;

/**
 * Null-safe emptiness checks for any CharSequence, where both null and zero length count as empty.
 */
public class StringUtils {
    public static boolean isNotEmpty(CharSequence c) {
        return !isEmpty(c);
    }

    public static boolean isEmpty(CharSequence c) {
        return (c == null || c.length() == 0);
    }
}
