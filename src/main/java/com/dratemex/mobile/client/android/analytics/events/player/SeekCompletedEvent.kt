/*
 * Reports the SEEK_COMPLETED kind with resumePositionMs, and hands itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A seek finished; playback resumes at resumePositionMs.
 */
class SeekCompletedEvent(val resumePositionMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.SEEK_COMPLETED.toString()

    override fun toString(): String {
        // Only the resume position is printed here. The raw current position from the parent is
        // printed separately, and the two need not match.
        return "SeekCompletedEvent{" +
                "resumePositionMs=" + resumePositionMs +
                "} " + super.toString()
    }
}
