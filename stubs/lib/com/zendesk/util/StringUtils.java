/*
 * Stand-in for Zendesk's com.zendesk.util.StringUtils (the Zendesk SDK is not served), with the two
 * members src/main/java/com/zendesk/a/b_2.java uses.
 */
package com.zendesk.util;

public final class StringUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private StringUtils() {
    }

    /** True when the string is not null and has at least one character. */
    public static boolean hasLength(String s) {
        return s != null && s.length() > 0;
    }
}
