/*
 * Has no fields and reports the OM_DISABLED kind to the collector. Its text is "OMDisabledEvent{}
 * " followed by the shared TelemetryEvent values.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Open measurement was turned off for the player.
 */
class OMDisabledEvent : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.OM_DISABLED.toString()

    override fun toString(): String {
        return "OMDisabledEvent{" +
                "} " + super.toString()
    }
}
