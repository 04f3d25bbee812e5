/*
 * Parcelable cover page record with optional timestamps and two screen strings.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 1)
@Keep
@Parcelize
data class CmsCoverPage(
    val startTime: Long? = null,
    val endTime: Long? = null,
    val publishTime: Long? = null,
    val coverScreenBack: String? = null,
    val coverScreenFront: String? = null
) : Parcelable {
    /**
     * Set once from the constructor values and left out of the parcel, so it is computed again
     * when a copy is unparceled; it is true only when startTime and both screen strings are
     * non-null, whatever endTime and publishTime hold.
     */
    @IgnoredOnParcel
    val isValidForCache = (
        startTime != null &&
            coverScreenBack != null &&
            coverScreenFront != null
        )
}
