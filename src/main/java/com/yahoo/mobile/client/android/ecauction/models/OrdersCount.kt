/*
 * Holds an order count with owner and user ids and a time range. Gson fills range from the JSON
 * key timeRange, and every field may be null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@Keep
@StabilityInferred(parameters = 1)
data class OrdersCount(
    val count: Int? = null,
    val ownerId: String? = null,
    val userId: String? = null,
    @SerializedName("timeRange")
    val range: String? = null
)
