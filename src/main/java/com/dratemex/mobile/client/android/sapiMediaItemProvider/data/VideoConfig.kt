package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName

/**
 * A configuration class to hold video parameters
 */
data class VideoConfig(
        @SerializedName("dev_type") val deviceType: String = "",
        @SerializedName("site") val site: String = "",
        @SerializedName("lang") val language: String = "",
        @SerializedName("region") val region: String = "")
