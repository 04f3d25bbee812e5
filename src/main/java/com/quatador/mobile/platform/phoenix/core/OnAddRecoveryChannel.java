package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of adding a recovery channel to an account.
 */
public interface OnAddRecoveryChannel {
    void onSuccess();

    void onError(int error);
}
