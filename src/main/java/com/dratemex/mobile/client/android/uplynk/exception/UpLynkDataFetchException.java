/*
 * Signals a failed data fetch as an IOException, optionally carrying a status code. Only the
 * constructor taking a message and a code sets that code; every other constructor leaves
 * getStatusCode returning 0.
 */
package com.dratemex.mobile.client.android.uplynk.exception;

import java.io.IOException;

public class UpLynkDataFetchException extends IOException {

    private int statusCode;

    public UpLynkDataFetchException() {
        super();
    }

    public UpLynkDataFetchException(String message) {
        super(message);
    }

    public UpLynkDataFetchException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public UpLynkDataFetchException(Throwable cause) {
        super(cause);
    }

    public UpLynkDataFetchException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
