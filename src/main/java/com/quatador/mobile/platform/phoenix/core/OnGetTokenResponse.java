package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives an account's access token, refreshed first when it was about to expire.
 */
public interface OnGetTokenResponse {
    void onTokenReceived(String token);

    void onError(int error);
}
