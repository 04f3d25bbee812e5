/*
 * Holds one Open Measurement ad event: ad duration, the raw event parameters, reference data,
 * position text, visible height ratio and sticky parameters. Unlike the other events, it takes its
 * kind from the parameters rather than from TelemetryEventType.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.OMStickyParameters
import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics

/**
 * An Open Measurement ad event of the ad that plays; its name is the OM event key in params.
 */
class OMAdTelemetryEvent(val adDurationMs: Int,
                         val params: Map<String, Any>,
                         val customReferenceData: OMCustomReferenceData?,
                         val position: String,
                         val visibleHeightRatio: Double,
                         val stickyParameters: OMStickyParameters?) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * Looks up OathAdAnalytics.OM_KEY_EVENT's text as a key in params and returns the value's
     * text. When the key is absent the kind is the empty string, so the result need not be any
     * TelemetryEventType name.
     */
    override fun type(): String = params[OathAdAnalytics.OM_KEY_EVENT.toString()]?.toString() ?: ""

    override fun toString(): String {
        // position is wrapped in single quotes here. The nullable reference data and sticky
        // parameters print as null when missing.
        return "OMAdTelemetryEvent{" +
                "adDurationMs=" + adDurationMs +
                ", params=" + params +
                ", customReferenceData=" + customReferenceData +
                ", position='" + position + '\'' +
                ", visibleHeightRatio=" + visibleHeightRatio +
                ", stickyParameters=" + stickyParameters +
                "} " + super.toString()
    }
}
