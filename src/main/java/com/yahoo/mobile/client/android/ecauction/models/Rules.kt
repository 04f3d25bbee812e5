/*
 * Parcelable pair of an optional quantity threshold and total threshold, both null by default.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Rules(
    val quantityThreshold: QuantityThreshold? = null,

    val totalThreshold: TotalThreshold? = null
) : Parcelable
