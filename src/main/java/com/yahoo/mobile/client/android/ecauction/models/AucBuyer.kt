/*
 * Parcelable buyer record.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucBuyer(
    val ecid: String,
    val nickname: String? = null
) : Parcelable {

    /**
     * Uses ecid only when nickname is null, so an empty nickname is still returned.
     */
    val displayTitle: String
        get() = nickname ?: ecid
}
