/*
 * Records a caption style change as a nullable preset name plus the playback position in seconds,
 * and forwards itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The caption style changed; preset names the preset or is "CUSTOM".
 */
class CaptionsStyleChangedEvent(val preset: String?,
                                val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = UiEventType.CAPTIONS_STYLE_CHANGED.toString()

    /**
     * The preset prints unquoted, so a preset named CUSTOM shows as preset=CUSTOM followed by the
     * position and base text.
     */
    override fun toString(): String {
        return "CaptionsStyleChangedEvent{" +
                "preset=" + preset +
                ", currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
