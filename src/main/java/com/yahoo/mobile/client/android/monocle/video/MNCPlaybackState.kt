/*
 * The state a player reports through getPlaybackState and its listeners.
 */
package com.yahoo.mobile.client.android.monocle.video

enum class MNCPlaybackState {
    Idle,
    Buffering,
    Ready,
    Ended,
    Unknown,
}
