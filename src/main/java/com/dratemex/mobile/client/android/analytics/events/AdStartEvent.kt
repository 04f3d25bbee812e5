/*
 * Reports that an ad started playing. The decorator reacts to it by marking the video session's ad
 * as delivered and stepping the ad start beacon. processTelemetryEvent routes it to the
 * AdStartEvent overload of an AnalyticsCollector.
 */
package com.dratemex.mobile.client.android.analytics.events

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The first frame of an ad has played; adStartTimeMs is the elapsed-realtime clock at that moment.
 */
class AdStartEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                   breakItem: BreakItem?,
                   val durationMs: Long,
                   val adStartTimeMs: Long) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Passing this with its static type AdStartEvent is what selects the matching collector
        // overload at compile time.
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.AD_START_EVENT.toString()

    override fun toString(): String {
        return "AdStartEvent{" +
                "durationMs=" + durationMs +
                ", adStartTimeMs=" + adStartTimeMs +
                "} " + super.toString()
    }
}
