package com.yahoo.platform.mobile.push;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The push agent's logger: passes messages at or above {@link #sLevel} (android.util.Log levels,
 * VERBOSE 2 to ERROR 6) to the Android log, and, while the log store is enabled, also appends them
 * to a file in the app's files folder.
 */
public class Log {
    private static final String LOG_FILE = "snp_push.log";

    /** The lowest level that is logged; callers check it before building a message. */
    public static volatile int sLevel = android.util.Log.INFO;

    private static PrintWriter sStore;

    private Log() {
    }

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static synchronized void enableLogStore(Context context) {
        if (sStore != null) {
            return;
        }
        try {
            sStore = new PrintWriter(new FileWriter(new File(context.getFilesDir(), LOG_FILE), true), true);
        } catch (IOException e) {
            android.util.Log.e("Log", "enableLogStore() - cannot open the log file: " + e);
        }
    }

    public static synchronized void disableLogStore(Context context) {
        if (sStore != null) {
            sStore.close();
            sStore = null;
        }
    }

    public static void d(String tag, String msg) {
        log(android.util.Log.DEBUG, "D", tag, msg);
    }

    public static void i(String tag, String msg) {
        log(android.util.Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        log(android.util.Log.WARN, "W", tag, msg);
    }

    public static void e(String tag, String msg) {
        log(android.util.Log.ERROR, "E", tag, msg);
    }

    private static void log(int level, String label, String tag, String msg) {
        if (level < sLevel) {
            return;
        }
        android.util.Log.println(level, tag, String.valueOf(msg));
        synchronized (Log.class) {
            if (sStore != null) {
                String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                sStore.println(time + " " + label + "/" + tag + ": " + msg);
            }
        }
    }
}
