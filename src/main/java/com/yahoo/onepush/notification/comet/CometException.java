package com.yahoo.onepush.notification.comet;

/**
 * A failure of the comet connection or of a comet operation.
 */
public class CometException extends Exception {
    public CometException(String message) {
        super(message);
    }

    public CometException(String message, Throwable cause) {
        super(message, cause);
    }
}
