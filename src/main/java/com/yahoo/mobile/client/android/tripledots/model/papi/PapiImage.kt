package com.yahoo.mobile.client.android.tripledots.model.papi

import com.google.gson.annotations.SerializedName

/**
 * Image object of papi
 *
 */
class PapiImage(
        @SerializedName("id")
        val pixelframeId: String? = null,
        val width: Int? = null,
        val height: Int? = null,
        val url: String? = null,
        val rule: String? = null
)
