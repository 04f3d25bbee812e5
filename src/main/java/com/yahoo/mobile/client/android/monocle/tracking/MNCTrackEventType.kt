package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Whether a TrackEvent is sent as a plain event or as a screen view.
 */
enum class MNCTrackEventType {
    Event,
    ScreenView,
    ;
}
