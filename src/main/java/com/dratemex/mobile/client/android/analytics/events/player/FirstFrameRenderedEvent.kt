/*
 * Reports the FIRSTFRAME_RENDERED kind with durationMs, alongside the nullable media and break
 * items kept by the parent class.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

/**
 * The first frame of the item was drawn.
 */
class FirstFrameRenderedEvent(mediaItem: MediaItem<*, *, *, *, *, *>?,
                              breakItem: BreakItem?,
                              val durationMs: Long) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * The call binds at compile time to the collector overload that best fits this class's type.
     * That is why each event repeats this body instead of inheriting it.
     */
    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.FIRSTFRAME_RENDERED.toString()

    override fun toString(): String {
        return "FirstFrameRenderedEvent{" +
                "durationMs=" + durationMs +
                "} " + super.toString()
    }
}
