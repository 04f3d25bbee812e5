package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.util.Log;

/**
 * Log of the bcookie provider: debug lines only when the tag is loggable at DEBUG, errors always.
 */
class Logger {
    static void d(String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
