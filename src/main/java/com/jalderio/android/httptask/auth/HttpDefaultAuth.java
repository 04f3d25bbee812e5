package com.jalderio.android.httptask.auth;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Bearer authorization from a token container; the token is read each time a header is made, so
 * a renewed token is used from the next request on.
 */
public class HttpDefaultAuth {
    public static final String HEADER_NAME = "Authorization";

    private final TokenContainer tokenContainer;

    public HttpDefaultAuth(TokenContainer tokenContainer) {
        this.tokenContainer = tokenContainer;
    }

    public String getHeaderName() {
        return HEADER_NAME;
    }

    /**
     * "Bearer " and the token, or null when there is no token.
     */
    @Nullable
    public String getHeaderValue() {
        String token = tokenContainer != null ? tokenContainer.getToken() : null;
        return TextUtils.isEmpty(token) ? null : "Bearer " + token;
    }
}
