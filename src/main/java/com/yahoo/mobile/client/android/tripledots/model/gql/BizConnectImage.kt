/*
 * Parcelable image record holding the original URL and size, optional resized variants and an
 * identifier; every field has a default, so partial data still builds.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BizConnectImage(
    val originalUrl: String? = null,
    val originalWidth: Int = 0,
    val originalHeight: Int = 0,
    val resolutions: List<Resolution>? = null,
    val pixelframeId: String? = null,
) : Parcelable {

    /**
     * One sized variant; getImageUrl compares its width against the requested minimum.
     */
    @Parcelize
    data class Resolution(
        val url: String? = null,
        val width: Int = 0,
        val height: Int = 0,
        val tag: String? = null,
    ) : Parcelable
}
