package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * Represents full screen toggle event
 *
 * @property isFullScreen true if player is in full screen mode after the toggle action, otherwise false
 * @property currentPositionSec current play head position in seconds
 * @property fullScreenToggleAction An enum specifying whether the user did gesture action like pinch/expand, or taps on UI button
 */
class FullScreenToggleEvent(val isFullScreen: Boolean, val currentPositionSec: Long,
                            val fullScreenToggleAction: FullScreenToggleAction)
    : TelemetryEvent() {

    /**
     * GES means a gesture such as pinch or expand, and TAP means a tap on a UI button.
     */
    enum class FullScreenToggleAction {
        GES,
        TAP
    }

    /**
     * The fields are joined without separators, so the output reads like
     * "isFullScreen=truecurrentPositionSec=12toggleAction=TAP".
     */
    override fun toString(): String {
        return "FullScreenToggleEvent{" +
                "isFullScreen=" + isFullScreen +
                "currentPositionSec=" + currentPositionSec +
                "toggleAction=" + fullScreenToggleAction +
                "}"
    }
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * The type comes from UiEventType rather than TelemetryEventType, which separates UI events
     * from player events.
     */
    override fun type(): String = UiEventType.FULLSCREEN_TOGGLE.toString()
}
