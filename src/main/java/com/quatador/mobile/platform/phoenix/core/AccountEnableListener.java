package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of enabling an account on this device.
 */
interface AccountEnableListener {
    enum AccountEnableError {
        GENERAL_ERROR,
        NETWORK_ERROR
    }

    void onSuccess();

    void onError(AccountEnableError accountEnableError);
}
