package io.privobex.android.sdk.streaming;

/**
 * H.264 profile a live event is encoded with; none given leaves the choice to the service.
 */
public enum Profile {
    BASELINE,
    MAIN,
    HIGH
}
