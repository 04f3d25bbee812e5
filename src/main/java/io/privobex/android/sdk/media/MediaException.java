/*
 * Gathers the media SDK's failures under one abstract checked exception, with a nested subclass
 * for each kind, so callers can catch the base type or a single case. The base constructors are
 * package-private, so only classes in this package can extend MediaException directly. Most
 * subclasses carry a fixed message. The two HTTP status subclasses whose code varies keep it in a
 * field and return it from getCode.
 */
package io.privobex.android.sdk.media;

/**
 * Failures of the media SDK, one subclass for each kind.
 */
public abstract class MediaException extends Exception {

    MediaException() {
        super();
    }

    MediaException(String message) {
        super(message);
    }

    MediaException(Throwable cause) {
        super(cause);
    }

    public static class CancelledException extends MediaException {
        public CancelledException() {
            super("The request was cancelled.");
        }
    }

    public static class DataDeserializationException extends MediaException {
        public DataDeserializationException(Throwable cause) {
            super(cause);
        }
    }

    public static class NetworkException extends MediaException {
        public NetworkException(Throwable cause) {
            super(cause);
        }
    }

    public static class SocketConnectionException extends MediaException {
        /**
         * Without a cause the fixed text is the message; the other constructor wraps the
         * underlying failure instead.
         */
        public SocketConnectionException() {
            super("The socket connection failed.");
        }

        public SocketConnectionException(Throwable cause) {
            super(cause);
        }
    }

    public static class InvalidLiveIdException extends MediaException {
        public InvalidLiveIdException(String message) {
            super(message);
        }
    }

    public static class RequestRejectedException extends MediaException {
        public RequestRejectedException(String message) {
            super(message);
        }
    }

    /** HTTP 401 */
    public static class UnauthorizedException extends MediaException {
        public UnauthorizedException() {
            super("Unauthorized.");
        }
    }

    /** HTTP 403 */
    public static class PermissionDeniedException extends MediaException {
        public PermissionDeniedException() {
            super("Permission denied.");
        }
    }

    /** HTTP 404 */
    public static class NotFoundException extends MediaException {
        public NotFoundException() {
            super("Not found.");
        }
    }

    /** HTTP 422 */
    public static class UnprocessableEntityException extends MediaException {
        public UnprocessableEntityException() {
            super("Unprocessable entity.");
        }
    }

    /** HTTP 423 */
    public static class UnavailableException extends MediaException {
        public UnavailableException() {
            super("Unavailable.");
        }
    }

    /** HTTP 429 */
    public static class TooManyRequestException extends MediaException {
        public TooManyRequestException() {
            super("Too many requests.");
        }
    }

    /** HTTP 501 to 599 */
    public static class ServerException extends MediaException {
        /**
         * The HTTP status that produced this failure; it also goes into the message, e.g. 503
         * gives "Server error 503.".
         */
        private final int code;

        public ServerException(int code) {
            super("Server error " + code + ".");
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Any other HTTP failure. */
    public static class InternalException extends MediaException {
        /**
         * The status of an HTTP failure that no other subclass matched; e.g. 418 gives the message
         * "Internal error 418.".
         */
        private final int code;

        public InternalException(int code) {
            super("Internal error " + code + ".");
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
