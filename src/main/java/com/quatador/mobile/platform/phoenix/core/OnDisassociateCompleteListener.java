package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of disassociating an account's notifications from this device.
 */
interface OnDisassociateCompleteListener {
    void onSuccess();

    void onError(int errorCode);
}
