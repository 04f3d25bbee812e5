/*
 * Parcelable page of auction orders, with a total count and next offset; every field may be null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucOrders(
        val resultsTotal: Int? = null,
        val nextOffset: Int? = null,
        val orders: List<AucOrder>? = null
) : Parcelable
