/*
 * Gson-mapped wrapper holding the video configuration of an audio request.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName

data class AudioInput(
        @SerializedName("videoConfig")
        val videoConfig: VideoConfig = VideoConfig()
)
