package com.dratemex.mobile.client.android.analytics.events.playerui

/**
 * How the user scrubbed: by double tapping the video or by dragging the seek bar.
 */
enum class ScrubEventType {
    DOUBLE_TAP,
    SEEK_BAR
}
