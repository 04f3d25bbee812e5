/*
 * Records the player controls being shown or hidden at a position in seconds, and dispatches
 * itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The player controls were shown or hidden.
 */
class ChromeToggleEvent(val chromeShown: Boolean,
                        val currentPositionSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * Computed from chromeShown on every read, so for chromeShown=false it is true; it is not part
     * of toString, which shows only chromeShown.
     */
    val isChromeHidden: Boolean
        get() = !chromeShown

    override fun type(): String = UiEventType.CHROME_TOGGLE.toString()

    override fun toString(): String {
        return "ChromeToggleEvent{" +
                "chromeShown=" + chromeShown +
                ", currentPositionSecs=" + currentPositionSecs +
                "} " + super.toString()
    }
}
