package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * @property registerCount number of registration
 * @property registerTimestamp timestamp of registration
 */
@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class RaffleResponse(
    val deliverCount: Int? = null,
    @SerializedName("deliverQueueTs") val deliverQueueTimestamp: Long? = null,
    val promotionId: String? = null,
    val registerCount: Int? = null,
    @SerializedName("registerTs") val registerTimestamp: Long? = null,
    val userId: String? = null
) : Parcelable
