package com.yahoo.mobile.client.share.crashmanager;

import org.json.JSONObject;

/**
 * Lets the app take part in crash reports: it may describe exceptions itself, mark them as
 * uncaught, and drop reports of exceptions it has seen before. A null or thrown result falls back
 * to the crash manager's own handling.
 */
public interface YCrashManagerCallback {

    /** @return the name reported with each report */
    String getCallbackName();

    /** @return the version reported with each report */
    String getCallbackVersion();

    /** @return a description of the exception, or null to let the crash manager collect it */
    JSONObject getExceptionInfo(Throwable throwable);

    /** @return a digest of the stack trace, or null to let the crash manager compute it */
    String getStackTraceDigest(Throwable throwable);

    /** @return true if no report should be queued for this exception */
    boolean isRedundantException(Throwable throwable, YCrashSeverity severity);

    /** @return true if the exception is to be reported as uncaught */
    boolean isUncaughtException(Throwable throwable);
}
