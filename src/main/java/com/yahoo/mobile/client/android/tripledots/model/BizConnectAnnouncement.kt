/*
 * Parcelable model of one announcement whose type marks it as text or image; every other field is
 * optional and defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BizConnectAnnouncement(
    val type: Type,
    val title: String? = null,
    val summary: String? = null,
    val textUrl: String? = null,
    val img: String? = null,
    val imgUrl: String? = null
) : Parcelable {
    enum class Type {
        TEXT,
        IMAGE
    }
}
