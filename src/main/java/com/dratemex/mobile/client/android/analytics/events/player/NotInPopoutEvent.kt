/*
 * A field-less marker that reports the NOT_IN_POPOUT kind and hands itself to the collector. It
 * prints as "NotInPopoutEvent{} " plus the parent's state.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player left its popout window.
 */
class NotInPopoutEvent : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.NOT_IN_POPOUT.toString()

    override fun toString(): String {
        return "NotInPopoutEvent{} " + super.toString()
    }
}
