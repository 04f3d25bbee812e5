package com.dratemex.mobile.client.android.analytics.events.playerui

/**
 * Kinds of player UI events. An event's type() is the name of its kind.
 */
enum class UiEventType {
    VIDEO_PLAY_PAUSE_TAP,
    FULLSCREEN_TOGGLE,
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
