package com.syvatix.sdk.utils;

import android.util.Log;

/**
 * Log front for the SDK. bDebug turns on the extra debug output (e.g. the XMPP debugger);
 * log() writes only while it is on.
 */
public class LTLog {

    public static boolean bDebug = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("LTSDK", String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (bDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
