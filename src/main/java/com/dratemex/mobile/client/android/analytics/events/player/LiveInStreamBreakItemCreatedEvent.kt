/*
 * Reports the LIVE_IN_STREAM_BREAK_ITEM_CREATED kind for a non-null live break item. The parent
 * class keeps that item, and this class adds no fields.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.mediaitemprovider.data.LiveInStreamBreakItem

/**
 * An ad break item of a live stream was created.
 */
class LiveInStreamBreakItemCreatedEvent(liveInStreamBreakItem: LiveInStreamBreakItem) :
        AbstractLiveInStreamBreakItemEvent(liveInStreamBreakItem) {

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type(): String = TelemetryEventType.LIVE_IN_STREAM_BREAK_ITEM_CREATED.toString()

    override fun toString(): String {
        // Unlike most sibling events, this one places the parent's text inside the braces rather
        // than after them.
        return "LiveInStreamBreakItemCreatedEvent{" + super.toString() + "}"
    }
}
