/*
 * Reports the PLAYER_RELEASED kind with releasedTimeMs, handing itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player was released.
 */
class PlayerReleasedEvent(val releasedTimeMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * The constant's name is the result, so fromString maps this text back to PLAYER_RELEASED.
     */
    override fun type(): String = TelemetryEventType.PLAYER_RELEASED.toString()

    override fun toString(): String {
        return "PlayerReleasedEvent{" +
                "releasedTimeMs=" + releasedTimeMs +
                "} " + super.toString()
    }
}
