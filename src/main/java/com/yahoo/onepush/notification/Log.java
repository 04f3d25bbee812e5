/*
 * Drops log lines below a global minimum level before passing them to android.util.Log. Each
 * method checks its fixed Android priority against the priority of the current Level. The level
 * starts at ERROR, so only errors show until setLevel lowers it.
 */
package com.yahoo.onepush.notification;

/**
 * Log of the notification SDK; lines below the level set with setLevel are dropped.
 */
public final class Log {

    public enum Level {
        VERBOSE(android.util.Log.VERBOSE),
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARN(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR),
        /**
         * Above every Android priority, so NONE silences every method.
         */
        NONE(Integer.MAX_VALUE);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    /**
     * Volatile, so a level set on one thread is seen by logging on others.
     */
    private static volatile Level level = Level.ERROR;

    private Log() {
    }

    public static void setLevel(Level newLevel) {
        // A null level falls back to ERROR, the same as the start value.
        level = newLevel == null ? Level.ERROR : newLevel;
    }

    private static boolean on(int priority) {
        // E.g. at WARN (5), i with INFO (4) is dropped while w and e pass.
        return priority >= level.priority;
    }

    public static void v(String tag, String message) {
        if (on(android.util.Log.VERBOSE)) {
            android.util.Log.v(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (on(android.util.Log.DEBUG)) {
            android.util.Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (on(android.util.Log.INFO)) {
            android.util.Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (on(android.util.Log.WARN)) {
            android.util.Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (on(android.util.Log.ERROR)) {
            android.util.Log.e(tag, message);
        }
    }
}
