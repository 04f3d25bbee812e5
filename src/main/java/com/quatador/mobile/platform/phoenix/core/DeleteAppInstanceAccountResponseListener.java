package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the outcome of deleting the app instance account on the device and the server.
 */
public interface DeleteAppInstanceAccountResponseListener {
    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
