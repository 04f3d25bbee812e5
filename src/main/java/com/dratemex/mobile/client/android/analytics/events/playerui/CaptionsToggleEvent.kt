/*
 * Records captions being turned on or off at a position in seconds; isToggleOff is the negation of
 * toggleOn, so the two never agree.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * Captions were switched on or off.
 */
class CaptionsToggleEvent(val toggleOn: Boolean,
                          val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * Derived on each read rather than stored, so it cannot drift from toggleOn; toString shows
     * only toggleOn.
     */
    val isToggleOff: Boolean
        get() = !toggleOn

    override fun type(): String = UiEventType.CAPTIONS_TOGGLE.toString()

    override fun toString(): String {
        return "CaptionsToggleEvent{" +
                "toggleOn=" + toggleOn +
                ", currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
