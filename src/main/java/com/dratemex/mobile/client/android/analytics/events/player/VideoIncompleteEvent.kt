/*
 * Records playback of a media item ending early, with the time it stopped and the nullable source
 * that raised it, and passes itself to an analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Playback of the item stopped before its end.
 */
class VideoIncompleteEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                           breakItem: BreakItem?,
                           val incompleteTimeMs: Long,
                           val srcEventType: EventSourceType?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_INCOMPLETE.toString()

    /**
     * A null source prints as null, e.g. incompleteTimeMs=4000, srcEventType=null, followed by the
     * base class text.
     */
    override fun toString(): String {
        return "VideoIncompleteEvent{" +
                "incompleteTimeMs=" + incompleteTimeMs +
                ", srcEventType=" + srcEventType +
                "} " + super.toString()
    }
}
