package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * A coupon attached to a biz connect entity or a message digest; url opens the coupon page.
 */
@Parcelize
data class TDSCoupon(
    val url: String? = null
) : Parcelable
