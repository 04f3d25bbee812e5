package com.jalderio.android.controller;

/**
 * Something that RetryDelayController can run again.
 */
public interface Retriable {
    void retry();
}
