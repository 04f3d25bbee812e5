package com.syvatix.sdk.listener;

/**
 * Callback of a single request: one result or one error.
 */
public interface LTCallbackListener<T> {

    void onResult(T result);

    void onError(LTErrorInfo errorInfo);
}
