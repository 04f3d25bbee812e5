package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The name of an ad event, for the debug overlay.
 */
class OPSSAdsDebugEvent(val adsEvenetname: String) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.OPSS.toString()

    override fun toString(): String {
        return "OPSSAdsDebugEvent{adsEvenetname=" + adsEvenetname + "} " + super.toString()
    }
}
