/*
 * Records a skip by the amount the user asked for, in milliseconds, without position or media
 * item, and routes itself to the analytics collector.
 */
package com.dratemex.mobile.client.android.analytics.events.playerui

import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent

/**
 * The user skipped through the video by skipAmountUserRequestedMS.
 */
class PlaybackSkipEvent(val skipAmountUserRequestedMS: Long) : TelemetryEvent() {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = UiEventType.PLAYBACK_SKIP.toString()

    /**
     * Prints only the requested amount, e.g. skipAmountUserRequestedMS=10000, followed by the base
     * class text.
     */
    override fun toString(): String {
        return "PlaybackSkipEvent{" +
                "skipAmountUserRequestedMS=" + skipAmountUserRequestedMS +
                "} " + super.toString()
    }
}
