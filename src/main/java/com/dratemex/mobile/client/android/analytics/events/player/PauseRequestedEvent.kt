/*
 * Reports the PAUSE_REQUESTED kind with the pause time and two nullable texts, lightrayMetrics and
 * lightrayError. The media and break items are kept by the parent class.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * A pause was asked for; carries the network metrics of the stream at that moment.
 */
class PauseRequestedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                          breakItem: BreakItem?,
                          val pauseRequestedTimeMs: Long,
                          val lightrayMetrics: String?,
                          val lightrayError: String?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PAUSE_REQUESTED.toString()

    override fun toString(): String {
        // Both lightray texts are printed without quotes, so a missing value shows as null. The
        // parent's media-item text follows after "} ".
        return "PauseRequestedEvent{" +
                "pauseRequestedTimeMs=" + pauseRequestedTimeMs +
                ", lightrayMetrics=" + lightrayMetrics +
                ", lightrayError=" + lightrayError +
                "} " + super.toString()
    }
}
