/*
 * Parcelable coupon code and discount pair, both strings that default to empty.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class CouponPromotion(
    val code: String = "",

    val discount: String = ""
) : Parcelable
