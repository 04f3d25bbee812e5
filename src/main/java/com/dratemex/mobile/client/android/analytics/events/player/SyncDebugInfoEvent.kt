/*
 * Telemetry event tagged SYNC_DEBUG_INFO that pairs an optional media item and break item with a
 * PlayerSyncDebugInfo, and passes itself to the collector when processed.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

class SyncDebugInfoEvent (
    mediaItem: MediaItem<*, *, *, *, *, *>?,
    breakItem: BreakItem?,
    var playerSyncDebugInfo: PlayerSyncDebugInfo
) : TelemetryEventWithMediaItem (mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this);
    }

    override fun type() = TelemetryEventType.SYNC_DEBUG_INFO.toString()
}
