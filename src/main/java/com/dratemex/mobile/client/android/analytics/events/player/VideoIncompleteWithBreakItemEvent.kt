/*
 * Telemetry event tagged VIDEO_INCOMPLETE_WITH_BREAK_ITEM that requires non-null media and break
 * items and carries an exit time in milliseconds. When processed, it passes itself to the
 * collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class VideoIncompleteWithBreakItemEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                                        breakItem: BreakItem,
                                        val playbackExitTimeMs: Long): TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type() = TelemetryEventType.VIDEO_INCOMPLETE_WITH_BREAK_ITEM.toString()

    /**
     * The exit time comes first, then the base text; for example, an exit at 5000 gives
     * "VideoIncompleteEventWithBreakItem{playbackExitTimeMs=5000 } " followed by super's string.
     */
    override fun toString(): String {
        return "VideoIncompleteEventWithBreakItem{" +
                "playbackExitTimeMs=" + playbackExitTimeMs +
                " } " +
                super.toString()
    }
}
