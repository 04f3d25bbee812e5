/*
 * Telemetry event recording which ad stage was reached, as the string stateReached, for a media
 * item. Unlike the other ad events, it accepts a null break item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdSourceSubmittedInfoTelemetryEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem?,
        val stateReached: String
): TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Forwarded to the collector's overload for this class.
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.AD_STAGE_REACHED_TB.toString()
}
