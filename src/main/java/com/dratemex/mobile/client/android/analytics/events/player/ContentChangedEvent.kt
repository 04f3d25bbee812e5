/*
 * Reports the CONTENT_CHANGED kind with the player's content type number. It passes the media item
 * and break item, either of which may be null, up to the parent class, which keeps them.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player moved to other content; contentType is the player's content type constant.
 */
class ContentChangedEvent(val contentType: Int,
                          mediaItem: MediaItem<*, *, *, *, *, *>?,
                          breakItem: BreakItem?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.CONTENT_CHANGED.toString()

    override fun toString(): String {
        // Only contentType is printed inside these braces. The item details come from the parent's
        // toString, which is appended after the closing brace.
        return "ContentChangedEvent{" +
                "contentType=" + contentType +
                "} " + super.toString()
    }
}
