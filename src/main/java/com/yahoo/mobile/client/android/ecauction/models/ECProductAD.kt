/*
 * Holds three nullable ad flags, where null stays distinct from false; Parcelize generates the
 * Parcelable implementation.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECProductAD(
    val isHighlight: Boolean? = null,
    val isTopAD: Boolean? = null,
    val isAD: Boolean? = null
) : Parcelable {
}
