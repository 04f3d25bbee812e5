package com.yahoo.mobile.client.crashmanager.collectors;

import android.annotation.TargetApi;
import android.os.Build;

import com.yahoo.mobile.client.crashmanager.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exception collector class.
 */
public final class ExceptionCollector {
    private ExceptionCollector() { }

    /**
     * A null throwable gives an empty object. Suppressed exceptions and the cause are nested
     * recursively.
     */
    private static JSONObject exceptionToJson(Throwable throwable) throws JSONException {
        JSONObject json = new JSONObject();
        if (throwable == null) {
            return json;
        }

        // Name of the exception class.
        json.put("name", throwable.getClass().getName());

        // Message.
        json.put("message", throwable.getMessage());

        // Stack trace.
        json.put("stacktrace", stackTraceToJsonArray(throwable));

        // Suppressed exceptions.
        JSONArray suppressedArray = new JSONArray();
        // getSuppressed() needs API 19, which is why collectExceptionInfo is marked for KITKAT.
        for (Throwable sup : throwable.getSuppressed()) {
            suppressedArray.put(exceptionToJson(sup));
        }
        // The key is left out when there are no suppressed exceptions.
        if (suppressedArray.length() > 0) {
            json.put("suppressed", suppressedArray);
        }

        // Remaining of chained exception causes.
        if (throwable.getCause() != null) {
            JSONObject causeJSON = exceptionToJson(throwable.getCause());
            json.put("cause", causeJSON);
        }

        return json;
    }

    /**
     * Converts the stack trace to a JSON array.
     * The frames are in {@code class.method(file:line)} format.
     * @param throwable the exception to collect stack trace from.
     * @return a JSONArray containing the stack trace.
     */
    private static JSONArray stackTraceToJsonArray(Throwable throwable) {
        final JSONArray array = new JSONArray();
        if (throwable == null) {
            return array;
        }

        // Frames keep the same order and roughly the same text as printStackTrace().
        StackTraceElement[] frames = throwable.getStackTrace();
        for (StackTraceElement element : frames) {
            final StringBuilder buf = new StringBuilder(80);
            // Class and method.
            buf.append(element.getClassName())
                    .append('.')
                    .append(element.getMethodName());

            // Either native or Java method; let's distinguish.
            if (element.isNativeMethod()) {
                buf.append("(Native Method)");
                array.put(buf.toString());
                continue;
            }

            // Unknown file is reported as "Unknown Source"; a negative line
            // number is left out.
            final String file = element.getFileName();
            if (file == null) {
                buf.append("(Unknown Source)");
                array.put(buf.toString());
                continue;
            }
            final int line = element.getLineNumber();

            buf.append('(')
                    .append(file);

            // A negative line number means the line is unknown, so it is left out.
            if (line >= 0) {
                buf.append(':')
                        .append(line);
            }

            buf.append(')');
            array.put(buf.toString());
        }
        return array;
    }


    /**
     * Retrieves the exception json object from throwable.
     * @return the exception info as JSONObject.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static JSONObject collectExceptionInfo(Throwable throwable) {
        // JSONException is wrapped so callers need not handle a checked exception.
        try {
            return exceptionToJson(throwable);
        } catch (JSONException je) {
            // Should not happen.
            throw new RuntimeException(je);
        }
    }

    /**
     * Only class and method names are hashed. File, line and message are left out, so the digest
     * stays the same when line numbers shift. Names are joined with no separator, and suppressed
     * exceptions are not included.
     */
    public static String collectStackTraceDigest(Throwable cause) {
        StringBuilder digestInput = new StringBuilder();
        // Class name and method name of every frame, following the cause chain.
        while (cause != null) {
            for (StackTraceElement elem : cause.getStackTrace()) {
                digestInput.append(elem.getClassName());
                digestInput.append(elem.getMethodName());
            }
            // Walks from the outermost throwable down the cause chain.
            cause = cause.getCause();
        }

        return Util.toHexString(Util.getSha1Digest(Util.toUtf8(digestInput.toString())));
    }
}
