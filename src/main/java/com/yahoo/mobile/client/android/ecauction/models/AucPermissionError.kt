/*
 * Parcelable error with a code, a message and a list of details, each of which has its own name,
 * code and message.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucPermissionError(
        val code: String? = null,
        val message: String? = null,
        val details: List<Detail>? = null
) : Parcelable {
    /**
     * All Detail fields are nullable and default to null.
     */
    @Keep
    @Parcelize
    data class Detail(
            val name: String? = null,
            val code: String? = null,
            val message: String? = null
    ) : Parcelable
}
