package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData

/**
 * Text about an open measurement session of the ad named by customReferenceData, for the debug
 * overlay. One event may be sent again with new text.
 */
class OPSSDebugEventOM(val customReferenceData: OMCustomReferenceData?) : TelemetryEvent() {

    var textToForward: String? = null

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.OPSS.toString()

    override fun toString(): String {
        return "OM " + customReferenceData + ": " + textToForward
    }
}
