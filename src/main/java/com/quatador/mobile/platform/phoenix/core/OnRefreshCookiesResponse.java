package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of an account cookie refresh.
 */
public interface OnRefreshCookiesResponse {
    void onSuccess();

    void onError(int phoenixErrorCode);
}
