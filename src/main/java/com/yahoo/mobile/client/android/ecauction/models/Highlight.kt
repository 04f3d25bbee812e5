/*
 * Parcelable highlight holding an optional source tag and text items, with a check for
 * system-sourced highlights.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@StabilityInferred(parameters = 0)
@Parcelize
data class Highlight(
    val source: String? = null,
    val items: List<String>? = null
): Parcelable {
    /**
     * Case-sensitive exact match; a null source yields false.
     */
    fun isSystem(): Boolean =
        source == "system"
}
