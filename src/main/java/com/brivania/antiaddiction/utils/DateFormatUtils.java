/*
 * Turns millisecond timestamps into text by pattern.
 */
package com.brivania.antiaddiction.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * 按 pattern（如 "HH:mm"）格式化毫秒时间戳，本地时区
     */
    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made per call, so no formatter instance is shared across
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
