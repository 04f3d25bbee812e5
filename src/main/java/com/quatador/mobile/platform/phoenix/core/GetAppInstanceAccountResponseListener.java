package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the app instance account, created first when the device had none.
 */
public interface GetAppInstanceAccountResponseListener {
    void onSuccess(GuidStore appInstanceAccount);

    void onFailure(int errorCode, String errorMessage);
}
