/*
 * Carries a volume change for open measurement: playback position, the new and old volume as
 * floats, and the nullable source, with no media item attached.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The volume changed while open measurement watches an ad.
 */
class VolumeChangedEventForOMEvent(val currentPositionMs: Long,
                                   val currentVolume: Float,
                                   val previousVolume: Float,
                                   val srcEventType: EventSourceType?) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VOLUME_CHANGED_FOR_OM.toString()

    /**
     * currentVolume is written before previousVolume, e.g. currentVolume=0.5, previousVolume=1.0
     * for a change from 1.0 to 0.5.
     */
    override fun toString(): String {
        return "VolumeChangedEventForOMEvent{" +
                "currentPositionMs=" + currentPositionMs +
                ", currentVolume=" + currentVolume +
                ", previousVolume=" + previousVolume +
                ", srcEventType=" + srcEventType +
                "} " + super.toString()
    }
}
