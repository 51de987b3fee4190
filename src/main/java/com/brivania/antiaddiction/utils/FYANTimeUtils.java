/*
 * Computes timestamps of whole clock hours on the current local day.
 */
package com.brivania.antiaddiction.utils;

import java.util.Calendar;

public class FYANTimeUtils {

    /**
     * 今天 hour 点整的时间戳（秒），本地时区
     */
    public static long getTimeOfHour(int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so hour 24 rolls to the next midnight; hour 22 yields
        // today's 22:00:00 in seconds.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
