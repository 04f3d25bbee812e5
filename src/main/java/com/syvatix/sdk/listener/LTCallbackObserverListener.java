package com.syvatix.sdk.listener;

/**
 * Callback of a request that may answer in several parts: onNext for each part, then onComplete,
 * or onError.
 */
public interface LTCallbackObserverListener<T> {

    void onNext(T result);

    void onError(LTErrorInfo errorInfo);

    void onComplete();
}
