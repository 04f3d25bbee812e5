/*
 * Reports a player or loading error as a code, a message and a fatal flag, tied to the media item
 * and break in play; being open, it can be subclassed.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * An error of the player or of loading the item; a fatal error ends playback.
 */
open class VideoErrorEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                           breakItem: BreakItem?,
                           val errorCode: String,
                           val errorString: String,
                           val isFatal: Boolean) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * A subclass that does not override this still reaches the collector through the
     * VideoErrorEvent overload, since the call binds to this class's static type.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.VIDEO_ERROR.toString()

    override fun toString(): String {
        return "VideoErrorEvent{" +
                "errorCode='" + errorCode + '\'' +
                ", errorString='" + errorString + '\'' +
                ", isFatal=" + isFatal +
                "} " + super.toString()
    }
}
