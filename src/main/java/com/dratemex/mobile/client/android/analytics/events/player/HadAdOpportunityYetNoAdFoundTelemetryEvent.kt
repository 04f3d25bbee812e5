/*
 * Telemetry event for an ad break that had an opportunity but found no ad. It keeps the media item
 * and break, but its processTelemetryEvent forwards nothing.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class HadAdOpportunityYetNoAdFoundTelemetryEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem
) : TelemetryEventWithMediaItem(mediaItem, breakItem)  {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Intentionally not passed to the collector.
    }

    /**
     * The type string is taken from NO_AD_FOUND_EVENT.
     */
    override fun type(): String = TelemetryEventType.NO_AD_FOUND_EVENT.toString()
}
