package com.dratemex.mobile.client.android.player.ui.behaviors

/**
 * When the player may keep playing audio with the screen off. The ordinal is the value of the
 * PlayerView backgroundAudio XML attribute, so NEVER, the default, comes first.
 */
enum class BackgroundAudioPreference {
    NEVER,
    WIFI_ONLY,
    ALWAYS
}
