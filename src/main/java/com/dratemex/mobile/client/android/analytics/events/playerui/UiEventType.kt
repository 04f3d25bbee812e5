package com.dratemex.mobile.client.android.analytics.events.playerui

/**
 * Kinds of player UI events. An event's type() is the name of its kind.
 */
enum class UiEventType {
    VIDEO_PLAY_PAUSE_TAP,
    FULLSCREEN_TOGGLE,
    DISPLAY_MODE_TOGGLE,
    CHROME_TOGGLE,
    CAPTIONS_TOGGLE,
    CAPTIONS_LANGUAGE_CHANGED,
    CAPTIONS_STYLE_CHANGED,
    CAPTIONS_SETTINGS_DEEP_LINK_TAP,
    AUDIO_STREAM_LANGUAGE_CHANGE,
    PLAYBACK_SKIP,
    PLAYBACK_SCRUB,
    VOLUME_CHANGE,
    VOLUME_TAP,
    EXPERIENCE_UPDATE,
    UNDEFINED;

    companion object {
        /**
         * @return the kind named by the text, or [UNDEFINED] for text that names no UI event
         */
        @JvmStatic
        fun fromString(type: String?): UiEventType =
            values().firstOrNull { it.name == type && it != UNDEFINED } ?: UNDEFINED
    }
}
