package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Later changes to startTime or endTime leave both flags stale; copy() and unparceling recompute
 * them.
 */
@Keep
@Parcelize
data class CmsPromoteIcon(
    var img: String? = null,
    var imgLink: String? = null,
    var isLoginCheckRequired: Boolean = false,
    var endTime: Long? = null,
    var startTime: Long? = null,
    var modifiedTime: Long? = null
) : Parcelable {

    // Both flags are evaluated once, when the instance is created.
    @IgnoredOnParcel
    val isValidForCache: Boolean = startTime != null

    // Without an end time the icon counts as out of date.
    @IgnoredOnParcel
    val isOutOfDate: Boolean = endTime?.let {
        // A current time equal to endTime already counts as out of date.
        ECSuperTimeUtils.getCurrentTime() >= it
    } ?: true
}
