/*
 * Formats epoch milliseconds as text in the device's default time zone, using US locale symbols.
 */
package com.syvatix.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String TAG = "TimeUtils";

    public TimeUtils() {
    }

    private static class LazyHolder {
        private static final TimeUtils instance = new TimeUtils();
    }

    public static TimeUtils getInstance() {
        return LazyHolder.instance;
    }

    public String getStringFormat(long time) {
        return getStringFormat(time, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public String getStringFormat(long time, String pattern) {
        Date date = new Date(time);
        // A new formatter is made on each call, because SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(date);
    }

    @Deprecated
    public long getDAY() {
        return DAY;
    }

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    @Deprecated
    private final long DAY = 24 * 60 * 60 * 1000;
}
