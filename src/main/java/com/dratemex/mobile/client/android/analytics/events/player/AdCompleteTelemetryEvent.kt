/*
 * Reports a finished ad break item with an optional group key. processTelemetryEvent sends it to
 * the AdCompleteTelemetryEvent overload of an AnalyticsCollector, and type() names it by the
 * AD_COMPLETE_EVENT constant.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An ad break item finished; groupKey names the group of ad items it belongs to.
 */
class AdCompleteTelemetryEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                               breakItem: BreakItem?,
                               val groupKey: String?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.AD_COMPLETE_EVENT.toString()

    override fun toString(): String {
        // A null groupKey is printed as null.
        return "AdCompleteTelemetryEvent{" +
                "groupKey=" + groupKey +
                "} " + super.toString()
    }
}
