/*
 * Holds one discovery-stream banner entry that Gson fills from JSON keys prefixed "f_". It travels
 * between Android components as a Parcelable that the parcelize plugin generates.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Code shrinking keeps this class and its fields intact, so Gson can still find them by
 * reflection.
 */
@Keep
@Parcelize
data class ECCmsDiscoveryStreamBannerItem(
    @SerializedName("f_module") var module: List<String> = emptyList(),
    @SerializedName("f_device") var device: String? = null,
    @SerializedName("f_datakey") var dataKey: String? = null,
    @SerializedName("f_sort") var sort: String? = null,
    @SerializedName("f_time") var time: String? = null,
    @SerializedName("f_act") var act: String? = null,
    @SerializedName("f_img") var img: String? = null
) : Parcelable
