/*
 * Marks that preparation finished, carrying just its time, and routes itself to the collector's
 * overload for this class; no media item is attached.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The item is prepared.
 */
class VideoPreparedEvent(val preparedTimeMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_PREPARED.toString()

    override fun toString(): String {
        return "VideoPreparedEvent{" +
                "preparedTimeMs=" + preparedTimeMs +
                "} " + super.toString()
    }
}
