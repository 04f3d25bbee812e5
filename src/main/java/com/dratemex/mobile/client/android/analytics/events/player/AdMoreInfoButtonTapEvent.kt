/*
 * Telemetry event for a tap on an ad's more-info button, tied to the media item and ad break that
 * are handed to the base class.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdMoreInfoButtonTapEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem
): TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Hands itself to the collector so that the overload for this class runs.
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.AD_MORE_INFO_TAP_EVENT.toString()
}
