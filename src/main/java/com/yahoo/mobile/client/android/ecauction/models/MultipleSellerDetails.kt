package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

/**
 * model of multiple seller detail response
 */
@Keep
@Parcelize
@StabilityInferred(parameters = 0)
data class MultipleSellerDetails(
    var total: Int? = 0,
    var sellerDetails: List<ECSellerDetail>? = emptyList()
) : Parcelable
