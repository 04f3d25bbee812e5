package com.dratemex.mobile.client.android.analytics

import org.json.JSONObject

/**
 * One loaded media segment, as reported in the buffer info of the progress events.
 */
data class SegmentInfo(val startTimeMs: Long, val durationMs: Long, val bitrateBps: Long) {

    fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("st", startTimeMs)
        json.put("dur", durationMs)
        json.put("br", bitrateBps)
        return json
    }
}
