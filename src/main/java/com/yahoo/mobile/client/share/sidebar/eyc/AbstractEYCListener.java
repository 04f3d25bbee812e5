/*
 * Base for EYC response listeners: it holds the shared result builder that subclasses fill, and
 * passes a success flag to the callback only when one was given.
 */
package com.yahoo.mobile.client.share.sidebar.eyc;

abstract class AbstractEYCListener {
    private final EYCCallback callback;
    protected final EYCResultBuilder resultBuilder;

    protected AbstractEYCListener(EYCResultBuilder resultBuilder, EYCCallback callback) {
        this.resultBuilder = resultBuilder;
        this.callback = callback;
    }

    protected final void notifyCallback(boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
