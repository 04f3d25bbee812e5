/*
 * Records the start of content playback for a media item, bundling duration, start time, three
 * bitrates, the nullable lightrayMetrics and lightrayError strings, and a nullable start type. It
 * hands itself to the analytics collector and lists every field in toString.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The content started playing; carries the bitrates and network metrics at the start.
 */
class VideoStartedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                        breakItem: BreakItem?,
                        val durationMs: Long,
                        val videoStartedTimeMs: Long,
                        val lightrayMetrics: String?,
                        val lightrayError: String?,
                        val indicatedBitrateBps: Long,
                        val estimatedBitrateBps: Long,
                        val maxAllowedBitrateBps: Long,
                        val startType: String?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_STARTED.toString()

    /**
     * Every constructor field appears here in declaration order, so a new field must be added here
     * too to show in this text; null strings print as null.
     */
    override fun toString(): String {
        return "VideoStartedEvent{" +
                "durationMs=" + durationMs +
                ", videoStartedTimeMs=" + videoStartedTimeMs +
                ", lightrayMetrics=" + lightrayMetrics +
                ", lightrayError=" + lightrayError +
                ", indicatedBitrateBps=" + indicatedBitrateBps +
                ", estimatedBitrateBps=" + estimatedBitrateBps +
                ", maxAllowedBitrateBps=" + maxAllowedBitrateBps +
                ", startType=" + startType +
                "} " + super.toString()
    }
}
