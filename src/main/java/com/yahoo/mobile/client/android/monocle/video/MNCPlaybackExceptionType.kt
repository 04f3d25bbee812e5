package com.yahoo.mobile.client.android.monocle.video

/**
 * Cause of a playback error, as reported by the player module.
 */
enum class MNCPlaybackExceptionType {
    Source,
    Render,
    Unexpected,
    Remote,
    OutOfMemory,
    Unknown,
}
