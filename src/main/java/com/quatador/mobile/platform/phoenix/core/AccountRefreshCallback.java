package com.quatador.mobile.platform.phoenix.core;

/**
 * A token refresh callback that also takes an error message; a refresh error without a message
 * is passed on with a null message.
 */
interface AccountRefreshCallback extends OnRefreshTokenResponse {
    void onError(int errorCode, String errorMessage);

    @Override
    default void onError(int error) {
        onError(error, null);
    }
}
