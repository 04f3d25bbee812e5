/*
 * Reports an audio language switch, both languages nullable, with the playback position in
 * seconds, and dispatches itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The audio language changed from offLanguage to onLanguage.
 */
class AudioStreamLanguageChangeEvent(val offLanguage: String?,
                                     val onLanguage: String?,
                                     val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * UiEventType has no toString override, so this is the constant's name,
     * AUDIO_STREAM_LANGUAGE_CHANGE, which UiEventType.fromString maps back to the same constant.
     */
    override fun type(): String = UiEventType.AUDIO_STREAM_LANGUAGE_CHANGE.toString()

    override fun toString(): String {
        return "AudioStreamLanguageChangeEvent{" +
                "offLanguage=" + offLanguage +
                ", onLanguage=" + onLanguage +
                ", currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
