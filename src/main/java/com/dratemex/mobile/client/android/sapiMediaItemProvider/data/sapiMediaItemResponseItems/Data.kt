/*
 * Gson model for the data object, wrapping the audio section.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems

import com.google.gson.annotations.SerializedName

data class Data(
        @SerializedName("audio")
        val audio: Audio)
