/*
 * Parcelable bundle of optional image, text, uts, link and coupon values, each defaulting to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TDSMessageDigest(
    val image: String? = null,
    val text: String? = null,
    val uts: Long? = null,
    val link: String? = null,
    val coupon: TDSCoupon? = null
): Parcelable
