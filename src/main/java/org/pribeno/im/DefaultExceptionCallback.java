/*
 * Provides one shared Smack ExceptionCallback that only writes the exception's message to the
 * warning log under TAG and otherwise ignores the failure.
 */
package org.pribeno.im;

import org.pribeno.settings.JKLog;
import org.jivesoftware.smack.ExceptionCallback;

public class DefaultExceptionCallback implements ExceptionCallback {

    private static final String TAG = "DefaultExceptionCallback";

    private static class LazyHolder {
        private static final DefaultExceptionCallback instance = new DefaultExceptionCallback();
    }

    public static DefaultExceptionCallback getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Logs only getMessage(), so no stack trace is recorded.
     */
    @Override
    public void processException(Exception exception) {
        JKLog.w(TAG, "processException: " + exception.getMessage());
    }
}
