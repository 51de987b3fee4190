/*
 * Splits pipe-delimited messages into their first and last segments and maps the device's country
 * to a two-letter language code. Every method is static and stateless; getLocalLanguage reads the
 * application's current resource configuration each time it is called.
 */
package com.brivania.platform.oversea.util;

import android.os.Build;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYStringUtils;

import java.util.Locale;

public class FYPStringUtils {

    /**
     * Returns the last segment after splitting on the literal pipe, e.g. "a|b|c" gives "c" and
     * text with no pipe comes back whole. Java's split drops trailing empty segments, so "a|b|"
     * gives "b", and "|" yields an empty array, which leaves the result as "".
     */
    public static String getMessage(String message) {
        if (FYStringUtils.isEmpty(message)) {
            return "";
        }

        String method = "";
        String[] parts = message.split("\\|");
        if (parts != null && parts.length > 0) {
            method = parts[parts.length - 1];
        }

        return method;
    }

    /**
     * Returns the first segment, e.g. "a|b|c" gives "a" and "|b" gives an empty string.
     */
    public static String getShowMessage(String message) {
        if (FYStringUtils.isEmpty(message)) {
            return "";
        }

        String showMessage = "";
        String[] parts = message.split("\\|");
        if (parts != null && parts.length > 0) {
            showMessage = parts[0];
        }

        return showMessage;
    }

    /**
     * The choice rests on the country, not the language, so an English locale set to TW still
     * gives "zh", while any country other than CN, HK, TW or MO gives "en".
     */
    public static String getLocalLanguage() {
        Locale locale;
        // From API 24 the first entry of the locale list is used; older releases expose only the
        // single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = FYAPP.getInstance().getApplication().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = FYAPP.getInstance().getApplication().getResources().getConfiguration().locale;
        }
        String country = locale.getCountry();
        String lang = "en";


        if ("CN".equals(country)) {
            lang = "zh";
        } else {
            if ("HK".equals(country) || "TW".equals(country) || "MO".equals(country)) {
                lang = "zh";
            }
        }
        return lang;
    }
}
