package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives the id token hint fetched for a client id.
 */
public interface OnFetchIdTokenHintResponse {
    void onSuccess(String idTokenHint);

    void onError(int error);
}
