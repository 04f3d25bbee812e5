package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of fetching an account's user profile.
 */
interface OnUserProfileListener {
    void onSuccess();

    void onError(int error, String message);
}
