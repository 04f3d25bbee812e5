/*
 * Reports the PLAYER_INITIALIZED kind with the single time value initializedTimeMs, and hands
 * itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * The player started initializing.
 */
class PlayerInitializedEvent(val initializedTimeMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PLAYER_INITIALIZED.toString()

    override fun toString(): String {
        // Prints the time first, then the parent's type, ad flag, live flag and raw position.
        return "PlayerInitializedEvent{" +
                "initializedTimeMs=" + initializedTimeMs +
                "} " + super.toString()
    }
}
