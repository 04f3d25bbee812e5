/*
 * Records a scrub with its begin and end positions and time watched in milliseconds,
 * seekRequestType, and how the scrub was made as a ScrubEventType, then forwards itself to the
 * analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user scrubbed from scrubBeginMs to scrubEndMs; seekRequestType is the seek timeout the
 * scrub was asked with, durationWatchedMs the time watched so far.
 */
class PlaybackScrubEvent(val scrubBeginMs: Long,
                         val scrubEndMs: Long,
                         val seekRequestType: Long,
                         val durationWatchedMs: Long,
                         val scrubEventType: ScrubEventType) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = UiEventType.PLAYBACK_SCRUB.toString()

    /**
     * Unlike the events that report currentPositionSecs, times here are milliseconds; a seek bar
     * drag from 10000 to 25000 prints scrubBeginMs=10000, scrubEndMs=25000 and
     * scrubEventType=SEEK_BAR.
     */
    override fun toString(): String {
        return "PlaybackScrubEvent{" +
                "scrubBeginMs=" + scrubBeginMs +
                ", scrubEndMs=" + scrubEndMs +
                ", seekRequestType=" + seekRequestType +
                ", durationWatchedMs=" + durationWatchedMs +
                ", scrubEventType=" + scrubEventType +
                "} " + super.toString()
    }
}
