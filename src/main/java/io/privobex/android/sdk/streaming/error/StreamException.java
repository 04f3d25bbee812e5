/*
 * Groups the SDK's streaming error types as nested classes of a marker interface, so each one is
 * referenced as StreamException.Name. They extend different JDK bases: IOException for network
 * failures, GeneralSecurityException for authorization, InterruptedException for interruption, and
 * Exception for most of the rest. Catch blocks can therefore match either the JDK base or the
 * specific type.
 */
package io.privobex.android.sdk.streaming.error;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Locale;

public interface StreamException {

    class NetworkException extends IOException {

        public NetworkException(Throwable throwable) {
            super(throwable);
        }
    }

    class ServerException extends Exception {
        public ServerException(String detailMessage) {
            super(detailMessage);
        }

        /**
         * Builds the message from the code, so 404 gives "HTTP status code: 404". Locale.ENGLISH
         * keeps the digits ASCII whatever the device locale is.
         */
        public ServerException(int code) {
            super(String.format(Locale.ENGLISH, "HTTP status code: %d", code));
        }
    }

    class InternalException extends Exception {
        public InternalException() {
        }

        public InternalException(String detailMessage) {
            super(detailMessage);
        }

        public InternalException(Throwable cause) {
            super(cause);
        }
    }

    class PublishException extends ServerException {
        private final int mErrorCode;

        /**
         * The code is kept both in the message and in a field, so callers can read it without
         * parsing; 7 gives "Publish error: 7".
         */
        public PublishException(int errorCode) {
            super("Publish error: " + errorCode);
            mErrorCode = errorCode;
        }

        public int getErrorCode() {
            return mErrorCode;
        }
    }

    class UnauthorizedException extends GeneralSecurityException {
    }

    class NotFoundException extends Exception {
    }

    class RequestRejectedException extends Exception {
        public RequestRejectedException(Throwable cause) {
            super(cause);
        }
    }

    class UnavailableException extends Exception {
    }

    class StreamOccupiedException extends Exception {
    }

    class EventExpiredException extends Exception {
    }

    /**
     * Indicate which live event caused the error.
     */
    class LiveCountLimitException extends Exception {
        private String mLiveId;

        public LiveCountLimitException(String liveId) {
            mLiveId = liveId;
        }

        public String getLiveId() {
            return mLiveId;
        }
    }

    /**
     * A checked variant of {@link java.lang.InterruptedException}.
     */
    class InterruptedException extends java.lang.InterruptedException {
    }
}
