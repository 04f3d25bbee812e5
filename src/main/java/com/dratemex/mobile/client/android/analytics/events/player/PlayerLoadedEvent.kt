/*
 * Reports the PLAYER_LOADED kind with loadedTimeMs and passes itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player finished initializing.
 */
class PlayerLoadedEvent(val loadedTimeMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PLAYER_LOADED.toString()

    override fun toString(): String {
        // The parent's text follows the braces. For example, a time of 800 gives
        // "PlayerLoadedEvent{loadedTimeMs=800} TelemetryEvent{type=PLAYER_LOADED, ...}".
        return "PlayerLoadedEvent{" +
                "loadedTimeMs=" + loadedTimeMs +
                "} " + super.toString()
    }
}
