/*
 * Reports the PLAYING kind, with no fields beyond the nullable media and break items that the
 * parent class keeps.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Playback is running.
 */
class PlayingEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                   breakItem: BreakItem?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PLAYING.toString()

    override fun toString(): String {
        // The braces stay empty. All item details come from the parent's toString, which is
        // appended after them.
        return "PlayingEvent{" +
                "} " + super.toString()
    }
}
