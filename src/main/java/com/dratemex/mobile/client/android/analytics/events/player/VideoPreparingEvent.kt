/*
 * Records that preparation of a media item began, with its time and whether playback should begin
 * once ready; unlike VideoPreparedEvent, it carries the item and break.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The player started preparing the item; playWhenReady tells whether it starts on its own.
 */
class VideoPreparingEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                          breakItem: BreakItem?,
                          val preparingTimeMs: Long,
                          val playWhenReady: Boolean) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_PREPARING.toString()

    /**
     * For preparingTimeMs=120 and playWhenReady=true this yields
     * VideoPreparingEvent{preparingTimeMs=120, playWhenReady=true} followed by the base text.
     */
    override fun toString(): String {
        return "VideoPreparingEvent{" +
                "preparingTimeMs=" + preparingTimeMs +
                ", playWhenReady=" + playWhenReady +
                "} " + super.toString()
    }
}
