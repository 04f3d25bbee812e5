package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * A failed account request: respCode is the HTTP status, or a 2xxx code for transport failures
 * (2200 transport error, 23xx connectivity, 2400 invalid url). respBody holds the server's answer
 * when one came.
 */
class HttpConnectionException extends IOException {
    private final int respCode;
    @Nullable
    private final String respBody;

    HttpConnectionException(int respCode, @Nullable String message) {
        this(respCode, message, null);
    }

    HttpConnectionException(int respCode, @Nullable String message, @Nullable String respBody) {
        super(message);
        this.respCode = respCode;
        this.respBody = respBody;
    }

    int getRespCode() {
        return respCode;
    }

    @Nullable
    String getRespBody() {
        return respBody;
    }
}
