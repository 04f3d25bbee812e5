/*
 * Gson fills this class from JSON through the SerializedName keys; any key missing from the JSON
 * leaves its field at the default, 0 or null.
 */
package com.dratemex.mobile.client.android.player.data

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class WatchTogetherEventData(
    @SerializedName("beam_created")
    var beamCreated: Long = 0,

    @SerializedName("event_created")
    var eventCreated: Long = 0,

    @SerializedName("event_meta")
    var eventMetaData: WatchTogetherEventMetaData? = null,

    @SerializedName("extra")
    @JvmField
    var extra: Double = 0.0,

    @SerializedName("program_date_time")
    @JvmField
    var programDataTime: Double = 0.0,

    @SerializedName("segment_ts")
    @JvmField
    var segmentTs: Double = 0.0
)
