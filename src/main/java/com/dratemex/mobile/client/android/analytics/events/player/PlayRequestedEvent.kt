/*
 * Reports the PLAY_REQUESTED kind with playRequestedTimeMs only. Unlike PauseRequestedEvent, it
 * keeps no media or break item.
 */
package com.dratemex.mobile.client.android.analytics.events.player

/**
 * Play was asked for.
 */
class PlayRequestedEvent(val playRequestedTimeMs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.PLAY_REQUESTED.toString()

    override fun toString(): String {
        // With a time of 1200 this prints "PlayRequestedEvent{playRequestedTimeMs=1200}
        // TelemetryEvent{type=PLAY_REQUESTED, playingAd=false, live=false,
        // rawCurrentPositionMs=0}" when nothing else was set.
        return "PlayRequestedEvent{" +
                "playRequestedTimeMs=" + playRequestedTimeMs +
                "} " + super.toString()
    }
}
