/*
 * Each method asks isLoggable and, if it passes, hands the line to android.util.Log at the
 * matching level; WHOLE_WORLD lines skip the check and are always written. The overloads taking a
 * Throwable also log its stack trace.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.util.Log;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;

/**
 * Logging of the video ads SDK: lines marked {@link Constants.LogSensitivity#YAHOO_SENSITIVE}
 * are written only when the tag is loggable at that level.
 */
public final class YLog {

    private YLog() {
    }

    private static boolean isLoggable(String tag, int level, Constants.LogSensitivity sensitivity) {
        // Only YAHOO_SENSITIVE consults Log.isLoggable; any other value, null included, passes.
        // Example: a WHOLE_WORLD debug line is written even when the tag's level is above DEBUG.
        return sensitivity != Constants.LogSensitivity.YAHOO_SENSITIVE || Log.isLoggable(tag, level);
    }

    public static void v(String tag, String msg, Constants.LogSensitivity sensitivity) {
        if (isLoggable(tag, Log.VERBOSE, sensitivity)) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg, Constants.LogSensitivity sensitivity) {
        if (isLoggable(tag, Log.DEBUG, sensitivity)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg, Constants.LogSensitivity sensitivity) {
        if (isLoggable(tag, Log.INFO, sensitivity)) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg, Constants.LogSensitivity sensitivity) {
        if (isLoggable(tag, Log.WARN, sensitivity)) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Constants.LogSensitivity sensitivity, Throwable tr) {
        if (isLoggable(tag, Log.WARN, sensitivity)) {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg, Constants.LogSensitivity sensitivity) {
        if (isLoggable(tag, Log.ERROR, sensitivity)) {
            Log.e(tag, msg);
        }
    }

    /**
     * Same gate as the other error overload; tr is passed on so Log prints its stack trace.
     */
    public static void e(String tag, String msg, Constants.LogSensitivity sensitivity, Throwable tr) {
        if (isLoggable(tag, Log.ERROR, sensitivity)) {
            Log.e(tag, msg, tr);
        }
    }
}
