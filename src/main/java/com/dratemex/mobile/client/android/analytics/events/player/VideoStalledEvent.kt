package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Playback has been stalled for timeAfterStallStartMs; videoTimeoutMs is the stall time after which the video counts as timed out.
 */
class VideoStalledEvent(val timeAfterStallStartMs: Long,
                        val videoTimeoutMs: Long,
                        val currentPlayTimeMs: Long,
                        val srcEventType: EventSourceType?) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_STALLED.toString()

    override fun toString(): String {
        return "VideoStalledEvent{" +
                "timeAfterStallStartMs=" + timeAfterStallStartMs +
                ", videoTimeoutMs=" + videoTimeoutMs +
                ", currentPlayTimeMs=" + currentPlayTimeMs +
                ", srcEventType=" + srcEventType +
                "} " + super.toString()
    }
}
