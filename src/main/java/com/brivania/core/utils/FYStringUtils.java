package com.brivania.core.utils;

import java.util.UUID;

public class FYStringUtils {

    /**
     * null becomes ""; the text "null" is kept.
     */
    public static String clearNull(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.length() == 0;
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Server switches arrive as "1"/"0".
     */
    public static boolean isEnable(String str) {
        // Only "1" and "true" are on; "TRUE" or "yes" are off.
        return "1".equals(str) || "true".equals(str);
    }

    /**
     * Digits only, so a sign or a decimal point is refused.
     */
    public static boolean isInteger(String str) {
        return !isEmpty(str) && str.matches("[0-9]+");
    }
}
