/*
 * Records a play or pause tap with the action flag, the playback position and the time watched,
 * both in seconds, and hands itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * Play or pause was tapped; action is true when the tap started playback.
 */
class PlayPauseTapEvent(val action: Boolean,
                        val currentPositionSecs: Long,
                        val durationWatchedSecs: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    /**
     * The type text is VIDEO_PLAY_PAUSE_TAP rather than the class name, and UiEventType.fromString
     * maps it back to that constant.
     */
    override fun type(): String = UiEventType.VIDEO_PLAY_PAUSE_TAP.toString()

    override fun toString(): String {
        return "PlayPauseTapEvent{" +
                "action=" + action +
                ", currentPositionSecs=" + currentPositionSecs +
                ", durationWatchedSecs=" + durationWatchedSecs +
                "} " + super.toString()
    }
}
