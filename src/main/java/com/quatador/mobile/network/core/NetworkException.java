/*
 * Carries a failure message together with a code and the server's body text, so callers can show
 * the message and still inspect what came back. The code holds either an HTTP status or one of the
 * two constants below, which Network uses when no status applies.
 */
package com.quatador.mobile.network.core;

import java.io.IOException;

/**
 * Handle network errors.
 *
 */
public class NetworkException extends IOException {
    private final int mResponseCode;
    public static final int ERROR_CODE_NETWORK_ERROR = 0;
    public static final int ERROR_CODE_NON_HTTP_OK_RESPONSE = 1;
    private String mResponseBody;

    public NetworkException(int responseCode, String message, String responseBody) {
        super(message);
        mResponseBody = responseBody;
        mResponseCode = responseCode;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        String message = getMessage();
        if (message != null) {
            builder.append(message).append(", ");
        }

        builder.append("response code: " + mResponseCode + ", ");

        builder.append("response body: ").append(mResponseBody == null ? "null" : mResponseBody);

        return builder.toString();
    }

    public final String getResponseBody() {
        return mResponseBody;
    }

    public final int getResponseCode() {
        return mResponseCode;
    }
}
