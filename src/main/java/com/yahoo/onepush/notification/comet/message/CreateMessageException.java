package com.yahoo.onepush.notification.comet.message;

/**
 * A comet message could not be built.
 */
public class CreateMessageException extends Exception {
    public CreateMessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
