/*
 * Parcelable video reference whose url and size are all optional; the nested Thumbnail repeats the
 * same three nullable fields.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSVideo(
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null
) : Parcelable {
    @Parcelize
    data class Thumbnail(
        val url: String? = null,
        val width: Int? = null,
        val height: Int? = null
    ) : Parcelable
}
