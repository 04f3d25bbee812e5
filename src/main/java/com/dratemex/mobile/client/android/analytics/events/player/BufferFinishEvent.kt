/*
 * Has no fields of its own. It reports the BUFFER_FINISH kind, hands itself to the collector, and
 * prints as "BufferFinishEvent{} " followed by the shared TelemetryEvent state.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Buffering finished.
 */
class BufferFinishEvent : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.BUFFER_FINISH.toString()

    override fun toString(): String {
        return "BufferFinishEvent{" +
                "} " + super.toString()
    }
}
