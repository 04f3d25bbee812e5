/*
 * Records a mute button tap with the resulting sound flag and the position in seconds, and passes
 * itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The mute button was tapped; on is true when sound was turned on.
 */
class VolumeTapEvent(val on: Boolean,
                     val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * The type text VOLUME_TAP keeps this apart from VOLUME_CHANGE, which VolumeChangeEvent
     * reports for level changes.
     */
    override fun type(): String = UiEventType.VOLUME_TAP.toString()

    override fun toString(): String {
        return "VolumeTapEvent{" +
                "on=" + on +
                ", currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
