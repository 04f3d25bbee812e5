/*
 * Has no fields of its own and reports the CLEAR_VIDEO_SURFACE kind to the collector. It prints as
 * "ClearVideoSurfaceEvent{} " followed by the type, ad, live and position values of the parent.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The video surface was cleared.
 */
class ClearVideoSurfaceEvent : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.CLEAR_VIDEO_SURFACE.toString()

    override fun toString(): String {
        return "ClearVideoSurfaceEvent{" +
                "} " + super.toString()
    }
}
