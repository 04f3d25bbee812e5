package io.privobex.android.sdk.messaging;

/**
 * Interface used only as a namespace for the errors of the messaging API; catch blocks name the
 * nested type.
 */
public interface MessagingException {

    /**
     * The request was refused before or by the server; the cause tells why.
     */
    class RequestRejectedException extends Exception {
        public RequestRejectedException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * The current user's role does not allow the action.
     */
    class PermissionException extends Exception {
        public PermissionException(String detailMessage) {
            super(detailMessage);
        }
    }
}
