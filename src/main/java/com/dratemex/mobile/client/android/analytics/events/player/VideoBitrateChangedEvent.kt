/*
 * Reports the VIDEO_BIT_RATE_CHANGED kind with the new and previous bitrate values, and passes
 * itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The bitrate of the video stream changed.
 */
class VideoBitrateChangedEvent(val currentBitrateBps: Long,
                               val previousBitrateBps: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_BIT_RATE_CHANGED.toString()

    override fun toString(): String {
        // Prints the current value before the previous one. For example, a drop from 3000000 to
        // 1500000 prints "currentBitrateBps=1500000, previousBitrateBps=3000000".
        return "VideoBitrateChangedEvent{" +
                "currentBitrateBps=" + currentBitrateBps +
                ", previousBitrateBps=" + previousBitrateBps +
                "} " + super.toString()
    }
}
