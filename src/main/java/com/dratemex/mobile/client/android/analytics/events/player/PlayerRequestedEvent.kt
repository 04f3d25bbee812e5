/*
 * Reports the PLAYER_REQUESTED kind with requestedTimeMs and dispatches itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * A player was asked for.
 */
class PlayerRequestedEvent(val requestedTimeMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PLAYER_REQUESTED.toString()

    override fun toString(): String {
        // Only the request time is printed here. The shared playback state is appended from
        // TelemetryEvent.
        return "PlayerRequestedEvent{" +
                "requestedTimeMs=" + requestedTimeMs +
                "} " + super.toString()
    }
}
