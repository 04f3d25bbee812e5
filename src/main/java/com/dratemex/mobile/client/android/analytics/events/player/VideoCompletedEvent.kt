/*
 * Carries the moment content finished, with the media item and break it belonged to, and hands
 * itself to an analytics collector for handling.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The content played to its end; completedTimeMs is the elapsed-realtime clock then.
 */
class VideoCompletedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                          breakItem: BreakItem?,
                          val completedTimeMs: Long) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * Here this is statically a VideoCompletedEvent, so the call binds at compile time to the
     * collector's most specific overload that accepts this class.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_COMPLETED.toString()

    override fun toString(): String {
        return "VideoCompletedEvent{" +
                "completedTimeMs=" + completedTimeMs +
                "} " + super.toString()
    }
}
