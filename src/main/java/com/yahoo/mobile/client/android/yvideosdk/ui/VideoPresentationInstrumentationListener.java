package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * Receives the instrumentation events of a video presentation.
 */
public interface VideoPresentationInstrumentationListener {

    void logCastConnectionStateChanged(boolean connected, long playPositionMs);

    void logCastError(String errorCode, String errorMessage, long durationMs, long playPositionMs);
}
