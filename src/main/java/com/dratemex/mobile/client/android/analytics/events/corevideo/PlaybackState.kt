package com.dratemex.mobile.client.android.analytics.events.corevideo

/**
 * States of the core video playback that [PlaybackStateChangedEvent] reports.
 */
enum class PlaybackState {
    UNKNOWN,
    PLAYING,
    WAITING,
    PAUSED
}
