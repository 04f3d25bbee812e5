package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * When a player view keeps the screen on. A layout picks one by its position in this list, through
 * the player view's keepScreenOn attribute.
 */
enum class KeepScreenOnSpec {
    WhenPlayingAndNotMuted,
    WhenPlaying,
    Never;

    companion object {
        @JvmStatic
        val default = WhenPlayingAndNotMuted
    }
}
