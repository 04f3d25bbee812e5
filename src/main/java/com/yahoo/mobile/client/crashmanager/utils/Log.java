/*
 * Writes crash manager messages to Android's log under the tag "YCrashManager". verbose, debug and
 * info first check isLoggable for their level, so they skip formatting when that level is off.
 * warn, error and exception always log.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.util.Locale;

/**
 * Log of the crash manager under one tag. Messages are format strings with their arguments, and
 * are only formatted when their level is logged.
 */
public final class Log {
    private static final String TAG = "YCrashManager";

    private Log() {
    }

    private static String format(String format, Object... args) {
        // Without arguments the text is returned as is, so a stray "%" in it cannot break
        // formatting. Locale.US keeps numbers formatted the same way on every device locale.
        return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
    }

    public static void verbose(String format, Object... args) {
        // isLoggable depends on the tag's configured log level, so these messages may be dropped
        // by default.
        if (android.util.Log.isLoggable(TAG, android.util.Log.VERBOSE)) {
            android.util.Log.v(TAG, format(format, args));
        }
    }

    public static void debug(String format, Object... args) {
        if (android.util.Log.isLoggable(TAG, android.util.Log.DEBUG)) {
            android.util.Log.d(TAG, format(format, args));
        }
    }

    public static void info(String format, Object... args) {
        if (android.util.Log.isLoggable(TAG, android.util.Log.INFO)) {
            android.util.Log.i(TAG, format(format, args));
        }
    }

    public static void warn(String format, Object... args) {
        android.util.Log.w(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        android.util.Log.e(TAG, format(format, args));
    }

    /**
     * The throwable is passed along, so its stack trace is logged after the message.
     */
    public static void exception(Throwable throwable, String format, Object... args) {
        android.util.Log.e(TAG, format(format, args), throwable);
    }
}
