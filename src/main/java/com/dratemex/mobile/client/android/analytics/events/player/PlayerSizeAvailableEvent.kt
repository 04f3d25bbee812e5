/*
 * Reports the PLAYER_SIZE_AVAILABLE kind with a width and height, and passes itself to the
 * collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The size of the player view is known.
 */
class PlayerSizeAvailableEvent(val width: Int,
                               val height: Int) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PLAYER_SIZE_AVAILABLE.toString()

    override fun toString(): String {
        // No check is made on the values, so zero or negative sizes print as given. For example,
        // 1280 by 720 prints "width=1280, height=720".
        return "PlayerSizeAvailableEvent{" +
                "width=" + width +
                ", height=" + height +
                "} " + super.toString()
    }
}
