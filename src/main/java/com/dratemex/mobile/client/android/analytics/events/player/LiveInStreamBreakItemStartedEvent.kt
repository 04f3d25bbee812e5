package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem

/**
 * An ad break item of a live stream started playing at adStartedPositionMS of the stream, with
 * the player at playerAudioLevel.
 */
class LiveInStreamBreakItemStartedEvent(liveInStreamBreakItem: LiveInStreamBreakItem,
                                        val playerAudioLevel: Float,
                                        val adStartedPositionMS: Long) :
        AbstractLiveInStreamBreakItemEvent(liveInStreamBreakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.LIVE_IN_STREAM_BREAK_ITEM_STARTED.toString()

    override fun toString(): String {
        return "LiveInStreamBreakItemStartedEvent{" +
                "playerAudioLevel=" + playerAudioLevel +
                ", adStartedPositionMS=" + adStartedPositionMS +
                "} " + super.toString()
    }
}
