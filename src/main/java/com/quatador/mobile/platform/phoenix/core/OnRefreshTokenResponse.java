package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of an account token refresh.
 */
public interface OnRefreshTokenResponse {
    void onSuccess();

    void onError(int error);
}
