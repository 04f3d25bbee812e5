/*
 * Holds a campaign's identifiers, coupon code and discount as optional strings, parcelable so it
 * can travel in an Android Bundle or Intent.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class BestCampaign(
    val campaignId: String? = null,
    val couponCode: String? = null,
    val discount: String? = null,
    val groupId: String? = null
) : Parcelable
