package com.yahoo.mobile.client.share.logging;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Logging front end of the SDK. Messages at or above the current level go to the platform log and
 * into an in-memory buffer ({@link #getLogBuffer()}) that debug reports read back.
 * <p>
 * Callers test the level before building a message, e.g. {@code if (Log.sLogLevel <= Log.DEBUG)}.
 * The level is read under four names ({@link #sLogLevel}, {@link #logLevel}, {@link #level},
 * {@link #a});
 * {@link #setLogLevel(int)} sets all of them together.
 */
public final class Log {

    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    public static final int ASSERT = android.util.Log.ASSERT;

    /** The current log level: messages below it are dropped. */
    public static volatile int sLogLevel = ERROR;

    /** The current log level, as read by the telemetry, network and crash code. */
    public static volatile int logLevel = ERROR;

    /** The current log level, as read by the image cache code. */
    public static volatile int level = ERROR;

    /** The current log level, as read by older image cache code. */
    public static volatile int a = ERROR;

    /** Id of the shared preferences where the debug log settings are kept. */
    public static final String PREFS_ID_DEBUG_LOGS = "debug_logs";

    private static final LoggingFIFOBuffer sLogBuffer = new LoggingFIFOBuffer();

    private static final Log sInstance = new Log();

    private Log() {
    }

    public static Log getInstance() {
        return sInstance;
    }

    /**
     * @return the records held in the in-memory buffer, as bytes
     */
    public byte[] getLogBytes() {
        return sLogBuffer.readLogBytes();
    }

    /**
     * Sets the log level under all of its names.
     *
     * @param newLevel one of {@link #VERBOSE} .. {@link #ASSERT}
     */
    public static void setLogLevel(int newLevel) {
        sLogLevel = newLevel;
        logLevel = newLevel;
        level = newLevel;
        a = newLevel;
    }

    /**
     * @return the in-memory buffer that holds the latest log records
     */
    public static LoggingFIFOBuffer getLogBuffer() {
        return sLogBuffer;
    }

    /**
     * @return the folder where logs persisted from an earlier session are kept (the temp folder,
     * which on Android is the app's cache folder)
     */
    @NonNull
    public static File getLogFileDirectory() {
        return new File(System.getProperty("java.io.tmpdir", "/tmp"));
    }

    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    public static void v(String tag, String msg) {
        log(VERBOSE, 'V', tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(VERBOSE, 'V', tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        log(DEBUG, 'D', tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(DEBUG, 'D', tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(INFO, 'I', tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(INFO, 'I', tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        log(WARN, 'W', tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(WARN, 'W', tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        log(WARN, 'W', tag, null, tr);
    }

    public static void e(String tag, String msg) {
        log(ERROR, 'E', tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(ERROR, 'E', tag, msg, tr);
    }

    private static void log(int priority, char levelChar, String tag, String msg, Throwable tr) {
        if (priority < sLogLevel) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text.isEmpty() ? getStackTraceString(tr) : text + '\n' + getStackTraceString(tr);
        }
        String safeTag = tag == null ? "" : tag;
        android.util.Log.println(priority, safeTag, text);
        sLogBuffer.addLogRecord(System.currentTimeMillis(), levelChar, safeTag, text);
    }
}
