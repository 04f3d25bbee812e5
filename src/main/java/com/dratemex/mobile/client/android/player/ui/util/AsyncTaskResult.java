package com.dratemex.mobile.client.android.player.ui.util;

/**
 * Holds either a value or an exception; the other field is always null.
 */
public class AsyncTaskResult<T> {
    private final T result;
    private final Exception error;

    public AsyncTaskResult(T result) {
        this.result = result;
        this.error = null;
    }

    /**
     * Passing a null error makes this indistinguishable from a successful null result.
     */
    public AsyncTaskResult(Exception error) {
        this.result = null;
        this.error = error;
    }

    /**
     * @return the result of the async operation
     */
    public T getResult() {
        return result;
    }

    /**
     * @return the error returned if async operation fails
     */
    public Exception getError() {
        return error;
    }
}
