/*
 * A marker with no data that names the BUFFER_START kind and passes itself to the collector. Its
 * text is an empty brace pair plus the parent's playback state.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Buffering started.
 */
class BufferStartEvent : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.BUFFER_START.toString()

    override fun toString(): String {
        return "BufferStartEvent{" +
                "} " + super.toString()
    }
}
