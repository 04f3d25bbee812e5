package com.yahoo.uda.yi13n.impl;

import android.util.Log;

/**
 * Log of the analytics client: debug lines only with console logging on, errors always.
 */
public class Logger {
    public static void d(String tag, String message) {
        if (YI13NImpl.sEnableConsoleLogging) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (YI13NImpl.sEnableConsoleLogging) {
            Log.d(tag, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
