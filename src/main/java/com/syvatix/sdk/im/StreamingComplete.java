package com.syvatix.sdk.im;

/**
 * Decides when a streamed reply is finished: increaseCount is called for each part that arrives,
 * isComplete is asked after each part is handed on.
 */
public interface StreamingComplete<T> {

    void increaseCount();

    boolean isComplete(T packet);
}
