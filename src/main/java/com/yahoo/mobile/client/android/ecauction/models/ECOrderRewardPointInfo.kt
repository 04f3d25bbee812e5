/*
 * Holds the reward points an order used and refunded, as nullable doubles, and is parcelable for
 * passing between Android components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECOrderRewardPointInfo(
    var usedPoint: Double? = null,
    var refundPoint: Double? = null,
) : Parcelable
