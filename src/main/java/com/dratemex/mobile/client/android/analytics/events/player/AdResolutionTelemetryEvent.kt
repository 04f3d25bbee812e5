package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * Telemetry event carrying an ad resolution error code and message for a media item and break. Its
 * processTelemetryEvent does nothing, so a collector never receives it.
 */
class AdResolutionTelemetryEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem,
        val errorCode: Int,
        val errorString: String
): TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Intentionally not passed to the collector.
    }

    /**
     * Code that holds the event directly can still read errorCode and errorString.
     */
    override fun type(): String = TelemetryEventType.AD_RESOLUTION_EVENT.toString()
}
