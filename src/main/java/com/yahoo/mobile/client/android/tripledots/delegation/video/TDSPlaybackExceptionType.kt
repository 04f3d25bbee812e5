/*
 * Error categories that TDSPlayerEventListener.onPlayerError receives.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

enum class TDSPlaybackExceptionType {
    Source,
    Render,
    Unexpected,
    Remote,
    OutOfMemory,
    Unknown
}
