/*
 * Parcelable pair of nullable strings, first and second, both null by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucPartNumber(
        val first: String? = null,
        val second: String? = null
) : Parcelable
