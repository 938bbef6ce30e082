package com.nortevan.utils;

/**
 * Matches a list entry against an index letter.
 */
public class StringMatcher {

    /**
     * True when value starts with keyword, ignoring case; for example ("brazil", "B").
     */
    public static boolean match(String value, String keyword) {
        return value != null && keyword != null && value.toUpperCase().startsWith(keyword.toUpperCase());
    }
}
