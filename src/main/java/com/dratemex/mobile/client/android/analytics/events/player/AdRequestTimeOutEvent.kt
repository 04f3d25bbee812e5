/*
 * Telemetry event linking an ad request time-out to a media item and a break. It carries a type
 * but is never handed to a collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class AdRequestTimeOutEvent(
        mediaItem: MediaItem<*, *, *, *, *, *>,
        breakItem: BreakItem
):TelemetryEventWithMediaItem(mediaItem, breakItem) {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Intentionally not passed to the collector.
    }

    /**
     * The type string comes from the enum constant's toString.
     */
    override fun type(): String = TelemetryEventType.AD_REQUEST_TIME_OUT_EVENT.toString()
}
