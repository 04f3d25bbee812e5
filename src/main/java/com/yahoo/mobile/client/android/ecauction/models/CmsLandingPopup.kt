package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Reassigning startTime or endTime leaves both flags stale; copy() and unparceling rebuild the
 * instance and recompute them.
 */
@Keep
@Parcelize
data class CmsLandingPopup(
    var buttonName: String,
    var buttonLink: String? = null,
    var img: String,
    var imgLink: String? = null,
    var isCheckLogin: Boolean = false,
    var endTime: Long? = null,
    var startTime: Long? = null,
    var modifiedTime: Long? = null
) : Parcelable {

    // Both flags are evaluated once, when the instance is created.
    @IgnoredOnParcel
    val isValidForCache: Boolean = startTime != null

    // Without an end time the popup counts as out of date.
    @IgnoredOnParcel
    val isOutOfDate: Boolean = endTime?.let {
        // Reaching endTime exactly already counts as out of date.
        ECSuperTimeUtils.getCurrentTime() >= it
    } ?: true
}
