package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

/**
 * Receives the third-party-app crumb fetched for an account.
 */
public interface OnFetchTpaCrumbResponse {
    void onSuccess(@NonNull String crumb);

    void onError(int errorCode);
}
