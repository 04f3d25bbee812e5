package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of an action on an account, such as fetching its user info or refreshing
 * it; on failure it gets the error code and the server message.
 */
interface AccountActionCallback extends OnUserProfileListener {
    @Override
    void onSuccess();

    @Override
    void onError(int errorCode, String errorMessage);
}
