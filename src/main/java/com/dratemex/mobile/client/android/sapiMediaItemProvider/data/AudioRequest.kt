/*
 * Gson-mapped request body pairing an ids string with audio input, both defaulted.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName

data class AudioRequest(
        @SerializedName("ids")
        val ids: String = "",
        @SerializedName("audioInput")
        val audioInput: AudioInput = AudioInput()
)
