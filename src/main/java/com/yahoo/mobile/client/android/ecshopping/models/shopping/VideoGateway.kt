/*
 * Parses video entries from a JSON array and keeps only those whose chosen URL has a path segment.
 * videoUrl prefers m3u8 over url, and parseList runs each element through GsonDataModel.parse and
 * then filters it with isValidUrl.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.net.Uri
import android.os.Parcelable
import com.google.gson.JsonElement
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoGateway(
    val id: String? = null,
    val url: String? = null,
    val thumb: String? = null,
    val duration: Double = 0.toDouble(),
    val m3u8: String? = null
) : GsonDataModel(), Parcelable {

    val videoUrl: String?
        get() = if (m3u8.isNullOrEmpty()) url else m3u8

    companion object {

        private fun isValidUrl(url: String?): Boolean {
            return url != null && Uri.parse(url).lastPathSegment != null
        }

        /**
         * @param videoGatewayJsonElement "videoGateway": [{}, {}]
         * @return a list of the elements that have a valid url.
         */
        @JvmStatic
        fun parseList(videoGatewayJsonElement: JsonElement?): List<VideoGateway>? {
            if (videoGatewayJsonElement == null) {
                return null
            }
            var videoGatewayList: MutableList<VideoGateway>? = null
            // A non-array element returns null, while an array always yields a list, which may be
            // empty.
            if (videoGatewayJsonElement.isJsonArray) {
                videoGatewayList = ArrayList<VideoGateway>()
                val videoGatewayArray = videoGatewayJsonElement.asJsonArray
                if (videoGatewayArray.size() == 0) {
                    return videoGatewayList
                }
                for (videoGatewayElement in videoGatewayArray) {
                    val videoGateway =
                        GsonDataModel.parse(videoGatewayElement.toString(), VideoGateway::class.java)
                    // Elements that fail to parse or lack a usable URL are dropped without notice,
                    // so the result can be shorter than the array.
                    if (videoGateway != null && isValidUrl(videoGateway.videoUrl)) {
                        videoGatewayList.add(videoGateway)
                    }
                }
            }
            return videoGatewayList
        }
    }
}
