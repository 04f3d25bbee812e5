/*
 * Records a user volume change as integer start and end levels plus the position in seconds;
 * unlike VolumeChangedEventForOMEvent it uses integers and carries no source.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user changed the volume.
 */
class VolumeChangeEvent(val startingVolume: Int,
                        val endingVolume: Int,
                        val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = UiEventType.VOLUME_CHANGE.toString()

    override fun toString(): String {
        // For a change from 3 to 7 at 12 seconds this reads VolumeChangeEvent{startingVolume=3,
        // endingVolume=7, currentPositionSecs=12} plus the base text.
        return "VolumeChangeEvent{" +
                "startingVolume=" + startingVolume +
                ", endingVolume=" + endingVolume +
                ", currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
