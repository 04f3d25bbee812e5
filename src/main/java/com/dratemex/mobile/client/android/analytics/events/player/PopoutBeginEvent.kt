/*
 * A field-less marker that reports the POPOUT_BEGIN kind to the collector. It prints an empty
 * brace pair followed by the parent's state.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player went into a popout window.
 */
class PopoutBeginEvent : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.POPOUT_BEGIN.toString()

    override fun toString(): String {
        return "PopoutBeginEvent{" +
                "} " + super.toString()
    }
}
