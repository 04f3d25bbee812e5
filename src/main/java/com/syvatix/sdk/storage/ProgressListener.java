package com.syvatix.sdk.storage;

/**
 * Reports the progress of one file transfer: count bytes of length done so far; done is true once
 * the whole body has been sent.
 */
public interface ProgressListener {
    void update(long count, long length, boolean done);
}
