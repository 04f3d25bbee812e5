/*
 * Parcelable, mutable shipping rule pairing an amount with a freight, both plain Ints that default
 * to zero.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 0)
data class ECShippingRuleDetail(
    var amount: Int = 0,
    var freight: Int = 0
) : Parcelable
