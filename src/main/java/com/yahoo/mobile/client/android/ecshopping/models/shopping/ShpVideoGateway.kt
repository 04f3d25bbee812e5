/*
 * Parcelable Gson model of a video, where getVideoUrl prefers the m3u8 stream and falls back to
 * url when m3u8 is null or empty.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShpVideoGateway(
    val id: String? = null,
    val url: String? = null,
    val thumb: String? = null,
    val duration: Double = 0.0,
    val m3u8: String? = null,
) : GsonDataModel(), Parcelable {
    fun getVideoUrl(): String? {
        return if (m3u8.isNullOrEmpty()) url else m3u8
    }
}
