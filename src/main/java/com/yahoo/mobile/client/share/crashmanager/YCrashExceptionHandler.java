/*
 * Reports each uncaught exception through the report sender, then hands it on to the default
 * handler that was in place before installation. install builds a handler, which captures the
 * current default, and sets it only when that default is not already this type, so repeated
 * installs never chain two reporters.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.Log;

class YCrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final YCrashReportSender reportSender;

    private YCrashExceptionHandler(YCrashReportSender reportSender) {
        this.reportSender = reportSender;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    static void install(YCrashReportSender reportSender) {
        YCrashExceptionHandler handler = new YCrashExceptionHandler(reportSender);
        if (!handler.isAlreadyInstalled()) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    private boolean isAlreadyInstalled() {
        return defaultHandler instanceof YCrashExceptionHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.exception(exception, "caught by YCrashExceptionHandler");
        // Any failure while reporting is caught, so the earlier default handler still runs.
        try {
            reportSender.reportUncaughtException(thread, exception);
        } catch (Throwable t) {
            Log.exception(t, "in YCrashExceptionHandler while handling uncaught exception");
        }
        // The earlier default handler may be absent, and then nothing further handles the
        // exception here.
        if (defaultHandler != null) {
            Log.info("YCrashExceptionHandler re-raising exception");
            defaultHandler.uncaughtException(thread, exception);
        }
    }
}
