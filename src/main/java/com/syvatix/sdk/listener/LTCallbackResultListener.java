package com.syvatix.sdk.listener;

/**
 * Callback of a request that answers once: onResult with the answer, or onError.
 */
public interface LTCallbackResultListener<T> extends LTCallbackListener<T> {

    void onResult(T result);

    void onError(LTErrorInfo errorInfo);
}
