/*
 * An IOException carrying an HTTP response code plus, depending on the constructor, the response
 * body, an error type, or both. Fields a constructor does not set stay null or 0. toString joins
 * message, code, body and error type into one line.
 */
package com.yahoo.mobile.client.share.account.model.exception;

import java.io.IOException;

public class HttpConnectionException extends IOException {
    public String mRespBody;
    public int mRespCode;
    public int mErrorType;

    public HttpConnectionException(final int respCode, final String message, final String
            respBody) {
        super(message);
        mRespBody = respBody;
        mRespCode = respCode;
    }

    public HttpConnectionException(final int respCode, final String message, final int
            errorType) {
        super(message);
        mErrorType = errorType;
        mRespCode = respCode;
    }

    public HttpConnectionException(final int respCode, final String message, final String
            respBody, final int errorType) {
        super(message);
        mRespBody = respBody;
        mRespCode = respCode;
        mErrorType = errorType;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        String message = getMessage();
        if (message != null) {
            sb.append(message).append(", ");
        }
        // For example, new HttpConnectionException(504, "Timeout", 3) prints "Timeout, response
        // code: 504, response body: null, error type: 3".
        sb.append("response code: ").append(mRespCode).append(", ");
        sb.append("response body: ").append(mRespBody == null ? "null" : mRespBody).append(", ");
        sb.append("error type: " + mErrorType);
        return sb.toString();
    }
}
