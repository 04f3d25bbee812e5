/*
 * Telemetry event recording a change from prevPlaybackState to currentPlaybackState. It reports
 * itself to a collector by double dispatch, and type() gives the PLAYBACK_STATE_CHANGED name.
 */
package com.dratemex.mobile.client.android.analytics.events.corevideo

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType

class PlaybackStateChangedEvent(
        val currentPlaybackState: PlaybackState,
        val prevPlaybackState: PlaybackState
): TelemetryEvent() {
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        // Passing this as its concrete type selects the collector's overload for this event class.
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PLAYBACK_STATE_CHANGED.toString()
}
