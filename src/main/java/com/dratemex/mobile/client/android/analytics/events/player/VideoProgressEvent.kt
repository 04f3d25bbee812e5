/*
 * Progress telemetry event carrying position, duration, bitrate and buffer figures, plus a list of
 * segment infos that callers append after construction. getBufferInfo turns that list into a JSON
 * string under the key "seg", and toString embeds that string. When processed, the event passes
 * itself to the collector.
 */
package com.dratemex.mobile.client.android.analytics.events.player

import com.dratemex.mobile.client.android.analytics.SegmentInfo
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VideoProgressEvent(mediaItem: MediaItem<*, *, *, *, *, *>,
                         breakItem: BreakItem?,
                         val currentPositionMs: Long,
                         val durationMs: Long,
                         val lightrayMetrics: String?,
                         val lightrayError: String?,
                         val indicatedBitrateBps: Long,
                         val estimatedBitrateBps: Long,
                         val maxAllowedBitrateBps: Long,
                         val bufferedDurationMs: Long
) : TelemetryEventWithMediaItem(mediaItem, breakItem) {

    /**
     * This block runs before the segmentInfos initializer below, because Kotlin initializes in
     * declaration order; the returned string is discarded.
     */
    init {
        toString()
    }

    /**
     * Starts empty; addSegmentInfos appends to it.
     */
    val segmentInfos: MutableList<SegmentInfo> = ArrayList()

    override fun processTelemetryEvent(analyticsCollector: AnalyticsCollector) {
        analyticsCollector.processTelemetryEvent(this)
    }

    override fun type() = TelemetryEventType.VIDEO_PROGRESS.toString()

    /**
     * Builds {"seg":[...]} with one toJSON entry per segment, in list order, so no segments gives
     * {"seg":[]} and two give a two-element array. It returns null if the put throws.
     */
    fun getBufferInfo(): String? {
        val jsonBufferInfo = JSONObject()
        val jsonBufferData = JSONArray()
        // Still null while toString() runs from the initializer above
        if (segmentInfos != null) {
            for (segmentInfo in segmentInfos) {
                jsonBufferData.put(segmentInfo.toJSON())
            }
        }
        try {
            jsonBufferInfo.put("seg", jsonBufferData)
        } catch (e: JSONException) {
            return null
        }
        return jsonBufferInfo.toString()
    }

    /**
     * Calls getBufferInfo each time, so the JSON reflects the segments present at the moment of
     * the call.
     */
    override fun toString(): String {
        return ("VideoProgressEvent{" +
                "currentPositionMs=" + currentPositionMs +
                ", durationMs=" + durationMs +
                ", bufferInfo='" + getBufferInfo() + '\''.toString() +
                " } " + super.toString())
    }

    /**
     * Appends in the given order and keeps earlier entries; a null argument throws
     * NullPointerException through !!.
     */
    fun addSegmentInfos(segmentInfos: List<SegmentInfo>?) {
        this.segmentInfos.addAll(segmentInfos!!)
    }

}
