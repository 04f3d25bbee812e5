/*
 * Carries one fired ad-break beacon, with its name, its parameter map and the media and break
 * items. It sends itself to the AdBreakEvent overload of an AnalyticsCollector. Its toString
 * prints the name and parameters before the base class text.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * A beacon of an ad break fired; beaconParams are the values sent with it.
 */
class AdBreakEvent(val beaconName: String,
                   val beaconParams: Map<String, Any>,
                   mediaItem: MediaItem<*, *, *, *, *, *>?,
                   breakItem: BreakItem?) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.AD_BREAK_EVENT.toString()

    override fun toString(): String {
        return "AdBreakEvent{" +
                "beaconName='" + beaconName + '\'' +
                ", beaconParams=" + beaconParams +
                "} " + super.toString()
    }
}
