/*
 * Records a new, possibly null, captions language and the playback position in seconds, then hands
 * itself to the collector's overload for this class.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The captions language changed.
 */
class CaptionsLanguageChangedEvent(val captionsLanguage: String?,
                                   val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = UiEventType.CAPTIONS_LANGUAGE_CHANGED.toString()

    /**
     * A null language prints as null, e.g. CaptionsLanguageChangedEvent{captionsLanguage=null,
     * currentPositionSecs=42} then the base text.
     */
    override fun toString(): String {
        return "CaptionsLanguageChangedEvent{" +
                "captionsLanguage=" + captionsLanguage +
                ", currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
