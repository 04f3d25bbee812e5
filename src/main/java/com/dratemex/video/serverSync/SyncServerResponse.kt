/*
 * Holds a sync server reply, with Gson mapping the JSON field "to" onto offset.
 */
package com.dratemex.video.serverSync

import com.google.gson.annotations.SerializedName

data class SyncServerResponse(
        val info: String,
        @SerializedName("to")
        val offset: Long,
        val min: Long,
        val max: Long
)
